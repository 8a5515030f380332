/*
 * Each test's setUp starts the server, binds FileDownloader's service, registers free space, sets
 * Wi-Fi and takes the service instance; tearDown shuts the server down. Subclasses then call add
 * to create a Realm model and hand it to the service, and waitFor to run the looper and threads
 * until a condition holds. They use settle to let time pass, network to change the connection and
 * lines to read a downloaded file.
 */
package com.dianping.movieheaven.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dianping.movieheaven.app.MainApplication;
import com.dianping.movieheaven.model.RealmDownloadVideoModel;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.realm.Realm;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * What the download tests share: a loopback server with a two-segment m3u8, FileDownloader's service bound as
 * Android would, Wi-Fi, and DownloadMovieService as MainApplication started it.
 */
public abstract class DownloadTestBase {
    protected final MockWebServer server = new MockWebServer();
    protected MainApplication app;
    protected DownloadMovieService service;
    protected String m3u8;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The playlist lists two 10-second segments by absolute URLs on this server and
                // ends with ENDLIST, so the list is complete.
                if (path.equals("/movie.m3u8")) {
                    return new MockResponse().setBody("#EXTM3U\n#EXTINF:10,\n" + server.url("/seg0.ts") + "\n#EXTINF:10,\n"
                            + server.url("/seg1.ts") + "\n#EXT-X-ENDLIST\n");
                }
                if (path.startsWith("/seg")) {
                    // Each segment body is its path and a space, followed by 4000 'x', so a saved
                    // file can be traced back to its segment. Sending 1024 bytes every 400 ms
                    // spreads a segment over more than a second, long enough for a pause to land
                    // mid-download.
                    return new MockResponse().setBody(new Buffer().writeUtf8(path + " ").writeUtf8(new String(new char[4000]).replace('\0', 'x')))
                            .throttleBody(1024, 400, TimeUnit.MILLISECONDS);
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        // Port 0 lets the system pick a free loopback port. m3u8 is built after start because its
        // URL needs that port.
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        m3u8 = server.url("/movie.m3u8").toString();
        app = MainApplication.appInstance();
        // the host's part: Android would start FileDownloader's service when the library binds it
        FileDownloadService.SeparateProcessService downloadService =
                Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Bind requests for FileDownloader's separate-process service get the binder of a real
        // service instance built in this process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloadService.onBind(new Intent()));
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100000, 100000, 100000); // free space on the "sdcard"
        network(ConnectivityManager.TYPE_WIFI);
        service = DownloadMovieService.getInstance(app);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    protected void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null type leaves no active network.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast makes receivers react to the change now rather than at their next query.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Lets the main looper, the clock and the download threads run until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds, about 60 s of looper clock and 6 s of real time, before the final
        // assertion fails.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // idleFor moves only the main looper's clock, so the real sleep gives the download
            // threads time to work.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle(); // what the download threads posted as the clock moved on
        }
        assertTrue(condition.call());
    }

    /** Some seconds pass, as between a pause and a restart, so that the paused segments stop. */
    protected void settle() throws Exception {
        // Three rounds: 3 s of looper clock and 1.5 s of real time in all.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(500);
        }
    }

    protected RealmDownloadVideoModel add() {
        Realm realm = Realm.getDefaultInstance();
        // The model is created and committed before addDownload, and the same reference is
        // returned, so tests read later status changes through it.
        realm.beginTransaction();
        RealmDownloadVideoModel model = realm.createObject(RealmDownloadVideoModel.class);
        model.setDownloadUrl(m3u8);
        realm.commitTransaction();
        service.addDownload(model);
        return model;
    }

    protected static List<String> lines(String path) throws Exception {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // Reads every line. The file must exist, or FileReader throws.
            for (String line; (line = reader.readLine()) != null; ) {
                lines.add(line);
            }
        }
        return lines;
    }

}
