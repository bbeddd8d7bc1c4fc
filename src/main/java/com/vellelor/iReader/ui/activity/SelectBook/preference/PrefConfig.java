/*
 * Holds shared static configuration for the preference screen: fixed category ids paired with
 * display names, the size of the 360 by 640 design canvas, and pixel sizes for the current screen.
 * The pixel fields stay zero until initLayoutSizes runs, and PrefScaleUtil and PrefAnimations read
 * them afterwards.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/* 用于配置的一览表 */
public class PrefConfig {
    /**
     * Computed once when the class loads, not in initLayoutSizes.
     */
    public static final int dip50 = Util.dipToPixel2(50);
    public static final float designWidth = 360f;
    public static final float designHeight = 640f;
    public static final float scaleFull = 1f;
    public static final float scaleSelected = 0.9f;
    public static final float scaleSmall = 0.6f;
    /**
     * Parallel to categoryNames and categoryCodes: index i of each array describes the same
     * category, so all three must keep the same length and order.
     */
    public static final int[] categoryIds = new int[]{8, 4, 1, 16, 2};
    public static final String[] categoryNames = new String[]{"漫画", "出版", "男频", "音频", "女频"};
    public static final int[] categoryCodes = new int[]{436, 78, 1, 5, 3};
    public static final int[] comicSortId = new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    public static final String[] comicCategoryNames = new String[]{"恋爱物语", "热血冒险", "玄幻魔幻", "小说改编",
            "搞笑日常", "青春校园", "悬疑猎奇", "儿童漫画"};
    public static final int[] bookCategoryId = new int[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09,
            0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f, 0x10, 0x11, 0x12, 0x13, 0x14, 0x15};
    public static final String[] articleCategoryNames = new String[]{"小说传记", "青春励志", "文学社科", "少儿亲子",
            "历史名著", "国学养生", "考试教辅", "哲学心理", "两性孕产", "经济管理", "休闲美食", "外文", "医学", "理财",
            "计算机", "健身时尚", "艺术", "政治军事", "宗教", "科普", "旅游"};
    public static final int[] frequencyNameId = new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    public static final String[] channelCategoryNames = new String[]{"都市", "玄幻仙侠", "悬疑", "历史军事",
            "科幻", "校园", "游戏竞技", "武侠奇幻"};
    public static final int[] readerTagId = new int[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
    public static final String[] readerTagName = new String[]{"现代言情", "古代言情", "惊悚/恐怖", "幻想言情",
            "青春校园",
            "推理悬疑", "轻小说", "同人作品"};
    public static final int[] linyuTypeId = new int[]{0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08};
    public static final String[] linyuTypeSub = new String[]{"言情小说", "文学社科",
            "悬疑推理", "穿越武侠", "都市玄幻", "亲子儿童", "官场商战", "历史军事"};
    public static int baseSize;// 基础size
    public static int extendedWidth;
    public static int baseSizeDouble;
    public static int smallSize;
    public static int largeSize;
    public static int smallSizeDouble;
    public static int itemSize98;
    public static int itemSize268;
    public static int bottomMargin;
    public static int iconSize;
    public static float screenHeight;
    public static float screenWidth;
    public static int topOffset;
    public static int itemSize86;
    public static int spacing;
    public static int sixtySize;
    public static float radius;
    public static float radiusX;
    public static float radiusY;
    public static float[] xOffsets;
    public static float[] yOffsets;
    /**
     * Filled once by the static block with five name arrays in this order: comic, article,
     * channel, linyuTypeSub, readerTagName. Callers that index it depend on that order.
     */
    public static ArrayList tagNames = new ArrayList();

    static {
        tagNames.add(comicCategoryNames);
        tagNames.add(articleCategoryNames);
        tagNames.add(channelCategoryNames);
        tagNames.add(linyuTypeSub);
        tagNames.add(readerTagName);
    }

    /**
     * Sets the screen-dependent sizes. It must run before any view on this screen is built, and
     * before PrefScaleUtil.getCachedOffset is first called, because that method keeps its first
     * result.
     */
    public static void initLayoutSizes() {
        screenHeight = Device.DisplayHeight();
        screenWidth = Device.DisplayWidth();
        extendedWidth = Device.DisplayWidth() + Util.dipToPixel2(100);
        // screenWidth and screenHeight are assigned above first, because every scaleWidth and
        // scaleHeight call reads them.
        topOffset = PrefScaleUtil.scaleHeight(56);
        baseSize = PrefScaleUtil.scaleWidth(100);
        baseSizeDouble = baseSize << 1;   // * 2
        sixtySize = PrefScaleUtil.scaleWidth(60);
        largeSize = baseSize << 1;
        smallSize = PrefScaleUtil.scaleWidth(40);
        smallSizeDouble = smallSize << 1;
        itemSize86 = PrefScaleUtil.scaleWidth(86);
        itemSize98 = PrefScaleUtil.scaleWidth(98);
        itemSize268 = PrefScaleUtil.scaleWidth(268);
        bottomMargin = PrefScaleUtil.scaleWidth(7);
        iconSize = PrefScaleUtil.scaleWidth(44);
        spacing = PrefScaleUtil.scaleWidth(35);
        // On a 1080 by 1920 screen, sixtySize is 180, the height term is 30 and smallSize is 120,
        // so radius is 180 - 30 + 120 = 270 and radiusY is about 210.3.
        radius = sixtySize - PrefScaleUtil.scaleHeight(10) + smallSize;
        radiusX = radius;
        radiusY = radiusX * 0.77894736842105263157894736842105f;
        // Eight points around a circle, one per slot: slot 0 is straight below (0, radius), slot 2
        // to the right, slot 4 above and slot 6 to the left. Each diagonal slot uses radiusY on
        // both axes.
        xOffsets = new float[]{0, radiusY, radiusX, radiusY, 0, -radiusY, -radiusX, -radiusY};
        yOffsets = new float[]{radius, radiusY, 0, -radiusY, -radius, -radiusY, 0, radiusY};
    }
}
