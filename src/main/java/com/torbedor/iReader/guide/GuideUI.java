/*
 * Shows a full-screen mask with a centered label over an activity's root view; one tap on the mask
 * removes it. postShow waits for the anchor's message queue, show adds the mask only when no
 * earlier one from this instance is still attached, and each display is reported to GuideUtil
 * under its key so that guide's version is stored.
 */
package com.torbedor.iReader.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.xincao.lianyue.R;

/**
 * 引导浮层：盖在界面最上层，点击任意处关闭
 */
public class GuideUI {

    /**
     * Last mask this instance added; it stays set after removal, so show checks its parent rather
     * than null.
     */
    private View mGuideView;

    public void postShow(final Activity activity, final View anchor, final String key) {
        // Posting through the anchor defers the work to the UI thread's queue, after the anchor
        // has had a chance to attach to a window.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // Falls back to the anchor's context when no activity is given; the mask is added
                // to the anchor's root view.
                show(activity != null ? activity : anchor.getContext(), (ViewGroup) anchor.getRootView(), key);
            }
        });
    }

    private void show(Context context, final ViewGroup root, String key) {
        // Prevents stacking: a second show is skipped while the previous mask is attached, and
        // allowed again once a tap has removed it.
        if (mGuideView != null && mGuideView.getParent() != null) {
            return;
        }
        FrameLayout guide = new FrameLayout(context);
        guide.setBackgroundColor(context.getResources().getColor(R.color.guide_mask));
        TextView text = new TextView(context);
        text.setText(R.string.guide_know);
        text.setTextColor(Color.WHITE);
        text.setTextSize(16);
        guide.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The click listener sits on the whole mask, so a tap anywhere closes it, and the mask
        // absorbs touches meant for views underneath.
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(v);
            }
        });
        root.addView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGuideView = guide;
        // Recording happens when the mask is added, not when it is dismissed.
        GuideUtil.onGuideShown(key);
    }
}
