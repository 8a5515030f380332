/*
 * Supplies ButterKnife's binder for DebugActivity: bind builds a DebugActivity_ViewBinding from
 * the target, finder and source and returns it as the Unbinder.
 */
package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DebugActivity_ViewBinder implements ViewBinder<DebugActivity> {
  @Override
  public Unbinder bind(Finder finder, DebugActivity target, Object source) {
    return new DebugActivity_ViewBinding<>(target, finder, source);
  }
}
