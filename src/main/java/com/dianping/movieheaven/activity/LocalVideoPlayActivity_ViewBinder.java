/*
 * Supplies ButterKnife's binder for LocalVideoPlayActivity: bind builds a
 * LocalVideoPlayActivity_ViewBinding from the target, finder and source and returns it as the
 * Unbinder.
 */
package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LocalVideoPlayActivity_ViewBinder implements ViewBinder<LocalVideoPlayActivity> {
  @Override
  public Unbinder bind(Finder finder, LocalVideoPlayActivity target, Object source) {
    return new LocalVideoPlayActivity_ViewBinding<>(target, finder, source);
  }
}
