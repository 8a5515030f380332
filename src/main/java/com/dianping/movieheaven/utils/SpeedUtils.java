package com.dianping.movieheaven.utils;

import java.util.Locale;

public class SpeedUtils {

    /** A rate in bytes a second as it is shown: 512B/s, 1.5KB/s, 2.0MB/s. */
    public static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + "B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
    }
}
