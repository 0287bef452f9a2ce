/*
 * Carries the download details for a poem's audio and lyric files: for the MP3 and the Lrc file
 * each a URL, a file name and a file path, plus a default background URL and an int status. It
 * acts as a single-type list entry by always reporting item type 0. It can cross Android component
 * boundaries as a Parcelable, where writeToParcel and CREATOR must agree on one field order.
 */
package com.valvinia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 诗词model
 */

public class PoemInfo implements MultiItemEntity, Parcelable {

    private String poemDefaultBGUrl;
    private String poemLrcFileName;
    private String poemLrcFilePath;
    private String poemLrcUrl;
    private String poemMp3FileName;
    private String poemMp3FilePath;
    private String poemMp3Url;
    /**
     * Defaults to 0 until set; nothing here limits its range.
     */
    private int poemStatus;

    @Override
    public int getItemType() {
        // Every instance reports the same type, so a multi-type adapter binds all of them with the
        // layout registered for 0.
        return 0;
    }


    /**
     * 以下为parcel用法
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel keeps values by position, not name, so this order (MP3 group, Lrc group,
        // background, status) is what createFromParcel reads back; swapping two writeString calls
        // would silently put, say, a path into a URL field.
        dest.writeString(poemMp3Url);
        dest.writeString(poemMp3FileName);
        dest.writeString(poemMp3FilePath);
        dest.writeString(poemLrcUrl);
        dest.writeString(poemLrcFileName);
        dest.writeString(poemLrcFilePath);
        dest.writeString(poemDefaultBGUrl);
        dest.writeInt(poemStatus);
    }

    public static final Parcelable.Creator<PoemInfo> CREATOR = new Parcelable.Creator<PoemInfo>() {

        @Override
        public PoemInfo createFromParcel(Parcel source) {
            // Rebuilds through the no-arg constructor and setters, reading in exactly the write
            // order above.
            PoemInfo info = new PoemInfo();
            info.setPoemMp3Url(source.readString());
            info.setPoemMp3FileName(source.readString());
            info.setPoemMp3FilePath(source.readString());
            info.setPoemLrcUrl(source.readString());
            info.setPoemLrcFileName(source.readString());
            info.setPoemLrcFilePath(source.readString());
            info.setPoemDefaultBGUrl(source.readString());
            info.setPoemStatus(source.readInt());
            return info;
        }

        @Override
        public PoemInfo[] newArray(int size) {
            return new PoemInfo[size];
        }

    };

    public void setPoemDefaultBGUrl(String poemDefaultBGUrl) {
        this.poemDefaultBGUrl = poemDefaultBGUrl;
    }

    public void setPoemLrcFileName(String poemLrcFileName) {
        this.poemLrcFileName = poemLrcFileName;
    }

    public void setPoemLrcFilePath(String poemLrcFilePath) {
        this.poemLrcFilePath = poemLrcFilePath;
    }

    public void setPoemLrcUrl(String poemLrcUrl) {
        this.poemLrcUrl = poemLrcUrl;
    }

    public void setPoemMp3FileName(String poemMp3FileName) {
        this.poemMp3FileName = poemMp3FileName;
    }

    public void setPoemMp3FilePath(String poemMp3FilePath) {
        this.poemMp3FilePath = poemMp3FilePath;
    }

    public void setPoemMp3Url(String poemMp3Url) {
        this.poemMp3Url = poemMp3Url;
    }

    public void setPoemStatus(int poemStatus) {
        this.poemStatus = poemStatus;
    }


    public int getPoemStatus() {
        return poemStatus;
    }

    public String getPoemDefaultBGUrl() {
        return poemDefaultBGUrl;
    }

    public String getPoemLrcFileName() {
        return poemLrcFileName;
    }

    public String getPoemLrcFilePath() {
        return poemLrcFilePath;
    }

    public String getPoemMp3FileName() {
        return poemMp3FileName;
    }

    public String getPoemMp3FilePath() {
        return poemMp3FilePath;
    }

    public String getPoemMp3Url() {
        return poemMp3Url;
    }

    public String getPoemLrcUrl() {
        return poemLrcUrl;
    }
}
