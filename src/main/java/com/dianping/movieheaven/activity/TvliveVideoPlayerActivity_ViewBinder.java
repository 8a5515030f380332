package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Delegates to the matching _ViewBinding; the returned Unbinder releases those bindings.
 */
public final class TvliveVideoPlayerActivity_ViewBinder implements ViewBinder<TvliveVideoPlayerActivity> {
  @Override
  public Unbinder bind(Finder finder, TvliveVideoPlayerActivity target, Object source) {
    return new TvliveVideoPlayerActivity_ViewBinding<>(target, finder, source);
  }
}
