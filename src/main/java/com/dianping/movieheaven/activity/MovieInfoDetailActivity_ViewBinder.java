/*
 * Supplies ButterKnife's binder for MovieInfoDetailActivity: bind builds a
 * MovieInfoDetailActivity_ViewBinding from the target, finder and source and returns it as the
 * Unbinder object.
 */
package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MovieInfoDetailActivity_ViewBinder implements ViewBinder<MovieInfoDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, MovieInfoDetailActivity target, Object source) {
    return new MovieInfoDetailActivity_ViewBinding<>(target, finder, source);
  }
}
