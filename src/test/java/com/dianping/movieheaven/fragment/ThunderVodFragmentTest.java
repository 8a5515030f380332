/*
 * Robolectric tests for the Thunder VOD search screen. Before each test a local search server is
 * started on port 8642 from the vod.tsv data file, ThunderVodActivity is built, and its
 * ThunderVodFragment is taken from the template container. Tests type into the fragment's input,
 * click search or switch its spinner, and idle the main looper. They then check the result list,
 * the latest toast and the ACTION_VIEW intent that the activity started. tearDown stops the server
 * so that the next test can bind the same port again.
 */
package com.dianping.movieheaven.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dianping.movieheaven.R;
import com.dianping.movieheaven.TestApplication;
import com.dianping.movieheaven.activity.ThunderVodActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import vodserver.VodSearchServer;

@RunWith(RobolectricTestRunner.class)
public class ThunderVodFragmentTest {
    private static final String HASH = "3B245504CF5F11BBDBE1201CEA6A6BF45AEE1BC0";
    private HttpServer server;
    private ThunderVodActivity activity;
    private ThunderVodFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = VodSearchServer.start(8642, "stubs/server/vod.tsv");
        activity = Robolectric.buildActivity(ThunderVodActivity.class).setup().get();
        fragment = (ThunderVodFragment) activity.getSupportFragmentManager().findFragmentById(R.id.templet_container);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Idling the main looper runs whatever the click posted before the caller asserts. Replies
     * from the HTTP server arrive later from another thread, which is why the tests also poll.
     */
    private void submit(String input) {
        fragment.edInput.setText(input);
        fragment.btnSearch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Spinner item 1 makes later submits treat the input as a link instead of a search keyword, as
     * the link-error toast in the last test shows.
     */
    private void linkMode() {
        fragment.spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes the next recorded intent. If nothing was started, getNextStartedActivity
     * returns null, and the test fails with a NullPointerException before the assert.
     */
    private Uri startedPlayer() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getData();
    }

    @Test
    public void searchListsTheServersResultsAndATappedLinkOpensThePlayer() throws Exception {
        submit("流浪地球");
        // Polls for up to 10 seconds, sleeping 20 ms and idling the looper on each pass, because
        // the search result reaches the adapter only after the background HTTP reply is posted
        // back to the main thread.
        for (long end = System.currentTimeMillis() + 10000; fragment.resultAdapter.getItemCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, fragment.resultAdapter.getItemCount());
        // Without a measure and layout pass the list creates no child views, so getChildAt would
        // return null.
        fragment.listView.measure(0, 0);
        fragment.listView.layout(0, 0, 1000, 1000);
        TextView title = (TextView) fragment.listView.getChildAt(1).findViewById(R.id.vod_video_resource_tv_title);
        TextView info = (TextView) fragment.listView.getChildAt(1).findViewById(R.id.vod_video_resource_tv_info);
        assertEquals("流浪地球 花絮", title.getText().toString());
        assertEquals("大小:350M/播放:230/热度:41/时间:2019-02-10", info.getText().toString());

        // Tapping the first result sends its ftp link straight to the player URI with index -1.
        fragment.listView.getChildAt(0).performClick();
        Uri player = startedPlayer();
        assertEquals("movieheaven", player.getScheme());
        assertEquals("thunder_play", player.getHost());
        assertEquals("liulangdiqiu.mp4", player.getQueryParameter("title"));
        assertEquals("ftp://127.0.0.1/movie/liulangdiqiu.mp4", player.getQueryParameter("playUrl"));
        assertEquals("-1", player.getQueryParameter("index"));
    }

    @Test
    public void aMagnetLinkPlaysTheLargestFileOfItsTorrent() throws Exception {
        File torrent = new File(activity.getFilesDir(), "xunlei/torrents/" + HASH.toLowerCase() + ".torrent");
        TestApplication.writeTorrent(torrent);
        linkMode();
        submit("magnet:?xt=urn:btih:" + HASH);

        // The player gets the torrent's largest file, b.mkv, at file index 1, with a play path
        // under the engine's downloads folder.
        Uri player = startedPlayer();
        assertEquals("b.mkv", player.getQueryParameter("title"));
        assertEquals(torrent.getAbsolutePath(), player.getQueryParameter("torrentPath"));
        assertEquals(new File(activity.getFilesDir(), "xunlei/downloads/movie/b.mkv").getAbsolutePath(), player.getQueryParameter("playUrl"));
        assertEquals("1", player.getQueryParameter("index"));
    }


    @Test
    public void wrongInputAndFailuresToastAndOpenNothing() throws Exception {
        // Empty input is rejected with a toast.
        submit("");
        assertEquals("请输入内容.", ShadowToast.getTextOfLatestToast());

        // Once the server is stopped, the search fails. The loop waits up to 10 seconds for the
        // error toast, then the test checks that the loading dialog was closed.
        server.stop(0);
        submit("流浪地球");
        for (long end = System.currentTimeMillis() + 10000; !"搜索出错啦.".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("搜索出错啦.", ShadowToast.getTextOfLatestToast());
        assertEquals(false, fragment.loadingDialog.isShowing());

        linkMode();
        submit("http://example.com/a.mp4");
        assertEquals("请输入正确的链接.", ShadowToast.getTextOfLatestToast());
        // This test wrote no .torrent, so resolving the magnet fails.
        submit("magnet:?xt=urn:btih:" + HASH);
        assertEquals("解析磁力链失败了。", ShadowToast.getTextOfLatestToast());
        // None of the bad inputs or failures started any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
