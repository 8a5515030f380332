/*
 * Butter Knife binder that handles a MainMineFragment by returning a new
 * MainMineFragment_ViewBinding built from the target, finder and source.
 */
package com.dianping.movieheaven.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MainMineFragment_ViewBinder implements ViewBinder<MainMineFragment> {
  @Override public Unbinder bind(Finder finder, MainMineFragment target, Object source) {
    return new MainMineFragment_ViewBinding<>(target, finder, source);
  }
}
