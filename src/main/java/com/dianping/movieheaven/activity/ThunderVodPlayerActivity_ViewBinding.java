/*
 * Binds the player activity's videoView field to the cloud_player_videoview view of its layout,
 * checked as a CloudVideoView. unbind clears that field and drops the target, so a second unbind
 * throws IllegalStateException.
 */
package com.dianping.movieheaven.activity;

import com.dianping.movieheaven.R;
import com.dianping.movieheaven.view.CloudVideoView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class ThunderVodPlayerActivity_ViewBinding<T extends ThunderVodPlayerActivity> implements Unbinder {
    protected T target;

    public ThunderVodPlayerActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        target.videoView = finder.findRequiredViewAsType(source, R.id.cloud_player_videoview, "field 'videoView'", CloudVideoView.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.videoView = null;
        target = null;
    }
}
