package com.milk.base.baseadapter;

import android.content.Context;

import java.util.List;

/**
 * Adds nothing to BaseQuickAdapter; subclasses still supply convert() for each row.
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T> {

    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }
}
