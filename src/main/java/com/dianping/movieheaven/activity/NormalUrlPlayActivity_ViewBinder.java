/*
 * Supplies ButterKnife's binder for NormalUrlPlayActivity: bind builds a
 * NormalUrlPlayActivity_ViewBinding from the target, finder and source and returns it as the
 * Unbinder.
 */
package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NormalUrlPlayActivity_ViewBinder implements ViewBinder<NormalUrlPlayActivity> {
  @Override
  public Unbinder bind(Finder finder, NormalUrlPlayActivity target, Object source) {
    return new NormalUrlPlayActivity_ViewBinding<>(target, finder, source);
  }
}
