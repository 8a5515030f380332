/*
 * Holds one download's state as a Realm model whose private fields Realm stores; the accessors
 * only read and write those fields, with no checks.
 */
package com.dianping.movieheaven.model;

import io.realm.RealmObject;

/** A video download, kept in Realm: where it comes from, how far it is, and where it is saved. */
public class RealmDownloadVideoModel extends RealmObject {
    private String downloadUrl;
    /**
     * Realm queries name the field, so they use isComplete, not the complete of the accessor
     * names.
     */
    private boolean isComplete;
    /**
     * Any float is kept; no range is enforced here.
     */
    private float completePercent;
    private String rate;
    /**
     * Plain int: this class gives its values no meaning.
     */
    private int status;
    private String savePath;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public float getCompletePercent() {
        return completePercent;
    }

    public void setCompletePercent(float completePercent) {
        this.completePercent = completePercent;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
