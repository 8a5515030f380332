/*
 * Forces the FFmpeg-loaded flag on, so a finished download tries to merge its segments. Running
 * FFmpeg fails here, and the test checks that the failure shows a toast and leaves status 8, not
 * complete. Both .ts segments must remain beside the saved file.
 */
package com.dianping.movieheaven.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dianping.movieheaven.app.MainApplication;
import com.dianping.movieheaven.model.RealmDownloadVideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DownloadMergeTest extends DownloadTestBase {

    @Test
    public void aFailedMergeKeepsTheSegmentsAndIsNotCompleted() throws Exception {
        // as if FFmpeg's binary had loaded: running it fails on this host, and FFmpeg calls onFailure, then onFinish
        Field loaded = MainApplication.class.getDeclaredField("ffmpegLoaded");
        loaded.setAccessible(true);
        loaded.set(null, true);
        final RealmDownloadVideoModel model = add();
        // Waits on either outcome, so a merge that succeeds also ends the wait and then fails the
        // assertions below instead of timing out.
        waitFor(() -> model.getStatus() == 8 || model.isComplete()); // MERGE_FAILED
        settle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("合并失败"));
        assertEquals(8, model.getStatus());
        assertFalse(model.isComplete());
        // The saved file's path comes from the JSON the download preferences keep under the m3u8
        // URL.
        String saveFile = JSON.parseObject(app.getSharedPreferences("download", Context.MODE_PRIVATE).getString(m3u8, "{}")).getString("saveFile");
        assertEquals(2, new File(saveFile).getParentFile().list((dir, name) -> name.endsWith(".ts")).length);
    }
}
