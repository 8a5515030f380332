/*
 * Lazily creates one pool of two threads that every caller shares; synchronized so that two racing
 * first calls cannot build two pools.
 */
package com.dianping.movieheaven.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The threads that fetch the download lists. */
public class DefaultExecutorSupplier {
    private static ExecutorService instance;

    public static synchronized ExecutorService getInstance() {
        if (instance == null) {
            instance = Executors.newFixedThreadPool(2);
        }
        return instance;
    }
}
