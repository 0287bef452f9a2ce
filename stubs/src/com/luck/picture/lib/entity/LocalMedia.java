// Stand-in for PictureSelector 2.x (com.luck.picture.lib), written from this app's callers:
// one picked image or video: its content URI (path), a readable file copy (realPath / androidQToPath),
// mime type, size, dimensions and duration. This stand-in neither crops nor compresses.
package com.luck.picture.lib.entity;

public class LocalMedia {

    private String path;
    private String realPath;
    private String androidQToPath;
    /**
     * The original, cut and compress paths and flags have no setters here and stay null or false,
     * while PictureSelector fills them when it keeps the original, crops or compresses.
     */
    private String originalPath;
    private String cutPath;
    private String compressPath;
    private boolean cut;
    private boolean compressed;
    private boolean original;
    private String mimeType;
    private long size;
    private long duration;
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }

    public void setAndroidQToPath(String androidQToPath) {
        this.androidQToPath = androidQToPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCut() {
        return cut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public boolean isOriginal() {
        return original;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "LocalMedia{path=" + path + ", realPath=" + realPath + ", mimeType=" + mimeType + ", size=" + size
                + ", " + width + "x" + height + "}";
    }
}
