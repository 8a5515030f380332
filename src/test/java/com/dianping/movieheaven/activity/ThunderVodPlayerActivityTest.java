/*
 * Drives the player activity under Robolectric. Each test writes a two-file torrent, registers
 * fake media durations for its two download paths, sets Wi-Fi and opens the player by its URI. The
 * tests cover playback with the play history kept in Realm, switching files through the popup, the
 * mobile-data prompt, a failed switch and a failed start. history() is the probe they share: the
 * first stored history row for this torrent, or null.
 */
package com.dianping.movieheaven.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dianping.movieheaven.R;
import com.dianping.movieheaven.TestApplication;
import com.dianping.movieheaven.app.MainApplication;
import com.dianping.movieheaven.model.v2.RealmThunderPlayHistoryModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class ThunderVodPlayerActivityTest {
    private File torrent;
    private String playA;
    private String playB;

    @Before
    public void setUp() throws Exception {
        MainApplication app = MainApplication.appInstance();
        // The torrent is written under xunlei/torrents in the app's files directory. The play
        // paths follow the torrent's own layout, name then file, under xunlei/downloads.
        torrent = new File(app.getFilesDir(), "xunlei/torrents/two.torrent");
        TestApplication.writeTorrent(torrent);
        playA = new File(app.getFilesDir(), "xunlei/downloads/movie/a.mp4").getAbsolutePath();
        playB = new File(app.getFilesDir(), "xunlei/downloads/movie/b.mkv").getAbsolutePath();
        // ShadowMediaPlayer needs info for each data source it is given. These entries give a.mp4
        // 30000 ms and b.mkv 60000 ms, which the history and getDuration assertions read back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playA), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playB), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Wi-Fi by default, so no mobile-data prompt appears unless a test switches network first.
        network(ConnectivityManager.TYPE_WIFI);
    }


    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.appInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the shadowed active network changes and no connectivity broadcast is sent, so the
        // player sees the new network the next time it asks.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the player as ThunderVodPlayerActivity.start does, by its URI. */
    private ActivityController<ThunderVodPlayerActivity> open(String playUrl) {
        // Title and index 1 describe b.mkv, the torrent's second file. playUrl is what actually
        // plays, so a test can pass another URL with the same title and index.
        Uri uri = Uri.parse("movieheaven://thunder_play").buildUpon().appendQueryParameter("title", "b.mkv")
                .appendQueryParameter("torrentPath", torrent.getAbsolutePath()).appendQueryParameter("playUrl", playUrl)
                .appendQueryParameter("index", "1").build();
        ActivityController<ThunderVodPlayerActivity> controller =
                Robolectric.buildActivity(ThunderVodPlayerActivity.class, new Intent(Intent.ACTION_VIEW, uri)).setup();
        // setup runs create, start and resume. Idling then delivers what those steps posted, such
        // as the start of playback.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private RealmThunderPlayHistoryModel history() {
        // The lookup goes by torrent path only, so the switch test can check that this same row
        // changed its name and index.
        return Realm.getDefaultInstance().where(RealmThunderPlayHistoryModel.class)
                .equalTo("torrentPath", torrent.getAbsolutePath()).findFirst();
    }

    @Test
    public void onWifiItPlaysAndKeepsTheHistory() {
        ActivityController<ThunderVodPlayerActivity> controller = open(playB);
        // On Wi-Fi playback starts with no prompt, and the history row gets the file's name and
        // the duration registered in setUp.
        assertTrue(controller.get().videoView.getVideoView().isPlaying());
        assertEquals("b.mkv", history().getName());
        assertEquals(60000, history().getDurationTime());

        // Five seconds of looper time let playback advance, so pausing stores a position above
        // zero.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        controller.pause();
        assertTrue(history().getPosition() > 0);
        // The back button reaches finishActivity through the binding's debouncing listener.
        controller.get().videoView.findViewById(R.id.video_view_btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theFileButtonSwitchesToAnotherFileOfTheTorrent() {
        ActivityController<ThunderVodPlayerActivity> controller = open(playB);
        // The file button opens TorrentFileSelectPopup, read here as the latest popup window. Its
        // two rows come from the torrent written in setUp.
        controller.get().videoView.findViewById(R.id.video_view_btn_file).performClick();
        ListView files = (ListView) shadowOf(MainApplication.appInstance()).getLatestPopupWindow().getContentView();
        assertEquals(2, files.getCount());
        // Row 0 is a.mp4. The popup dismisses itself and passes that file to the activity.
        files.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("a.mp4", ((TextView) controller.get().findViewById(R.id.video_view_tv_title)).getText().toString());
        assertEquals("a.mp4", history().getName());
        // The row found by torrent path is the one with index 0, so the switch updated the
        // torrent's history row.
        assertEquals(history(), Realm.getDefaultInstance().where(RealmThunderPlayHistoryModel.class).equalTo("index", 0).findFirst());
        // The duration now matches a.mp4's registered 30000 ms, so the player was loaded with the
        // new file.
        assertEquals(30000, controller.get().videoView.getVideoView().getDuration());
    }

    @Test
    public void mobileDataAsksFirstAndFailuresAreReported() {
        // Mobile data set before opening makes the player ask first.
        network(ConnectivityManager.TYPE_MOBILE);
        ActivityController<ThunderVodPlayerActivity> cancelled = open(playB);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("提醒", dialog.getTitleView().getText().toString());
        // Declining finishes the activity before a player is made, so the video view holds none.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(cancelled.get().isFinishing());
        assertNull(cancelled.get().videoView.getVideoView());

        // A second player accepts the prompt, and playback starts once the looper runs.
        ActivityController<ThunderVodPlayerActivity> continued = open(playB);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(continued.get().videoView.getVideoView().isPlaying());

        // With the torrent file gone, switching to an empty TorrentFileInfo fails and is reported
        // by a toast rather than an exception.
        torrent.delete();
        continued.get().switchTorrentFile(new com.xunlei.downloadlib.parameter.TorrentFileInfo());
        assertEquals("切换失败.", ShadowToast.getTextOfLatestToast());

        // An IOException registered for this URL makes the shadow media player fail when it is
        // given that source.
        ShadowMediaPlayer.addException(DataSource.toDataSource("ftp://127.0.0.1/broken.mp4"), new java.io.IOException("broken"));
        // The row the continued player stored is removed, so the null check below reflects only
        // the failed start.
        Realm.getDefaultInstance().where(RealmThunderPlayHistoryModel.class).findFirst().deleteFromRealm();
        ActivityController<ThunderVodPlayerActivity> failed = open("ftp://127.0.0.1/broken.mp4");
        // The failed start leaves no player and writes no history.
        assertNull(failed.get().videoView.getVideoView());
        assertNull(history());
        failed.pause().stop().destroy(); // closes Realm, releases the player, stops the engine
    }
}
