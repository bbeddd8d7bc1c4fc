/*
 * Wraps a page's root view in a FrameLayout that saves and restores only its own view state and
 * skips its children, so saving the host Activity's view hierarchy passes over the page's views.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.content.Context;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住页面视图的 FrameLayout，不保存和恢复子视图的状态（页面状态由页面自己保存）
 */
public class WrapNoSaveStateFrameLayout extends FrameLayout {

    public WrapNoSaveStateFrameLayout(Context context) {
        super(context);
    }

    public static WrapNoSaveStateFrameLayout wrap(View view) {
        WrapNoSaveStateFrameLayout wrapper = new WrapNoSaveStateFrameLayout(view.getContext());
        // The wrapper takes over the view's layout params when it had any, and the view is
        // re-added to fill the wrapper.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            wrapper.setLayoutParams(params);
        }
        wrapper.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return wrapper;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // dispatchFreezeSelfOnly and dispatchThawSelfOnly handle this view alone; no child's state
        // save or restore is reached through it.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
