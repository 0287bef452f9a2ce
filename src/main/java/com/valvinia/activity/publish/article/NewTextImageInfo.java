/*
 * Parcelable record of one image tile: its id, display URL, original URL, and whether it is the
 * add slot. writeToParcel and createFromParcel must keep the same field order. isAdd is sent as an
 * int, 1 for true and 0 for false.
 */
package com.valvinia.activity.publish.article;

import android.os.Parcel;
import android.os.Parcelable;

public class NewTextImageInfo implements Parcelable {
    public int imageId;
    public String imageUrl;
    public String originUrl;
    public boolean isAdd;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(imageId);
        out.writeString(imageUrl);
        out.writeString(originUrl);
        out.writeInt(isAdd?1:0);
    }

    public static final Parcelable.Creator<NewTextImageInfo> CREATOR
            = new Parcelable.Creator<NewTextImageInfo>() {
        public NewTextImageInfo createFromParcel(Parcel in) {
            NewTextImageInfo imageInfo = new NewTextImageInfo();
            imageInfo.imageId = in.readInt();
            imageInfo.imageUrl = in.readString();
            imageInfo.originUrl = in.readString();
            imageInfo.isAdd = (in.readInt()==1);

            return imageInfo;
        }

        public NewTextImageInfo[] newArray(int size) {
            return new NewTextImageInfo[size];
        }
    };
}
