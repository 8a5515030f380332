/*
 * Butter Knife binder that handles a ThunderVodFragment by returning a new
 * ThunderVodFragment_ViewBinding built from the target, finder and source.
 */
package com.dianping.movieheaven.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ThunderVodFragment_ViewBinder implements ViewBinder<ThunderVodFragment> {
  @Override public Unbinder bind(Finder finder, ThunderVodFragment target, Object source) {
    return new ThunderVodFragment_ViewBinding<>(target, finder, source);
  }
}
