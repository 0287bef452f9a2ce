package com.valvinia.manager.down;

/**
 * State of one download: where from (url), where to (path, fileName), its length (total, -1 when
 * unknown), how much is on disk (progress) and whether it is already complete (exist).
 */
public class DownloadInfo {
    private String url;
    private String fileName;
    private String path;
    private long total;
    private long progress;
    private boolean exist;

    public DownloadInfo(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" + url + " -> " + path + ", " + progress + "/" + total + ", exist=" + exist + "}";
    }
}
