/*
 * Video view for torrent playback that is always full screen and passes player events on to a
 * ThunderVodPlayerActivity. A prepared player reports success, a player reset reports failure, and
 * a player change saves progress. Completion goes to the completion listener if one is set.
 * setCloudPlayerActivity must be called before playback events or the file popup, because those
 * overrides dereference playerActivity. The file popup lists the activity's torrent files and asks
 * the activity to switch to the chosen one.
 */
package com.dianping.movieheaven.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.dianping.movieheaven.activity.ThunderVodPlayerActivity;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class CloudVideoView extends BaseVideoView {
    private TorrentFileSelectPopup torrentFilePopup;
    private ThunderVodPlayerActivity playerActivity;

    public CloudVideoView(Context context) {
        this(context, null);
    }

    public CloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoFullScreen(true);
        // The full-screen flag is set directly here, and the toggle button is hidden because this
        // view never leaves full screen.
        fullScreen = true;
        imgBtnFullScreen.setVisibility(View.GONE);
    }

    @Override
    public long getPlayTime() {
        // Reports zero no matter where playback is.
        return 0;
    }

    @Override
    public void finishActivity() {
        playerActivity.finish();
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (completionListener != null)
            completionListener.onCompletion();
    }

    @Override
    public void onPlayerChanged(IMediaPlayer mp) {
        playerActivity.saveProgress(mp);
    }

    @Override
    public void onPlayerReset() {
        playerActivity.reportFailure();
    }

    public void setCloudPlayerActivity(ThunderVodPlayerActivity activity) {
        playerActivity = activity;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        super.onPrepared(mp);
        playerActivity.reportSuccess();
    }

    @Override
    protected boolean isFullScreenSupported() {
        return true;
    }


    @Override
    protected void showFilePopup() {
        super.showFilePopup();
        setControlBarVisible(false);
        // The popup is built once, so the torrent path and title are read only the first time it
        // is shown.
        if (torrentFilePopup == null)
            torrentFilePopup = new TorrentFileSelectPopup(getContext(),
                    playerActivity.getTorrentPath(), playerActivity.getVideoTitle(),
                    new TorrentFileSelectPopup.OnFileSelectListener() {

                        @Override
                        public void onFileSelected(TorrentFileInfo fileInfo) {
                            playerActivity.switchTorrentFile(fileInfo);
                        }
                    });

        // The listener is set again on each showing, and dismissing the popup brings the controls
        // back.
        torrentFilePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                restoreControls(true);
            }
        });
        // Anchored to the right edge of this view with no offset.
        torrentFilePopup.showAtLocation(CloudVideoView.this, Gravity.RIGHT, 0, 0);
    }

    @Override
    protected void hideFilePopup() {
        super.hideFilePopup();
        // The control bar is hidden on this path too, not restored.
        setControlBarVisible(false);
    }
}
