package com.dianping.movieheaven;

import com.dianping.movieheaven.app.MainApplication;
import com.dianping.movieheaven.download.DownloadManager;
import com.dianping.movieheaven.download.DownloadMovieService;
import com.dianping.movieheaven.event.EventBusHelper;

import com.dampcake.bencode.Bencode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.realm.Realm;

/**
 * MainApplication as the app starts it. Robolectric keeps one class loader for all tests, so the singletons that
 * an earlier test's app started are let go first, and the Realm stand-in starts empty.
 */
public class TestApplication extends MainApplication {

    @Override
    public void onCreate() {
        // This runs before super.onCreate so the previous test's singletons are gone before the
        // app creates new ones.
        try {
            DownloadMovieService old = (DownloadMovieService) set(DownloadMovieService.class, "instance", null);
            if (old != null) {
                // Unregistered so the old service no longer gets events meant for the new one.
                EventBusHelper.getBus().unregister(old);
            }
            DownloadManager oldManager = (DownloadManager) set(DownloadManager.class, "instance", null);
            if (oldManager != null) {
                // Paused so the old manager's downloads stop writing while the next test runs.
                oldManager.pauseAll();
            }
            set(DownloadMovieService.class, "networkAvailable", true);
            ((java.util.List<?>) set(Realm.class, "objects", null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    /** Sets a static field, but leaves a final one as it is; gives the value it had. */
    private static Object set(Class<?> clazz, String name, Object value) throws ReflectiveOperationException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        // A final field is read but never written.
        if (!java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
            field.set(null, value);
        }
        return old;
    }

    /** Writes a real .torrent of two files, movie/a.mp4 (100 bytes) and movie/b.mkv (500 bytes). */
    public static void writeTorrent(File torrent) throws IOException {
        // The mkdirs result is ignored; an existing folder is fine.
        torrent.getParentFile().mkdirs();
        Map<String, Object> info = new HashMap<>();
        info.put("name", "movie");
        // Multi-file layout: name is the folder, each entry gives a length and a path list
        // relative to it.
        info.put("files", Arrays.asList(torrentFile(100, "a.mp4"), torrentFile(500, "b.mkv")));
        try (FileOutputStream out = new FileOutputStream(torrent)) {
            out.write(new Bencode().encode(Collections.singletonMap("info", info)));
        }
    }

    private static Map<String, Object> torrentFile(long length, String name) {
        Map<String, Object> file = new HashMap<>();
        file.put("length", length);
        file.put("path", Collections.singletonList(name));
        return file;
    }
}
