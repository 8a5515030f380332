/*
 * Supplies ButterKnife's binder for PlayHistoryActivity: bind builds a
 * PlayHistoryActivity_ViewBinding from the target, finder and source and returns it as the
 * Unbinder.
 */
package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayHistoryActivity_ViewBinder implements ViewBinder<PlayHistoryActivity> {
  @Override
  public Unbinder bind(Finder finder, PlayHistoryActivity target, Object source) {
    return new PlayHistoryActivity_ViewBinding<>(target, finder, source);
  }
}
