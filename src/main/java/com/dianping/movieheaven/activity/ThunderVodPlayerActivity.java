package com.dianping.movieheaven.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dianping.movieheaven.R;
import com.dianping.movieheaven.model.v2.RealmThunderPlayHistoryModel;
import com.dianping.movieheaven.view.CloudVideoView;
import com.milk.base.BaseActivity;
import com.milk.utils.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;

import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ThunderVodPlayerActivity extends BaseActivity {
    private String title;
    private String torrentPath;
    private String playUrl;
    /**
     * History row for torrentPath; stays null until initData finds one or reportSuccess or
     * switchTorrentFile creates it.
     */
    private RealmThunderPlayHistoryModel historyModel;
    /**
     * Position of the played file inside the torrent, as passed in the "index" query parameter.
     */
    private int index;
    @BindView(R.id.cloud_player_videoview)
    CloudVideoView videoView;
    /**
     * Opened in initData and closed in onDestroy; every history read and write goes through this
     * instance.
     */
    private Realm realm;
    /**
     * Main-looper handler whose only job is the delayed setActive call posted in onResume.
     */
    Handler handler =new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_player;
    }

    @Override
    protected boolean fullScreen() {
        return true;
    }

    @Override
    protected void onBeforeSetContentLayout() {
        super.onBeforeSetContentLayout();
        // Keeps the screen awake while this window is showing; set before the content layout is
        // applied.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        // Fills videoView, so it must run before the three videoView calls that follow.
        ButterKnife.bind(this);
        videoView.setFullScreen(true);
        videoView.setVideoViewHeight(true);
        videoView.setCloudPlayerActivity(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Reads back the four parameters that start appended to the launch URI.
        title = getQueryParameter("title");
        torrentPath = getQueryParameter("torrentPath");
        playUrl = getQueryParameter("playUrl");
        // The index travels as a decimal string, e.g. 3 becomes "3" and parses back to 3; a
        // non-numeric value makes parseInt throw NumberFormatException.
        index = Integer.parseInt(getQueryParameter("index"));
        realm = Realm.getDefaultInstance();
        // findFirst yields null when no row matches, so the first play of a torrent leaves
        // historyModel null.
        historyModel = realm.where(RealmThunderPlayHistoryModel.class).equalTo("torrentPath", torrentPath).findFirst();

        videoView.setVideoTitle(title);
        // On Wi-Fi the same playUrl plays straight away; otherwise "continue" plays it and
        // "cancel" finishes the activity.
        if (NetUtils.isWifi(this)) {
            videoView.play(playUrl);
        } else {
            new MaterialDialog.Builder(this).title("提醒")
                    .content("使用数据流量观看视频会消耗大量流量,是否继续观看")
                    .positiveText("继续")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            videoView.play(playUrl);
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            finish();
                        }
                    })
                    .show();
        }


    }

    public static void start(BaseActivity activity, String title, String torrentPath, String playUrl, int index) {
        activity.startActivity(Uri.parse("movieheaven://thunder_play")
                .buildUpon()
                .appendQueryParameter("title", title)
                .appendQueryParameter("torrentPath", torrentPath)
                .appendQueryParameter("playUrl", playUrl)
                .appendQueryParameter("index", String.valueOf(index))
                .build().toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
        // Marks the view active 500 ms after resuming; a pause inside that window cancels the
        // pending call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                videoView.setActive(true);
            }
        },500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token removes every pending callback and message on this handler, including the
        // delayed setActive.
        handler.removeCallbacksAndMessages(null);
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
        videoView.release();
        // Leaving the player stops all download tasks held by the XLTaskHelper instance.
        XLTaskHelper.instance(this).stopAll();
    }

    /**
     * Logs a "thunder_play" event with success=false to the MobclickAgent analytics.
     */
    public void reportFailure() {
        Map<String, String> map = new HashMap<>();
        map.put("success", "false");
        MobclickAgent.onEvent(this, "thunder_play", map);
    }

    /**
     * Logs success and, only when no history row exists yet, creates one with the current time,
     * the view's duration, title, torrentPath and index; position is left unset. Any exception is
     * printed and swallowed.
     */
    public void reportSuccess() {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("success", "true");
            MobclickAgent.onEvent(this, "thunder_play", map);
            if (null == historyModel) {

                realm.beginTransaction();
                historyModel=realm.createObject(RealmThunderPlayHistoryModel.class);
                historyModel.setPlayTime(System.currentTimeMillis());
                historyModel.setComplete(false);
                historyModel.setDurationTime(videoView.getVideoView().getDuration());
                historyModel.setName(title);
                historyModel.setTorrentPath(torrentPath);
                historyModel.setIndex(index);
                realm.commitTransaction();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the player's current position and duration into the existing row in one transaction;
     * it expects historyModel to have been found or created earlier, and any exception is printed
     * and swallowed.
     */
    public void saveProgress(IMediaPlayer mp) {
        try {
            realm.beginTransaction();
            historyModel.setPosition(mp.getCurrentPosition());
            historyModel.setDurationTime(mp.getDuration());
            realm.commitTransaction();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Points the history row at the chosen file, updating it with position reset to 0 or creating
     * it, then retitles the view and plays the new file; any exception shows a toast instead.
     */
    public void switchTorrentFile(TorrentFileInfo torrentFileInfo) {
        try{
            if (null != historyModel){
                realm.beginTransaction();
                historyModel.setName(torrentFileInfo.mFileName);
                historyModel.setIndex(torrentFileInfo.mRealIndex);
                historyModel.setPosition(0L);
                realm.commitTransaction();
            }else {
                realm.beginTransaction();
                historyModel=realm.createObject(RealmThunderPlayHistoryModel.class);
                historyModel.setPlayTime(System.currentTimeMillis());
                historyModel.setComplete(false);
                historyModel.setDurationTime(videoView.getVideoView().getDuration());
                historyModel.setName(torrentFileInfo.mFileName);
                historyModel.setTorrentPath(torrentPath);
                historyModel.setIndex(torrentFileInfo.mRealIndex);
                realm.commitTransaction();
            }
            videoView.setVideoTitle(torrentFileInfo.mFileName);
            // Starts a torrent task for the chosen file's real index on the same torrentPath; the
            // returned info carries the playUrl handed to the view.
            TorrentFileInfo info = XLTaskHelper.instance(getApplication()).addTorrentTask(torrentPath, torrentFileInfo.mRealIndex, true);
            videoView.play(info.playUrl);
        }catch (Exception e){
            e.printStackTrace();
            showToast("切换失败.");
        }
    }

    public String getTorrentPath() {
        return torrentPath;
    }

    public String getVideoTitle() {
        return title;
    }
}
