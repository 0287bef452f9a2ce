package com.valvinia.manager.play;

/**
 * An audio to play: a local file, or a download url when the file is not on the device, with its kind and the
 * position (ms) to start from.
 */
public class AudioInfo {
    private String filePath;
    private String downloadUrl;
    private int type;
    private int playProgress;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getType() {
        return type;
    }

    public int getPlayProgress() {
        return playProgress;
    }
}
