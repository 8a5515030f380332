/*
 * Uses activity_templet as its layout; each setFragment call replaces whatever fragment
 * templet_container holds.
 */
package com.dianping.movieheaven.activity;

import android.support.v4.app.Fragment;

import com.dianping.movieheaven.R;
import com.milk.base.BaseActivity;

/** A screen that only holds one fragment. */
public class TempletActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_templet;
    }

    public void setFragment(Fragment fragment) {
        // commit() runs later, and throws IllegalStateException once the activity's state is
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.templet_container, fragment).commit();
    }
}
