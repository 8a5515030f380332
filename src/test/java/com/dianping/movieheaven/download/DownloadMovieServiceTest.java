/*
 * Adds one m3u8 download and waits for it to finish. It then checks that the download moved from
 * the downloading list to the completed one, and that the local playlist lists both segments as
 * local files. Realm must also hold the model as complete.
 */
package com.dianping.movieheaven.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dianping.movieheaven.model.RealmDownloadVideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class DownloadMovieServiceTest extends DownloadTestBase {

    @Test
    public void anM3u8DownloadsToCompletion() throws Exception {
        final RealmDownloadVideoModel model = add();
        assertTrue(service.getDownloadingList().contains(model));
        assertTrue(service.hasDownload(m3u8));
        waitFor(() -> model.isComplete());

        assertTrue(service.getCompletedList().contains(model));
        assertFalse(service.getDownloadingList().contains(model));
        assertEquals(3, model.getStatus()); // COMPLETED
        assertTrue(model.getSavePath().endsWith("/movieheaven.m3u8"));
        List<String> segments = new ArrayList<>();
        for (String line : lines(model.getSavePath())) {
            if (line.startsWith("file://")) {
                // Each segment file begins with its request path and a space, as the test server
                // writes it. The first 10 characters therefore name the segment, e.g. "/seg0.ts
                // x".
                segments.add(lines(line.substring("file://".length())).get(0).substring(0, 10));
            }
        }
        assertEquals(2, segments.size());
        assertEquals("/seg0.ts x", segments.get(0));
        assertEquals("/seg1.ts x", segments.get(1));
        assertTrue(Realm.getDefaultInstance().where(RealmDownloadVideoModel.class).equalTo("isComplete", true).findFirst() == model);
    }
}
