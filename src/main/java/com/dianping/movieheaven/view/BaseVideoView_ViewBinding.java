/*
 * Binds the video view's surface, control bar, title and full-screen button to its fields, and
 * wires the back and file buttons to finishActivity and showFilePopup. The two click targets are
 * kept in fields so that unbind can detach their listeners. unbind then nulls the fields and drops
 * the target, so a second call throws IllegalStateException.
 */
package com.dianping.movieheaven.view;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dianping.movieheaven.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class BaseVideoView_ViewBinding<T extends BaseVideoView> implements Unbinder {
    protected T target;
    private View viewBtnBack;
    private View viewBtnFile;

    public BaseVideoView_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        target.surfaceView = finder.findRequiredViewAsType(source, R.id.video_view_surface, "field 'surfaceView'", SurfaceView.class);
        // controlBar is bound as a plain View with no type check, unlike the fields around it, so
        // its layout view may be any View.
        target.controlBar = finder.findRequiredView(source, R.id.video_view_control_bar, "field 'controlBar'");
        target.tvTitle = finder.findRequiredViewAsType(source, R.id.video_view_tv_title, "field 'tvTitle'", TextView.class);
        target.imgBtnFullScreen = finder.findRequiredViewAsType(source, R.id.video_view_btn_fullscreen, "field 'imgBtnFullScreen'", ImageButton.class);
        // The back and file buttons have a click method on the target but no field, so the binding
        // keeps them itself. The debouncing listener drops a second click until the main thread's
        // queue has run.
        viewBtnBack = finder.findRequiredView(source, R.id.video_view_btn_back, "method 'finishActivity'");
        viewBtnBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });
        viewBtnFile = finder.findRequiredView(source, R.id.video_view_btn_file, "method 'showFilePopup'");
        viewBtnFile.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showFilePopup();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.surfaceView = null;
        target.controlBar = null;
        target.tvTitle = null;
        target.imgBtnFullScreen = null;
        viewBtnBack.setOnClickListener(null);
        viewBtnBack = null;
        viewBtnFile.setOnClickListener(null);
        viewBtnFile = null;
        target = null;
    }
}
