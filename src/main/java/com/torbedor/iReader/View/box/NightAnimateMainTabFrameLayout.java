/*
 * Frame layout that pins a horizontal tab bar of fixed height to the bottom. The page added at
 * index 0 gets a bottom margin of the same height, so the bar never covers it. Tabs are added with
 * equal weight and also kept in a list for lookup by index. The bar is attached only on the first
 * addTabView, so a layout with no tabs shows no bar.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页容器：底部是 tab 栏，tab 页面放在下标 0 处，位于 tab 栏之上；其他视图盖在最上层
 */
public class NightAnimateMainTabFrameLayout extends FrameLayout {

    private final LinearLayout mTabBar;
    private final List<View> mTabViews = new ArrayList<>();
    private final int mTabBarHeight;

    public NightAnimateMainTabFrameLayout(Context context) {
        super(context);
        // 56dp is converted to pixels once. Both the bar height and the page's bottom margin use
        // this value; at density 3 it is 168px.
        mTabBarHeight = Util.dipToPixel(context, 56);
        mTabBar = new LinearLayout(context);
        mTabBar.setOrientation(LinearLayout.HORIZONTAL);
        mTabBar.setBackgroundColor(getResources().getColor(R.color.main_tab_bar_bg));
    }

    public void addTabView(View tabView) {
        if (mTabBar.getParent() == null) {
            // addView without an index appends the bar (index -1), so it draws above children
            // added earlier and is not caught by the index-0 rule below.
            addView(mTabBar, new LayoutParams(LayoutParams.MATCH_PARENT, mTabBarHeight, Gravity.BOTTOM));
        }
        // Zero width with weight 1 splits the bar evenly. For example, four tabs on a 1080px bar
        // get 270px each.
        mTabBar.addView(tabView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mTabViews.add(tabView);
    }

    /**
     * @return 下标处的 tab，越界时为 null
     */
    public View getTabView(int index) {
        return index >= 0 && index < mTabViews.size() ? mTabViews.get(index) : null;
    }

    public int getTabCount() {
        return mTabViews.size();
    }

    public void clearTabViews() {
        // Empties the bar but leaves it attached, so a later addTabView reuses it without adding
        // it twice.
        mTabBar.removeAllViews();
        mTabViews.clear();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // tab 页面留出底部 tab 栏的高度
        if (index == 0 && child != mTabBar) {
            // Only width and height are carried over from the given params. Gravity and other
            // margins are dropped, and the bottom margin is set below.
            LayoutParams pageParams = new LayoutParams(params.width, params.height);
            pageParams.bottomMargin = mTabBarHeight;
            params = pageParams;
        }
        super.addView(child, index, params);
    }
}
