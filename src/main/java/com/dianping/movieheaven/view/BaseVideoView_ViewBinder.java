/*
 * Binds the fields and listeners of a BaseVideoView by building a BaseVideoView_ViewBinding for
 * the target and source, which is returned as the Unbinder.
 */
package com.dianping.movieheaven.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseVideoView_ViewBinder implements ViewBinder<BaseVideoView> {
    @Override
    public Unbinder bind(Finder finder, BaseVideoView target, Object source) {
        return new BaseVideoView_ViewBinding<>(target, finder, source);
    }
}
