/*
 * Parcelable holder for one channel's name, numeric code and checked flag. Only those three values
 * go into a parcel: writeToParcel writes name, code, then the flag, and CREATOR reads them back in
 * that same order. channelId and channelStatus are not parcelled.
 */
package com.valvinia.activity.main.product;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelInfo implements Parcelable {

    private String channelName;
    private int channelCode;

    private boolean isChecked;
    private int channelId;
    private int channelStatus;


    public ChannelInfo() {
    }

    public ChannelInfo(String channelName, int channelCode) {
        this.channelName = channelName;
        this.channelCode = channelCode;
    }

    public void setChannelCode(int channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }


    public int getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(channelName);
        dest.writeInt(channelCode);
        // Parcel has no boolean write here, so the flag travels as 1 for checked and 0 otherwise.
        dest.writeInt(isChecked ? 1 : 0);

    }

    public static final Parcelable.Creator<ChannelInfo> CREATOR = new Creator<ChannelInfo>() {
        public ChannelInfo[] newArray(int size) {
            return new ChannelInfo[size];
        }

        public ChannelInfo createFromParcel(Parcel source) {
            // Reads must follow the write order in writeToParcel exactly; swapping either side
            // would put values into the wrong fields.
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannelName(source.readString());
            channelInfo.setChannelCode(source.readInt()) ;
            // Any stored value other than 1 reads back as unchecked.
            channelInfo.setChecked(source.readInt() == 1);

            return channelInfo;
        }
    };

}
