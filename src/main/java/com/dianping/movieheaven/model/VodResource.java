/*
 * Holds one cloud-search result: title, hash, file size and create time as strings, and download
 * count and hot as ints, with a getter and setter for each. Fields stay null or zero until a
 * setter fills them.
 */
package com.dianping.movieheaven.model;

/** One result of the cloud search: a video resource and the hash or link that plays it. */
public class VodResource {
    private String title;
    private String hash;
    /**
     * fileSize and createTime are kept as text, so callers show them as given and must parse them
     * before sorting or summing.
     */
    private String fileSize;
    private int downloadCount;
    private int hot;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
