/*
 * Shows video from one IMediaPlayer at a time and hands its events to subclass hooks. play()
 * releases any old player, wires its listeners, attaches the surface if one exists and prepares
 * asynchronously; onPrepared then starts and seeks. The SurfaceHolder callbacks keep surfaceHolder
 * in step with the surface, so a player gets its display whether it is made before or after the
 * surface. An error or a failed setup releases the player and calls onPlayerReset.
 */
package com.dianping.movieheaven.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dianping.movieheaven.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/** A video surface with its control bar: plays one url at a time and tells the subclass what the player does. */
public abstract class BaseVideoView extends FrameLayout implements SurfaceHolder.Callback {

    public interface OnCompletionListener {
        void onCompletion();
    }

    /**
     * ButterKnife fills these non-private fields in the constructor; they are null before bind
     * runs.
     */
    @BindView(R.id.video_view_surface)
    SurfaceView surfaceView;
    @BindView(R.id.video_view_control_bar)
    View controlBar;
    @BindView(R.id.video_view_tv_title)
    TextView tvTitle;
    @BindView(R.id.video_view_btn_fullscreen)
    ImageButton imgBtnFullScreen;

    protected boolean fullScreen;
    protected OnCompletionListener completionListener;
    private boolean autoFullScreen;
    private boolean active;
    /**
     * null when no player exists: before play(), after release() and after an error.
     */
    private IMediaPlayer player;
    private SurfaceHolder surfaceHolder;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_base_video, this, true);
        ButterKnife.bind(this);
        surfaceView.getHolder().addCallback(this);
    }

    /** Where playing starts, in ms; 0 is the beginning. */
    public abstract long getPlayTime();

    public abstract void finishActivity();

    public abstract void onCompletion(IMediaPlayer mp);

    /** The player is paused: its position is worth keeping. */
    public abstract void onPlayerChanged(IMediaPlayer mp);

    /** The player failed and was let go. */
    public abstract void onPlayerReset();

    /**
     * getPlayTime() is called twice, so it should return the same value both times; e.g. 90000
     * starts and then seeks to 90 s, while 0 or less skips the seek.
     */
    public void onPrepared(IMediaPlayer mp) {
        mp.start();
        if (getPlayTime() > 0) {
            mp.seekTo(getPlayTime());
        }
    }

    protected boolean isFullScreenSupported() {
        return false;
    }

    protected void showFilePopup() {
    }

    protected void hideFilePopup() {
    }

    public void setAutoFullScreen(boolean autoFullScreen) {
        this.autoFullScreen = autoFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        // E.g. true with autoFullScreen false and no override of isFullScreenSupported() leaves
        // fullScreen false.
        this.fullScreen = fullScreen && (autoFullScreen || isFullScreenSupported());
    }

    /** true: the view takes its parent's whole height; false: 16:9 of its width. */
    public void setVideoViewHeight(boolean matchParent) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // E.g. width 1080 gives 1080 * 9 / 16 = 607 with integer division; before layout
        // getWidth() is 0, so the height becomes 0. Needs layout params, which exist once the view
        // has a parent.
        params.height = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : getWidth() * 9 / 16;
        setLayoutParams(params);
    }

    public void setVideoTitle(String title) {
        tvTitle.setText(title);
    }

    public void setControlBarVisible(boolean visible) {
        controlBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void restoreControls(boolean visible) {
        setControlBarVisible(visible);
    }

    /** While active, a tap shows or hides the control bar. */
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, including ACTION_DOWN, is what lets the view receive the
        // ACTION_UP that toggles the bar.
        if (active && event.getAction() == MotionEvent.ACTION_UP) {
            setControlBarVisible(controlBar.getVisibility() != VISIBLE);
        }
        return true;
    }

    public void play(String url) {
        release();
        player = new AndroidMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                BaseVideoView.this.onPrepared(mp);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                BaseVideoView.this.onCompletion(mp);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Releases the player and tells the subclass; returning true marks the error
                // handled, so Android's MediaPlayer does not also report completion.
                reset();
                return true;
            }
        });
        try {
            // The surface may not exist yet; surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad url or player state lands here, leaving player null and the subclass told
            // through onPlayerReset.
            reset();
        }
    }

    private void reset() {
        release();
        onPlayerReset();
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            // Called only after a real pause, not when the player is already paused or absent.
            onPlayerChanged(player);
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Clearing the field makes later pause, resume and release calls do nothing.
            player = null;
        }
    }

    public IMediaPlayer getVideoView() {
        return player;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Dropped so that a later play() does not attach a destroyed surface.
        surfaceHolder = null;
    }
}
