/*
 * Holds a channel title, an int code and a checked flag, and can be written to and rebuilt from an
 * Android Parcel so it can pass between components.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicChannelInfo implements Parcelable {

    private String title;
    private int code;
    private boolean isChecked;

    /**
     * The no-argument constructor is what the creator below uses before filling fields from the
     * parcel.
     */
    public MusicChannelInfo() {
    }

    public MusicChannelInfo(String title, int code) {
        this.title = title;
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // The flag goes out as 1 or 0 and the read side treats only 1 as true; the write and read
        // orders (title, flag, code) must stay matched or the code is read as the flag.
        dest.writeInt(this.isChecked ? 1 : 0);
        dest.writeInt(this.code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MusicChannelInfo> CREATOR = new Parcelable.Creator<MusicChannelInfo>() {
        public MusicChannelInfo createFromParcel(Parcel in) {
            MusicChannelInfo ResultData = new MusicChannelInfo();
            ResultData.title = in.readString();
            ResultData.isChecked = in.readInt() == 1;
            ResultData.code = in.readInt();
            return ResultData;
        }

        public MusicChannelInfo[] newArray(int size) {
            return new MusicChannelInfo[size];
        }
    };
}
