/*
 * Butter Knife binder that handles a MoviePlayDetailLeftFragment by returning a new
 * MoviePlayDetailLeftFragment_ViewBinding built from the target, finder and source.
 */
package com.dianping.movieheaven.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MoviePlayDetailLeftFragment_ViewBinder implements ViewBinder<MoviePlayDetailLeftFragment> {
  @Override public Unbinder bind(Finder finder, MoviePlayDetailLeftFragment target, Object source) {
    return new MoviePlayDetailLeftFragment_ViewBinding<>(target, finder, source);
  }
}
