package com.valvinia.activity.phoneTxt.phone;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A file found on the phone for import: a text file (TYPE_TXT) or an mp3 (TYPE_MP3, with its length
 * in ms). size is already formatted for display ("2.9KB"), path is the folder shown under the name.
 */
public class FileItem implements Parcelable, MultiItemEntity {
    public static final int TYPE_TXT = 0;
    public static final int TYPE_MP3 = 1;

    private int itemType;
    private String name;
    private String path;
    private String absolutePath;
    private String size;
    private long fileMp3Length;

    public FileItem(int itemType, String name, String path, String absolutePath, String size, long fileMp3Length) {
        this.itemType = itemType;
        this.name = name;
        this.path = path;
        this.absolutePath = absolutePath;
        this.size = size;
        this.fileMp3Length = fileMp3Length;
    }

    protected FileItem(Parcel in) {
        itemType = in.readInt();
        name = in.readString();
        path = in.readString();
        absolutePath = in.readString();
        size = in.readString();
        fileMp3Length = in.readLong();
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(absolutePath);
        dest.writeString(size);
        dest.writeLong(fileMp3Length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getSize() {
        return size;
    }

    public long getFileMp3Length() {
        return fileMp3Length;
    }
}
