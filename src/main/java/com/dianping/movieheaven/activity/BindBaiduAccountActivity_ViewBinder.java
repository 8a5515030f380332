/*
 * Supplies ButterKnife's binder for BindBaiduAccountActivity: bind builds a
 * BindBaiduAccountActivity_ViewBinding from the target, finder and source and returns it as the
 * Unbinder.
 */
package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BindBaiduAccountActivity_ViewBinder implements ViewBinder<BindBaiduAccountActivity> {
  @Override
  public Unbinder bind(Finder finder, BindBaiduAccountActivity target, Object source) {
    return new BindBaiduAccountActivity_ViewBinding<>(target, finder, source);
  }
}
