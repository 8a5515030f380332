package com.dianping.movieheaven.event;

/** Posted on the bus when a download's progress or state has changed. */
public class DownloadUpdateEvent {
}
