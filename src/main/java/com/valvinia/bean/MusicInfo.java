/*
 * Describes one music track with an id, a length, name and author strings, several url and file
 * strings, a use count, a type and a selected flag. It can travel through an Android Parcel field
 * by field or through Java serialization.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MusicInfo implements Parcelable, Serializable {
    public int musicId;
    public long musicTimeLength;
    public String musicName;
    public String musicAuthor;
    public String musicFileUrl;
    public String musicMp3File;
    public String musicIconUrl;
    public String musicIntroduce;
    public String musicOriginUrl;
    /**
     * The use count is private with a getter and no setter; the parcel creator below is the only
     * code in this class that assigns it.
     */
    private int musicUsedTimes;
    public int musicType;

    public int getMusicUsedTimes() {
        return musicUsedTimes;
    }

    public boolean musicSelected;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that createFromParcel below reads back exactly;
        // adding a field means adding it at the same place on both sides, or every later field is
        // misread.
        dest.writeInt(this.musicId);
        dest.writeLong(this.musicTimeLength);
        dest.writeString(this.musicName);
        dest.writeString(this.musicAuthor);
        dest.writeString(this.musicFileUrl);
        dest.writeString(this.musicMp3File);
        dest.writeString(this.musicIconUrl);
        dest.writeString(this.musicIntroduce);
        dest.writeString(this.musicOriginUrl);
        dest.writeInt(this.musicUsedTimes);
        dest.writeInt(this.musicType);
        dest.writeInt(this.musicSelected ? 1 : 0);
    }
    public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
        public MusicInfo createFromParcel(Parcel in) {
            MusicInfo ResultData = new MusicInfo();
            ResultData.musicId = in.readInt();
            ResultData.musicTimeLength = in.readLong();
            ResultData.musicName = in.readString();
            ResultData.musicAuthor = in.readString();
            ResultData.musicFileUrl = in.readString();
            ResultData.musicMp3File = in.readString();
            ResultData.musicIconUrl = in.readString();
            ResultData.musicIntroduce = in.readString();
            ResultData.musicOriginUrl = in.readString();
            ResultData.musicUsedTimes = in.readInt();
            ResultData.musicType = in.readInt();
            // Only 1 reads back as selected, matching the 1 or 0 written above.
            ResultData.musicSelected = (in.readInt() == 1);
            return ResultData;
        }

        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };
}
