/*
 * Builds drawables from the page and title-bar color resources of the current resources.
 */
package com.torbedor.iReader.tools;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.app.APP;

/**
 * 当前主题的背景
 */
public class ThemeUtil {

    public static Drawable getContentBackground() {
        return new ColorDrawable(APP.getResources().getColor(R.color.page_bg));
    }

    public static Drawable getTitleBarBackground() {
        return new ColorDrawable(APP.getResources().getColor(R.color.title_bar_bg));
    }
}
