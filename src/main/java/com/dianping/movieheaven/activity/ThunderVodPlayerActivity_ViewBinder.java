package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Delegates to the matching _ViewBinding; the returned Unbinder releases those bindings.
 */
public final class ThunderVodPlayerActivity_ViewBinder implements ViewBinder<ThunderVodPlayerActivity> {
  @Override
  public Unbinder bind(Finder finder, ThunderVodPlayerActivity target, Object source) {
    return new ThunderVodPlayerActivity_ViewBinding<>(target, finder, source);
  }
}
