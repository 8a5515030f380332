/*
 * Follows one m3u8 download through pause and resume. It then switches to mobile data, which
 * pauses the download, and back to Wi-Fi, which completes it, and finally deletes it. Progress is
 * read from the Realm model's status throughout.
 */
package com.dianping.movieheaven.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dianping.movieheaven.model.RealmDownloadVideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DownloadControlTest extends DownloadTestBase {

    @Test
    public void pauseResumeNetworkLossAndDelete() throws Exception {
        final RealmDownloadVideoModel model = add();
        final SharedPreferences cache = app.getSharedPreferences("download", Context.MODE_PRIVATE);
        // The download preferences gain an entry keyed by the m3u8 URL once the playlist is
        // fetched, so the pause below hits the segments rather than the fetch of the list.
        waitFor(() -> cache.contains(m3u8) && model.getStatus() == 1); // DOWNLOADING, its list fetched
        service.pauseDownload(m3u8);
        waitFor(() -> model.getStatus() == 2); // PAUSED
        settle();
        assertEquals(2, model.getStatus());
        assertFalse(model.isComplete());

        service.startDownload(model);
        waitFor(() -> model.getStatus() == 1);
        network(ConnectivityManager.TYPE_MOBILE); // the pref "network" does not allow mobile data
        waitFor(() -> model.getStatus() == 2);
        settle();
        network(ConnectivityManager.TYPE_WIFI);
        // Back on Wi-Fi the download resumes by itself, with no startDownload call.
        waitFor(() -> model.isComplete());

        File folder = new File(model.getSavePath()).getParentFile();
        service.deleteDownload(model);
        // Deletion empties the save folder and removes the cached entry, the completed-list entry
        // and every Realm row.
        waitFor(() -> folder.listFiles().length == 0);
        assertFalse(cache.contains(m3u8));
        assertFalse(service.getCompletedList().contains(model));
        assertTrue(Realm.getDefaultInstance().where(RealmDownloadVideoModel.class).findAll().isEmpty());
    }
}
