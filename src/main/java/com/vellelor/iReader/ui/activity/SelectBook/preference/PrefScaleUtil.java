/*
 * Converts sizes on the 360 by 640 design canvas into pixels for the current screen, truncating
 * toward zero. For example, scaleWidth(100) on a 1080-pixel-wide screen returns 300.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

public class PrefScaleUtil {

    private static float cachedOffset;

    /* 按设计稿宽度换算为屏幕像素 */
    public static int scaleWidth(float index) {
        float rate = index / PrefConfig.designWidth;
        return (int) (rate * PrefConfig.screenWidth);
    }

    public static int scaleHeight(int index) {
        float rate = index / PrefConfig.designHeight;
        return (int) (rate * PrefConfig.screenHeight);
    }

    public static int scaleHeightWithOffset(int index) {
        float rate = index / PrefConfig.designHeight;
        return (int) (rate * PrefConfig.screenHeight + getCachedOffset());
    }

    public static int scaleWidthWithMargin(int index) {
        float rate = index / PrefConfig.designWidth;
        return (int) (rate * PrefConfig.screenWidth + PrefConfig.dip50);
    }

    /* 屏幕比16:9更长时的纵向偏移，再加上顶部偏移 */
    public static float getCachedOffset() {
        // Zero marks the value as not yet computed. On a 1080 by 2340 screen: (2340 - 1920) / 2 =
        // 210, times 0.8 is 168, plus topOffset.
        if (cachedOffset == 0) {
            cachedOffset = (PrefConfig.screenHeight - PrefConfig.screenWidth * (16f / 9)) / 2;
            cachedOffset *= 0.8f;
            if (cachedOffset < 0) {
                cachedOffset = 0f;
            }
            cachedOffset += PrefConfig.topOffset;
        }
        return cachedOffset;
    }

}
