/*
 * Holds one found file's type, name, folder, full path, display size and mp3 length, all read once
 * from a File in the constructor and never changed afterwards. The list adapter picks a row layout
 * through getItemType, and the item travels between screens as a Parcelable: writeToParcel and the
 * Parcel constructor must write and read the six fields in the same order and with the same types.
 */
package com.valvinia.activity.phoneTxt.phone;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;

/**
 * A file found on the phone: a text file (type 0) or an mp3 (type 1, with its length in
 * milliseconds). Handed back to the screen that asked for it under "PARAM_FILEITEM_INFO".
 */
public class FileItem implements MultiItemEntity, Parcelable {

    public static final int TYPE_TXT = 0;
    public static final int TYPE_MP3 = 1;

    private int itemType;
    private String name;
    private String path;
    private String absolutePath;
    private String size;
    private long fileMp3Length;

    public FileItem(File file, int itemType, long fileMp3Length) {
        this.itemType = itemType;
        this.name = file.getName();
        this.path = file.getParent();
        this.absolutePath = file.getAbsolutePath();
        // The size text is fixed here, so later growth of the file is not reflected; File.length()
        // gives 0 for a missing file, so such an item shows a zero size.
        this.size = FileSearcherUtil.byteSizeFormatter(file.length());
        this.fileMp3Length = fileMp3Length;
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, four strings, long); a field added to
     * one side must be added to the other at the same position.
     */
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
    public int getItemType() {
        // TYPE_TXT or TYPE_MP3, as passed to the constructor; the multi-item adapter uses it to
        // choose the row layout.
        return itemType;
    }

    public String getName() {
        return name;
    }

    /** The folder the file is in. */
    public String getPath() {
        return path;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    /** The size as shown, e.g. "2.9kb". */
    public String getSize() {
        return size;
    }

    public long getFileMp3Length() {
        return fileMp3Length;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no special contents are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(absolutePath);
        dest.writeString(size);
        dest.writeLong(fileMp3Length);
    }
}
