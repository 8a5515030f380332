/*
 * Binds the views and listeners of a MainMovieSubjectFragment by returning a new
 * MainMovieSubjectFragment_ViewBinding for the target and source as its Unbinder.
 */
package com.selnedor.xiaokanba.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainMovieSubjectFragment_ViewBinder implements ViewBinder<MainMovieSubjectFragment> {
  @Override
  public Unbinder bind(Finder finder, MainMovieSubjectFragment target, Object source) {
    return new MainMovieSubjectFragment_ViewBinding<>(target, finder, source);
  }
}
