/*
 * A full-screen FrameLayout that adds one SinglePrefContainer for each category id as soon as it
 * is constructed, and starts each one drifting on its own endless float path. It sizes itself to
 * PrefConfig.extendedWidth and pins every child to its top-left corner, so
 * PrefConfig.initLayoutSizes must run before construction.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class PrefRootView extends FrameLayout {

    public PrefRootView(@NonNull Context context) {
        super(context);
        addPrefContainers(context);
    }

    public PrefRootView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addPrefContainers(context);
    }

    public PrefRootView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addPrefContainers(context);
    }

    private void addPrefContainers(Context context) {
        for (int flag : PrefLayoutHelper.getCategoryIds()) {
            SinglePrefContainer singlePrefContainer = new SinglePrefContainer(context);
            // The tag must be set before initViews, because the container reads getTag() as an int
            // while it builds its children.
            singlePrefContainer.setTag(flag);
            singlePrefContainer.initViews();
            addView(singlePrefContainer, PrefConfig.extendedWidth, DeviceInfor.DisplayHeight());
            ArrayList<int[]> arrayList = PrefLayoutHelper.getFloatPath(flag);
            // The first array in the path is the x keyframes and the second is the y keyframes;
            // each needs at least five entries.
            PrefAnimations.playTranslation(singlePrefContainer, 0, arrayList.get(0), arrayList.get(1));
        }
    }

    /**
     * Places every child at (0, 0) at its measured size, whatever bounds this view was given.
     */
    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, getChildAt(i).getMeasuredWidth() + 0, getChildAt(i).getMeasuredHeight() + 0);
        }
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure still measures the children; the line after it replaces only this view's
        // own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int dh = DeviceInfor.DisplayHeight();
        /* 4.4以下减去状态栏高度 */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            dh -= Util.getStatusBarHeight();
        }
        // The width is the display width plus the extra margin from PrefConfig, so content can
        // drift sideways past the screen edge.
        setMeasuredDimension(PrefConfig.extendedWidth, dh);
    }

    /**
     * Casts every child to SinglePrefContainer, so this view must contain no other kind of child.
     */
    public void setChildClickListener(IClickListener iClickListener) {
        for (int i = 0; i < getChildCount(); i++) {
            SinglePrefContainer singlePrefContainer = (SinglePrefContainer) getChildAt(i);
            singlePrefContainer.setIClickListener(iClickListener);
        }
    }
}
