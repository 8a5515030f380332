/*
 * Hosts a ThunderVodFragment, installed through setFragment once the inherited initView has run.
 */
package com.dianping.movieheaven.activity;

import com.dianping.movieheaven.fragment.ThunderVodFragment;

public class ThunderVodActivity extends TempletActivity {
    @Override
    public void initView() {
        super.initView();
        setFragment(new ThunderVodFragment());
    }
}
