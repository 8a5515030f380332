/*
 * Stores one playback record as a Realm model; the accessors read and write the private fields
 * without checks, and several fields can be set but not read through this class.
 */
package com.dianping.movieheaven.model.v2;

import io.realm.RealmObject;

/** The play history of a torrent or link: which file, when, and how far it was watched. */
public class RealmThunderPlayHistoryModel extends RealmObject {
    private String name;
    /**
     * Queries go by field name, so they use torrentPath and index as written here.
     */
    private String torrentPath;
    private int index;
    private long playTime;
    private long durationTime;
    /**
     * Readers judge progress only through position and durationTime, the two progress fields that
     * have getters.
     */
    private long position;
    private boolean complete;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTorrentPath(String torrentPath) {
        this.torrentPath = torrentPath;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(long durationTime) {
        this.durationTime = durationTime;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
