package com.dianping.movieheaven.app;

import android.app.Application;

import com.dianping.movieheaven.download.DownloadMovieService;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.liulishuo.filedownloader.FileDownloader;

public class MainApplication extends Application {
    private static MainApplication appInstance;
    private static volatile boolean ffmpegLoaded = false;

    public static MainApplication appInstance() {
        return appInstance;
    }

    /** Whether FFmpeg's binary is loaded, so that downloaded segments can be merged. */
    public static boolean ffmpegActivate() {
        return ffmpegLoaded;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        FileDownloader.init(this);
        loadFFmpeg();
        DownloadMovieService.getInstance(this).start();
    }

    private void loadFFmpeg() {
        try {
            // FFmpeg's first getInstance writes "flags &= FLAG_DEBUGGABLE" into the app's ApplicationInfo: keep the flags
            int flags = getApplicationInfo().flags;
            FFmpeg ffmpeg = FFmpeg.getInstance(this);
            getApplicationInfo().flags = flags;
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
                @Override
                public void onSuccess() {
                    ffmpegLoaded = true;
                }
            });
        } catch (Exception | LinkageError e) {
            // this device can't run FFmpeg's binary: downloads complete unmerged
            e.printStackTrace();
        }
    }
}
