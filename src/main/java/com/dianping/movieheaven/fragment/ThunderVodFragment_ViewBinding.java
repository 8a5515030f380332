/*
 * Wires the fragment's spinner, input box, search button, result list and load-more progress bar
 * to their layout views, and sends search-button clicks to the fragment's onClick. unbind nulls
 * each field, detaches the click listener and drops the target, so calling it twice throws
 * IllegalStateException.
 */
package com.dianping.movieheaven.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.dianping.movieheaven.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class ThunderVodFragment_ViewBinding<T extends ThunderVodFragment> implements Unbinder {
    protected T target;
    private View viewBtnSearch;

    public ThunderVodFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.spinner = finder.findRequiredViewAsType(source, R.id.frag_thunder_vod_spinner, "field 'spinner'", Spinner.class);
        target.edInput = finder.findRequiredViewAsType(source, R.id.frag_thunder_vod_input, "field 'edInput'", EditText.class);
        // The search button is found once as a plain View and kept here, so unbind can remove the
        // listener it gets below. castView then gives the fragment the same view as a Button.
        viewBtnSearch = finder.findRequiredView(source, R.id.frag_thunder_vod_btn_search, "field 'btnSearch' and method 'onClick'");
        target.btnSearch = finder.castView(viewBtnSearch, R.id.frag_thunder_vod_btn_search, "field 'btnSearch'", Button.class);
        // DebouncingOnClickListener drops a second tap until the main thread's queue has run, so
        // fast repeated taps reach onClick once.
        viewBtnSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.listView = finder.findRequiredViewAsType(source, R.id.frag_thunder_vod_list, "field 'listView'", RecyclerView.class);
        target.linLoadMore = finder.findRequiredViewAsType(source, R.id.frag_thunder_vod_progressbar_loadmore, "field 'linLoadMore'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.spinner = null;
        target.edInput = null;
        target.btnSearch = null;
        target.listView = null;
        target.linLoadMore = null;
        viewBtnSearch.setOnClickListener(null);
        viewBtnSearch = null;
        target = null;
    }
}
