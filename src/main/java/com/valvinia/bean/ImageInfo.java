package com.valvinia.bean;

/**
 * An image of the picture library.
 */
public class ImageInfo {
    public int imageId;
    public String imageUrl;
    public int imageUserId;
    /** 1 album, 2 camera, 3 web. */
    public int imageFrom;
    public String imageKeyWord;
    public int imageStatus;
    /** 0 pending, 1 private, 2 open, 4 down, 8 deleted. */
    public int imageOpenStatus;
    public int imageUsedTimes;

    public int getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
