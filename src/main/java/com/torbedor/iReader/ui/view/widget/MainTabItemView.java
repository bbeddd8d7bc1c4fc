/*
 * A bottom tab item built in code: a vertically centered column of a 24dp icon and 10sp text
 * filling a FrameLayout, with a 7dp red dot layered above it. Each setter that touches selection,
 * icons or free mode calls refresh, which picks the icon and the text color from the current
 * isSelected state, so these setters can be called in any order.
 */
package com.torbedor.iReader.ui.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.tools.Util;

/**
 * 底部 tab：上面图标、下面文字，选中时换成选中的图标和颜色；右上角可显示红点
 */
public class MainTabItemView extends FrameLayout {

    /**
     * Tab type given at construction; this class only stores it.
     */
    public final int type;

    private final ImageView mIcon;
    private final TextView mText;
    private final View mRedPoint;
    /**
     * Drawable resource ids; 0 means not set yet, and refresh then leaves the current image alone.
     */
    private int mIconNormal;
    private int mIconSelected;
    private boolean mIsFreeMode;

    public MainTabItemView(Context context, int type) {
        super(context);
        this.type = type;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        content.addView(mIcon, new LinearLayout.LayoutParams(Util.dipToPixel(context, 24), Util.dipToPixel(context, 24)));
        mText = new TextView(context);
        mText.setTextSize(10);
        mText.setGravity(Gravity.CENTER);
        content.addView(mText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mRedPoint = new View(context);
        mRedPoint.setBackgroundResource(R.drawable.main_tab_red_point);
        mRedPoint.setVisibility(GONE);
        // In a FrameLayout, horizontal centering plus a 14dp left margin puts the dot's center
        // 14dp right of the tab's center, just past the 24dp icon's right edge at 12dp, and 6dp
        // below the top.
        LayoutParams pointParams = new LayoutParams(Util.dipToPixel(context, 7), Util.dipToPixel(context, 7), Gravity.CENTER_HORIZONTAL);
        pointParams.leftMargin = Util.dipToPixel(context, 14);
        pointParams.topMargin = Util.dipToPixel(context, 6);
        addView(mRedPoint, pointParams);
        // Runs once before any icon is set, so only the text color is applied here; the icon
        // arrives with setTopIconResId.
        refresh();
    }

    /**
     * 免费模式下选中的文字用免费模式的颜色
     */
    public void setIsFreeMode(boolean isFreeMode) {
        mIsFreeMode = isFreeMode;
        refresh();
    }

    public void setTopIconResId(int normal, int selected) {
        mIconNormal = normal;
        mIconSelected = selected;
        refresh();
    }

    public void setBottomText(String text) {
        mText.setText(text);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so refresh reads the new isSelected value.
        super.setSelected(selected);
        refresh();
    }

    public void setRedPointShow(boolean show) {
        mRedPoint.setVisibility(show ? VISIBLE : GONE);
    }

    private void refresh() {
        int icon = isSelected() ? mIconSelected : mIconNormal;
        if (icon != 0) {
            mIcon.setImageResource(icon);
        }
        // Unselected text uses the normal color; selected text uses the free-mode color only when
        // mIsFreeMode is set.
        int color = !isSelected() ? R.color.main_tab_text_normal
                : mIsFreeMode ? R.color.main_tab_text_selected_free : R.color.main_tab_text_selected;
        mText.setTextColor(getResources().getColor(color));
    }
}
