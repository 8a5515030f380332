/*
 * Drives a RecyclerView from a list: every row inflates the same layout into a BaseAdapterHelper,
 * and subclasses fill it in convert(). The click listener is attached once per holder when it is
 * created and looks up the holder's position at click time, so recycled and moved rows report
 * their current position.
 */
package com.milk.base.baseadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseAdapterHelper> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    protected final Context context;
    protected final int layoutResId;
    /**
     * The caller's list itself, not a copy; after changing it, call one of the adapter's notify
     * methods.
     */
    protected final List<T> data;
    private OnItemClickListener onItemClickListener;

    public BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseAdapterHelper helper = new BaseAdapterHelper(LayoutInflater.from(context).inflate(layoutResId, parent, false));
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row was removed or a layout is pending, so the click is
                // dropped; a listener set after the holder was created is still seen.
                if (onItemClickListener != null && helper.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
        return helper;
    }

    @Override
    public void onBindViewHolder(BaseAdapterHelper helper, int position) {
        convert(helper, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);
}
