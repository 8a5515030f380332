/* Stand-in for the Xunlei engine's TorrentFileInfo (see XLTaskHelper): one file of a torrent. */
package com.xunlei.downloadlib.parameter;

public class TorrentFileInfo {
    public String mFileName;
    public long mFileSize;
    public int mRealIndex;
    public String playUrl;
}
