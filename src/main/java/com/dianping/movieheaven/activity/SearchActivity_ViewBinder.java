package com.dianping.movieheaven.activity;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.g;

public final class SearchActivity_ViewBinder
        implements g<SearchActivity> {
    @Override
    public Unbinder a(b_2 finder, SearchActivity target, Object source) {
        return new j<SearchActivity>(target, finder, source);
    }
}
