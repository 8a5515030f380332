/*
 * Butter Knife binder that handles a FragsHolderFragment by returning a new
 * FragsHolderFragment_ViewBinding built from the target, finder and source.
 */
package com.dianping.movieheaven.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FragsHolderFragment_ViewBinder implements ViewBinder<FragsHolderFragment> {
  @Override public Unbinder bind(Finder finder, FragsHolderFragment target, Object source) {
    return new FragsHolderFragment_ViewBinding<>(target, finder, source);
  }
}
