/*
 * Stand-in for the Xunlei P2P download engine (com.xunlei.downloadlib), a native library that can't be had here.
 * It decodes thunder:// links, finds a magnet's .torrent in the engine's torrent folder (files/xunlei/torrents/
 * <btih in lower case>.torrent) and reads real .torrent files; it fetches nothing from peers, and the play paths
 * that it gives lie in its download folder (files/xunlei/downloads).
 */
package com.xunlei.downloadlib;

import android.content.Context;
import android.util.Base64;

import com.dampcake.bencode.Bencode;
import com.dampcake.bencode.Type;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

public class XLTaskHelper {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final File torrentDir;
    private final File downloadDir;

    private XLTaskHelper(Context context) {
        File root = new File(context.getApplicationContext().getFilesDir(), "xunlei");
        torrentDir = new File(root, "torrents");
        downloadDir = new File(root, "downloads");
    }

    public static XLTaskHelper instance(Context context) {
        return new XLTaskHelper(context);
    }

    /** Starts a thunder://, ftp:// or ed2k:// task and gives the link that plays it. */
    public String addThunderTask(String url, boolean play) {
        if (url.startsWith("thunder://")) {
            String link = new String(Base64.decode(url.substring("thunder://".length()), Base64.DEFAULT), UTF_8);
            return link.substring(2, link.length() - 2); // AA<link>ZZ
        }
        return url;
    }

    public String getFileName(String url) {
        String link = addThunderTask(url, false);
        if (link.startsWith("ed2k://")) {
            return link.split("\\|")[2]; // ed2k://|file|<name>|<size>|<hash>|/
        }
        return link.substring(link.lastIndexOf('/') + 1);
    }

    /** Emits the path of the magnet's .torrent, or an error when the engine has none. */
    public Observable<String> addMagentTask(final String magnet, boolean play) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                int start = magnet.indexOf("urn:btih:");
                if (start < 0) {
                    throw new IllegalArgumentException("not a magnet: " + magnet);
                }
                String hash = magnet.substring(start + "urn:btih:".length()).split("&")[0].toLowerCase();
                File torrent = new File(torrentDir, hash + ".torrent");
                if (!torrent.isFile()) {
                    throw new FileNotFoundException(torrent.getPath());
                }
                return torrent.getAbsolutePath();
            }
        });
    }

    /** Starts the file at index of the torrent (-1: the largest) and gives it with its play path. */
    public TorrentFileInfo addTorrentTask(String torrentPath, int index, boolean play) throws IOException {
        TorrentFileInfo file = null;
        for (TorrentFileInfo info : getTorrentFileInfos(torrentPath)) {
            if (index == -1 ? file == null || info.mFileSize > file.mFileSize : info.mRealIndex == index) {
                file = info;
            }
        }
        if (file == null) {
            throw new IOException("no file " + index + " in " + torrentPath);
        }
        return file;
    }

    /** The files of a .torrent, each with its play path in the download folder. */
    public List<TorrentFileInfo> getTorrentFileInfos(String torrentPath) throws IOException {
        Map<String, Object> info = (Map<String, Object>) new Bencode(UTF_8)
                .decode(read(new File(torrentPath)), Type.DICTIONARY).get("info");
        String name = (String) info.get("name");
        List<Object> entries = (List<Object>) info.get("files");
        if (entries == null) {
            entries = Collections.<Object>singletonList(info);
        }
        List<TorrentFileInfo> files = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            Map<String, Object> entry = (Map<String, Object>) entries.get(i);
            List<Object> path = (List<Object>) entry.get("path");
            TorrentFileInfo file = new TorrentFileInfo();
            file.mFileName = path == null ? name : (String) path.get(path.size() - 1);
            file.mFileSize = (Long) entry.get("length");
            file.mRealIndex = i;
            file.playUrl = new File(downloadDir, path == null ? name : name + "/" + join(path)).getAbsolutePath();
            files.add(file);
        }
        return files;
    }

    public void stopAll() {
        // no task of this stand-in runs in the background
    }

    private static String join(List<Object> parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(builder.length() == 0 ? "" : "/").append(part);
        }
        return builder.toString();
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
