/*
 * Supplies ButterKnife's binder for AnnounceActivity: bind builds an AnnounceActivity_ViewBinding
 * from the target, finder and source and returns it as the Unbinder.
 */
package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AnnounceActivity_ViewBinder implements ViewBinder<AnnounceActivity> {
  @Override
  public Unbinder bind(Finder finder, AnnounceActivity target, Object source) {
    return new AnnounceActivity_ViewBinding<>(target, finder, source);
  }
}
