/*
 * Supplies ButterKnife's binder for MovieInfoDetailStoreActivity: bind builds a
 * MovieInfoDetailStoreActivity_ViewBinding from the target, finder and source and returns it as
 * the Unbinder object.
 */
package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MovieInfoDetailStoreActivity_ViewBinder implements ViewBinder<MovieInfoDetailStoreActivity> {
  @Override
  public Unbinder bind(Finder finder, MovieInfoDetailStoreActivity target, Object source) {
    return new MovieInfoDetailStoreActivity_ViewBinding<>(target, finder, source);
  }
}
