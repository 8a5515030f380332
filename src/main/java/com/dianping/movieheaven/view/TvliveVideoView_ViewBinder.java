/*
 * Binds the fields and listeners of a TvliveVideoView by returning a new
 * TvliveVideoView_ViewBinding for the target and source as its Unbinder.
 */
package com.dianping.movieheaven.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TvliveVideoView_ViewBinder implements ViewBinder<TvliveVideoView> {
    @Override
    public Unbinder bind(Finder finder, TvliveVideoView target, Object source) {
        return new TvliveVideoView_ViewBinding<>(target, finder, source);
    }
}
