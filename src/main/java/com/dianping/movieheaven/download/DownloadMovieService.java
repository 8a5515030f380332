/*
 * Keeps the app's video downloads in step with a DownloadManager. start() loads saved
 * RealmDownloadVideoModel rows into a downloading list and a completed list, indexes them by URL
 * in modelsByUrl and resumes every unfinished one. Manager progress arrives in change(), which
 * finds the model by URL on the main thread, updates it, moves finished ones to the completed list
 * inside a Realm transaction and posts a DownloadUpdateEvent. Connectivity broadcasts and
 * NetworkChangeEvent both lead to onNetworkChanged(), which pauses or restarts all downloads. Call
 * getInstance() and then start() before any other method, because the Realm, bus and manager are
 * set only in start().
 */
package com.dianping.movieheaven.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dianping.movieheaven.app.MainApplication;
import com.dianping.movieheaven.event.DownloadUpdateEvent;
import com.dianping.movieheaven.event.EventBusHelper;
import com.dianping.movieheaven.event.NetworkChangeEvent;
import com.dianping.movieheaven.model.RealmDownloadVideoModel;
import com.dianping.movieheaven.utils.PrefsHelper;
import com.milk.utils.Log;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadMovieService implements DownloadManager.DownloadEventChangeListener {

    private static final String TAG = "DownloadMovieService";
    private Context context;
    DownloadManager downloadManager;
    private Realm realm;
    private Bus eventBus;

    private ConnectivityManager connectivityManager;
    private NetworkInfo networkInfo;
    private final List<RealmDownloadVideoModel> downloadingList = new ArrayList<>();
    private final List<RealmDownloadVideoModel> completedList = new ArrayList<>();
    /**
     * Static and initially true, so the first check that finds a usable network does not restart
     * anything; only a move from unusable back to usable restarts downloads.
     */
    private static boolean networkAvailable = true;
    private static DownloadMovieService instance = null;
    /**
     * Maps download URL to its model; change() finds the model for each manager event here, so a
     * model missing from this map gets no progress updates.
     */
    private final ConcurrentHashMap<String, RealmDownloadVideoModel> modelsByUrl = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper; runOnMainThread posts work here when it is called from another
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Mirrors the "network" preference; when it is false, only a Wi-Fi connection counts as
     * usable.
     */
    private boolean allowMobileNetwork;

    public DownloadMovieService() {
    }

    private DownloadMovieService(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Lazy double-checked singleton that keeps only the application context, so an Activity passed
     * in is not held.
     */
    public static DownloadMovieService getInstance(Context context) {

        if (instance == null) {
            synchronized (DownloadMovieService.class) {
                if (instance == null) {
                    instance = new DownloadMovieService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void start() {
        realm = Realm.getDefaultInstance();
        eventBus = EventBusHelper.getBus();
        // Registration errors are swallowed so that start() still goes on to set up the manager
        // and the network receiver.
        try {
            eventBus.register(this);
        } catch (Exception e) {
        }
        downloadManager = DownloadManager.getInstance(context);
        downloadManager.setCallback(this);
        downloadManager.start();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, filter);
        // Completed rows are mapped first and unfinished rows second, so if both share a URL, the
        // unfinished model ends up in modelsByUrl.
        RealmResults<RealmDownloadVideoModel> completeObjs = realm.where(RealmDownloadVideoModel.class).equalTo("isComplete", true).findAll();
        completedList.addAll(completeObjs);
        RealmResults<RealmDownloadVideoModel> downloadObjs = realm.where(RealmDownloadVideoModel.class).equalTo("isComplete", false).findAll();
        downloadingList.addAll(downloadObjs);
        for (RealmDownloadVideoModel model : completedList) {
            modelsByUrl.put(model.getDownloadUrl(), model);
        }
        for (RealmDownloadVideoModel model : downloadingList) {
            modelsByUrl.put(model.getDownloadUrl(), model);
        }
        // Restarts every unfinished download immediately, before the mobile-network preference is
        // read on the next line; that preference takes effect only when onNetworkChanged() runs.
        resumeDownloads();
        allowMobileNetwork = PrefsHelper.getInstance().getBoolean("network", false);
    }

    private void resumeDownloads() {

        for (RealmDownloadVideoModel model : downloadingList) {
            downloadManager.startDownload(model.getDownloadUrl());
        }

    }

    private void pauseAll() {
        downloadManager.pauseAll();
    }

    /**
     * Runs on the move back to a usable network: the manager is started again before each download
     * is resumed.
     */
    private void restartDownloads() {
        downloadManager.start();
        for (RealmDownloadVideoModel model : downloadingList) {
            startDownload(model);
        }

    }

    /**
     * The model is added to the lists and the URL map, and counted in analytics, only when the
     * manager has no task for its URL. startDownload runs in both cases, so calling this again for
     * a known URL just resumes it. Always returns true.
     */
    public boolean addDownload(RealmDownloadVideoModel model) {
            if (downloadManager.getTask(model.getDownloadUrl())==null){
                downloadingList.add(model);
                modelsByUrl.put(model.getDownloadUrl(), model);
                Map<String,String> params = new HashMap<>();
                params.put("event","add");
                MobclickAgent.onEvent(MainApplication.appInstance(),"download_add",params);
            }
            downloadManager.startDownload(model.getDownloadUrl());

        return true;
    }

    public boolean hasDownload(String url) {
        return downloadManager.getTask(url) != null;
    }

    public void startDownload(RealmDownloadVideoModel model) {
        downloadManager.startDownload(model.getDownloadUrl());
    }


    public void pauseDownload(String url) {
        downloadManager.pauseDownload(url);
    }

    /**
     * Analytics counts only deletions of unfinished downloads, under the same event id as
     * additions; the "event" parameter tells them apart.
     */
    public void deleteDownload(RealmDownloadVideoModel model) {
        try {
            if (!model.isComplete()){
                Map<String,String> params = new HashMap<>();
                params.put("event","delete");
                MobclickAgent.onEvent(MainApplication.appInstance(),"download_add",params);
            }

            // The URL is read before deleteFromRealm, because a deleted Realm object can no longer
            // be read. Any exception is swallowed, so a failure part way through leaves the later
            // steps undone.
            downloadManager.delete(model.getDownloadUrl());
            modelsByUrl.remove(model.getDownloadUrl());
            completedList.remove(model);
            downloadingList.remove(model);
            realm.beginTransaction();
            model.deleteFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {

        }
    }


    /**
     * Pauses all downloads and undoes what start() registered; once the Realm is closed, the
     * models held in the lists can no longer be read.
     */
    public void release() {
        downloadManager.pauseAll();
        context.unregisterReceiver(networkReceiver);
        realm.close();

        eventBus.unregister(this);
    }

    /**
     * Returns the live list, not a copy; change() and deleteDownload() modify it.
     */
    public List<RealmDownloadVideoModel> getDownloadingList() {
        return downloadingList;
    }

    public List<RealmDownloadVideoModel> getCompletedList() {
        return completedList;
    }

    /**
     * Runs inline when already on the main looper thread and otherwise posts, so list and model
     * updates from manager callbacks all happen on the main thread.
     */
    private void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void change(final DownloadManager.DownloadTask.DownloadEvent event) {

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Events for URLs that this service does not track are ignored.
                RealmDownloadVideoModel videoModel = modelsByUrl.get(event.url);
                if (videoModel != null) {
                    videoModel.setCompletePercent(event.progress);
                    videoModel.setRate(event.rate);

                    DownloadManager.DownloadStatus state = event.status;
                    if (state == DownloadManager.DownloadStatus.COMPLETED) {
                        // The contains check turns a repeated COMPLETED event into a no-op for
                        // saving, list moves and analytics; progress, rate and status are still
                        // updated.
                        if (!completedList.contains(videoModel)) {
                            realm.beginTransaction();
                            videoModel.setSavePath(event.saveFilePath);
                            videoModel.setComplete(true);
                            realm.commitTransaction();
                            downloadingList.remove(videoModel);
                            completedList.add(videoModel);
                            Map<String,String> params = new HashMap<>();
                            params.put("event","finish");
                            MobclickAgent.onEvent(MainApplication.appInstance(),"download_add",params);
                        }
                    }
                    // Status is set on every event, completed or not, and a DownloadUpdateEvent
                    // follows each one, so listeners refresh on every progress tick.
                    videoModel.setStatus(state.getCode());

                    eventBus.post(new DownloadUpdateEvent());
                }
            }
        });

    }

    /**
     * Only CONNECTIVITY_ACTION broadcasts reach onNetworkChanged; the receiver is registered in
     * start() and unregistered in release().
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                onNetworkChanged();
            }
        }
    };

    /**
     * A NetworkChangeEvent on the otto bus triggers the same check as a connectivity broadcast,
     * and that check re-reads the preference each time.
     */
    @Subscribe
    public void allowNetWorkChange(NetworkChangeEvent event) {
        onNetworkChanged();
    }

    private void onNetworkChanged() {
        Log.d(TAG, "网络改变");
        allowMobileNetwork = PrefsHelper.getInstance().getBoolean("network", false);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取网络状态
        networkInfo = connectivityManager.getActiveNetworkInfo();
        // A network is usable when it is available and is either Wi-Fi or allowed by the
        // preference. Example: on mobile data with the preference false, the else branch pauses
        // everything; joining Wi-Fi later finds networkAvailable false and restarts all downloads.
        if (networkInfo != null && networkInfo.isAvailable() && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || allowMobileNetwork)) {
            Log.d(TAG, "当前网络名称：" + networkInfo.getTypeName());
            if (!networkAvailable) {
                restartDownloads();
            }
            networkAvailable = true;
        } else {
            networkAvailable = false;
            Log.d(TAG, "没有可用网络");
            // Pauses even when downloads are already paused; the flag only guards restarting.
            pauseAll();
        }
    }
}
