/*
 * A RecyclerView holder over one item view. setText finds a TextView by its id, sets the text and
 * returns the holder so calls can be chained.
 */
package com.milk.base.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }

    public BaseAdapterHelper setText(int viewId, CharSequence text) {
        ((TextView) itemView.findViewById(viewId)).setText(text);
        return this;
    }
}
