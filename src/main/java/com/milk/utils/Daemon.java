package com.milk.utils;

import android.os.HandlerThread;
import android.os.Looper;

/** One background thread with a looper, for work that must not run on the main thread. */
public class Daemon {
    private static HandlerThread thread;

    public static synchronized Looper looper() {
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("daemon");
            thread.start();
        }
        return thread.getLooper();
    }
}
