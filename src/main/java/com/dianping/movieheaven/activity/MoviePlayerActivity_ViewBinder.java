/*
 * Supplies ButterKnife's binder for MoviePlayerActivity: bind builds a
 * MoviePlayerActivity_ViewBinding from the target, finder and source and returns it as the
 * Unbinder.
 */
package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoviePlayerActivity_ViewBinder implements ViewBinder<MoviePlayerActivity> {
  @Override
  public Unbinder bind(Finder finder, MoviePlayerActivity target, Object source) {
    return new MoviePlayerActivity_ViewBinding<>(target, finder, source);
  }
}
