/*
 * Builds static lookup tables, keyed by category id, that hold color and drawable resource ids and
 * screen-scaled geometry for the preference icons. initResources fills every table in one pass and
 * must run before any getter, since the getters only read the maps. Positions and offsets are {x,
 * y} pairs scaled through PrefScaleUtil, sizes are four width-scaled values, centers are derived
 * from positions, and paddings are pairs of five-value arrays converted from dip. Every table is
 * static, so all callers in the process share the same entries.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 偏好设置中的静态资源部分
 * Provide icons resources for every tab icon and tab sub icons of every tab.
 * Keys are category ids: 1 boy, 2 girl, 4 publish, 8 cartoon, 16 media.
 */
public class PreferenceResources {
    /**
     * Each Integer-valued map holds one resource id per category id.
     */
    private static HashMap<Integer, Integer> categoryColors = new HashMap<>();
    private static HashMap<Integer, Integer> normalIcons = new HashMap<>();
    private static HashMap<Integer, Integer> selectedIcons = new HashMap<>();
    private static HashMap<Integer, Integer> refreshIcons = new HashMap<>();

    /**
     * Each int[]-valued map holds one array per category: centers, positions and offsets are {x,
     * y} pixel pairs and sizes are four values; their getters return null for an unregistered id
     * instead of throwing.
     */
    private static HashMap<Integer, int[]> iconCenters = new HashMap<>();
    private static HashMap<Integer, int[]> iconPositions = new HashMap<>();
    private static HashMap<Integer, int[]> iconOffsets = new HashMap<>();
    private static HashMap<Integer, int[]> iconSizes = new HashMap<>();

    private static HashMap<Integer, Integer> openIcons = new HashMap<>();
    private static HashMap<Integer, Integer> plainIcons = new HashMap<>();
    private static HashMap<Integer, Integer> selectIcons = new HashMap<>();

    private static HashMap<Integer, Integer> addIcons = new HashMap<>();
    private static HashMap<Integer, Integer> categoryTintColors = new HashMap<>();
    /**
     * The outer key is a category id and the inner key is the id of another category whose sub
     * icon is placed; each inner map leaves out its own category.
     */
    private static HashMap<Integer, HashMap<Integer, int[]>> subIconPositions = new HashMap<>();
    /**
     * Per category, a list of two five-element arrays of pixel values.
     */
    private static HashMap<Integer, ArrayList<int[]>> paddings = new HashMap<>();

    /**
     * Every put replaces an existing key, so calling this again recomputes all scaled values from
     * the current PrefScaleUtil and Util results rather than adding duplicates.
     */
    public static void initResources() {
        categoryColors.put(1, R.color.color_7BBBFC);
        categoryColors.put(2, R.color.color_FC7786);
        categoryColors.put(8, R.color.color_FFBF07);
        categoryColors.put(4, R.color.color_71E1D0);
        categoryColors.put(16, R.color.color_BC81F2);

        categoryTintColors.put(1, R.color.color_A5DDFF);
        categoryTintColors.put(2, R.color.color_FDCFD7);
        categoryTintColors.put(8, R.color.color_FDDB86);
        categoryTintColors.put(4, R.color.color_A0D6E7);
        categoryTintColors.put(16, R.color.color_E4D2F8);

        normalIcons.put(1, R.drawable.prefere_boy_2nd);
        normalIcons.put(2, R.drawable.prefere_girl_2nd);
        normalIcons.put(4, R.drawable.prefere_publish_2nd);
        normalIcons.put(8, R.drawable.prefere_cartoon_2nd);
        normalIcons.put(16, R.drawable.prefere_media_2nd);

        selectedIcons.put(1, R.drawable.prefere_boy_2nd_selected);
        selectedIcons.put(2, R.drawable.prefere_girl_2nd_selected);
        selectedIcons.put(4, R.drawable.prefere_publish_2nd_selected);
        selectedIcons.put(8, R.drawable.prefere_cartoon_2nd_selected);
        selectedIcons.put(16, R.drawable.prefere_media_2nd_selected);

        refreshIcons.put(1, R.drawable.prefere_boy_refresh);
        refreshIcons.put(2, R.drawable.prefere_girl_refresh);
        refreshIcons.put(4, R.drawable.prefere_publish_refresh);
        refreshIcons.put(8, R.drawable.prefere_cartoon_refresh);
        refreshIcons.put(16, R.drawable.prefere_media_refresh);

        openIcons.put(1, R.drawable.prefere_boy_open);
        openIcons.put(2, R.drawable.prefere_girl_open);
        openIcons.put(4, R.drawable.prefere_publish_open);
        openIcons.put(8, R.drawable.prefere_cartoon_open);
        openIcons.put(16, R.drawable.prefere_media_open);

        plainIcons.put(1, R.drawable.prefere_boy);
        plainIcons.put(2, R.drawable.prefere_girl);
        plainIcons.put(4, R.drawable.prefere_publish);
        plainIcons.put(8, R.drawable.prefere_cartoon);
        plainIcons.put(16, R.drawable.prefere_media);

        addIcons.put(1, R.drawable.prefere_boy_add);
        addIcons.put(2, R.drawable.prefere_girl_add);
        addIcons.put(4, R.drawable.prefere_publish_add);
        addIcons.put(8, R.drawable.prefere_cartoon_add);
        addIcons.put(16, R.drawable.prefere_media_add);

        selectIcons.put(1, R.drawable.prefere_boy_select);
        selectIcons.put(2, R.drawable.prefere_girl_select);
        selectIcons.put(4, R.drawable.prefere_publish_select);
        selectIcons.put(8, R.drawable.prefere_cartoon_select);
        selectIcons.put(16, R.drawable.prefere_media_select);

        // Each pair is {x, y}: the first value is scaled with scaleWidthWithMargin, the second
        // with scaleHeightWithOffset, the same order used by iconPositions and the sub icon
        // tables.
        iconOffsets.put(8, new int[]{PrefScaleUtil.scaleWidthWithMargin(-18), PrefScaleUtil.scaleHeightWithOffset(10)});
        iconOffsets.put(4, new int[]{PrefScaleUtil.scaleWidthWithMargin(138), PrefScaleUtil.scaleHeightWithOffset(-10)});
        iconOffsets.put(2, new int[]{PrefScaleUtil.scaleWidthWithMargin(98), PrefScaleUtil.scaleHeightWithOffset(260)});
        iconOffsets.put(1, new int[]{PrefScaleUtil.scaleWidthWithMargin(-46), PrefScaleUtil.scaleHeightWithOffset(183)});
        iconOffsets.put(16, new int[]{PrefScaleUtil.scaleWidthWithMargin(206), PrefScaleUtil.scaleHeightWithOffset(130)});

        // All four values go through scaleWidth only, so they follow screen width and not height.
        iconSizes.put(8, new int[]{PrefScaleUtil.scaleWidth(139.0F), PrefScaleUtil.scaleWidth(142.0F), PrefScaleUtil.scaleWidth(132.0F), PrefScaleUtil.scaleWidth(150.0F)});
        iconSizes.put(4, new int[]{PrefScaleUtil.scaleWidth(142.0F), PrefScaleUtil.scaleWidth(148.0F), PrefScaleUtil.scaleWidth(128.0F), PrefScaleUtil.scaleWidth(135.0F)});
        iconSizes.put(2, new int[]{PrefScaleUtil.scaleWidth(133.0F), PrefScaleUtil.scaleWidth(142.0F), PrefScaleUtil.scaleWidth(143.0F), PrefScaleUtil.scaleWidth(150.0F)});
        iconSizes.put(1, new int[]{PrefScaleUtil.scaleWidth(133.0F), PrefScaleUtil.scaleWidth(142.0F), PrefScaleUtil.scaleWidth(146.0F), PrefScaleUtil.scaleWidth(130.0F)});
        iconSizes.put(16, new int[]{PrefScaleUtil.scaleWidth(136.0F), PrefScaleUtil.scaleWidth(146.0F), PrefScaleUtil.scaleWidth(143.0F), PrefScaleUtil.scaleWidth(143.0F)});

        // Must be filled before iconCenters below, because computeIconCenter reads these entries
        // through getIconPosition; moving the center computation above this block would make it
        // index a null array.
        iconPositions.put(8, new int[]{PrefScaleUtil.scaleWidthWithMargin(0), PrefScaleUtil.scaleHeightWithOffset(0)});
        iconPositions.put(4, new int[]{PrefScaleUtil.scaleWidthWithMargin(112), PrefScaleUtil.scaleHeightWithOffset(-4)});
        iconPositions.put(2, new int[]{PrefScaleUtil.scaleWidthWithMargin(91), PrefScaleUtil.scaleHeightWithOffset(170)});
        iconPositions.put(1, new int[]{PrefScaleUtil.scaleWidthWithMargin(0), PrefScaleUtil.scaleHeightWithOffset(160)});
        iconPositions.put(16, new int[]{PrefScaleUtil.scaleWidthWithMargin(110), PrefScaleUtil.scaleHeightWithOffset(135)});

        // Sub icon positions
        HashMap<Integer, int[]> cartoonPositions = new HashMap<>();
        // Where each of the other four categories' sub icons sits when category 8 is the key, in
        // the same scaled {x, y} form as iconPositions.
        cartoonPositions.put(4, new int[]{PrefScaleUtil.scaleWidthWithMargin(245), PrefScaleUtil.scaleHeightWithOffset(-14)});
        cartoonPositions.put(2, new int[]{PrefScaleUtil.scaleWidthWithMargin(103), PrefScaleUtil.scaleHeightWithOffset(260)});
        cartoonPositions.put(1, new int[]{PrefScaleUtil.scaleWidthWithMargin(-46), PrefScaleUtil.scaleHeightWithOffset(235)});
        cartoonPositions.put(16, new int[]{PrefScaleUtil.scaleWidthWithMargin(216), PrefScaleUtil.scaleHeightWithOffset(172)});

        HashMap<Integer, int[]> publishPositions = new HashMap<>();
        publishPositions.put(8, new int[]{PrefScaleUtil.scaleWidthWithMargin(-59), PrefScaleUtil.scaleHeightWithOffset(5)});
        publishPositions.put(2, new int[]{PrefScaleUtil.scaleWidthWithMargin(82), PrefScaleUtil.scaleHeightWithOffset(265)});
        publishPositions.put(1, new int[]{PrefScaleUtil.scaleWidthWithMargin(-43), PrefScaleUtil.scaleHeightWithOffset(167)});
        publishPositions.put(16, new int[]{PrefScaleUtil.scaleWidthWithMargin(246), PrefScaleUtil.scaleHeightWithOffset(242)});

        HashMap<Integer, int[]> boyPositions = new HashMap<>();
        boyPositions.put(8, new int[]{PrefScaleUtil.scaleWidthWithMargin(-15), PrefScaleUtil.scaleHeightWithOffset(-4)});
        boyPositions.put(2, new int[]{PrefScaleUtil.scaleWidthWithMargin(216), PrefScaleUtil.scaleHeightWithOffset(310)});
        boyPositions.put(4, new int[]{PrefScaleUtil.scaleWidthWithMargin(151), PrefScaleUtil.scaleHeightWithOffset(-4)});
        boyPositions.put(16, new int[]{PrefScaleUtil.scaleWidthWithMargin(241), PrefScaleUtil.scaleHeightWithOffset(131)});

        HashMap<Integer, int[]> mediaPostions = new HashMap<>();
        mediaPostions.put(8, new int[]{PrefScaleUtil.scaleWidthWithMargin(-53), PrefScaleUtil.scaleHeightWithOffset(8)});
        mediaPostions.put(2, new int[]{PrefScaleUtil.scaleWidthWithMargin(0), PrefScaleUtil.scaleHeightWithOffset(325)});
        mediaPostions.put(1, new int[]{PrefScaleUtil.scaleWidthWithMargin(-61), PrefScaleUtil.scaleHeightWithOffset(171)});
        mediaPostions.put(4, new int[]{PrefScaleUtil.scaleWidthWithMargin(107), PrefScaleUtil.scaleHeightWithOffset(-30)});

        HashMap<Integer, int[]> girlPositions = new HashMap<>();
        girlPositions.put(4, new int[]{PrefScaleUtil.scaleWidthWithMargin(53), PrefScaleUtil.scaleHeightWithOffset(-8)});
        girlPositions.put(8, new int[]{PrefScaleUtil.scaleWidthWithMargin(-53), PrefScaleUtil.scaleHeightWithOffset(121)});
        girlPositions.put(1, new int[]{PrefScaleUtil.scaleWidthWithMargin(-53), PrefScaleUtil.scaleHeightWithOffset(316)});
        girlPositions.put(16, new int[]{PrefScaleUtil.scaleWidthWithMargin(225), PrefScaleUtil.scaleHeightWithOffset(4)});

        // getSubIconPosition looks up this outer map first, so only the five ids registered here
        // can be used as its first argument.
        subIconPositions.put(8, cartoonPositions);
        subIconPositions.put(4, publishPositions);
        subIconPositions.put(1, boyPositions);
        subIconPositions.put(16, mediaPostions);
        subIconPositions.put(2, girlPositions);

        // Each center is derived from the position filled above; computeIconCenter shows the
        // arithmetic with numbers.
        iconCenters.put(8, computeIconCenter(8));
        iconCenters.put(4, computeIconCenter(4));
        iconCenters.put(2, computeIconCenter(2));
        iconCenters.put(1, computeIconCenter(1));
        iconCenters.put(16, computeIconCenter(16));

        // Every padding array starts with 0; dipToPixel2 converts from dip and any sign is applied
        // after conversion, as in -dipToPixel2(5) for the boy and -dipToPixel2(15) for the girl
        // tables.
        ArrayList<int[]> cartoonPaddings = new ArrayList<>();
        cartoonPaddings.add(new int[]{0, Util.dipToPixel2(6), Util.dipToPixel2(15), 0, 0});
        cartoonPaddings.add(new int[]{0, Util.dipToPixel2(15), 0, Util.dipToPixel2(15), 0});
        PreferenceResources.paddings.put(8, cartoonPaddings);

        ArrayList<int[]> publishPaddings = new ArrayList<>();
        publishPaddings.add(new int[]{0, Util.dipToPixel2(10), Util.dipToPixel2(3), Util.dipToPixel2(10), 0});
        publishPaddings.add(new int[]{0, Util.dipToPixel2(7), 0, Util.dipToPixel2(10), Util.dipToPixel2(6)});
        PreferenceResources.paddings.put(4, publishPaddings);

        ArrayList<int[]> boyPaddings = new ArrayList<>();
        boyPaddings.add(new int[]{0, -Util.dipToPixel2(5), Util.dipToPixel2(10), Util.dipToPixel2(15), 0});
        boyPaddings.add(new int[]{0, Util.dipToPixel2(15), Util.dipToPixel2(15), Util.dipToPixel2(10), 0});
        PreferenceResources.paddings.put(1, boyPaddings);

        ArrayList<int[]> mediaPaddings = new ArrayList<>();
        mediaPaddings.add(new int[]{0, Util.dipToPixel2(6), Util.dipToPixel2(12), Util.dipToPixel2(15), Util.dipToPixel2(7)});
        mediaPaddings.add(new int[]{0, Util.dipToPixel2(4), Util.dipToPixel2(7), Util.dipToPixel2(15), 0});
        PreferenceResources.paddings.put(16, mediaPaddings);

        ArrayList<int[]> girlPaddings = new ArrayList<>();
        girlPaddings.add(new int[]{0, Util.dipToPixel2(8), Util.dipToPixel2(15), 0, 0});
        girlPaddings.add(new int[]{0, -Util.dipToPixel2(15), Util.dipToPixel2(0), Util.dipToPixel2(8), 0});
        PreferenceResources.paddings.put(2, girlPaddings);
    }

    /**
     * Unboxes the stored Integer, so this and the other color and icon getters below throw
     * NullPointerException for an id that initResources has not registered.
     */
    public static int getCategoryColor(int categoryId) {
        return categoryColors.get(categoryId);
    }

    public static int getCategoryTint(int categoryId) {
        return categoryTintColors.get(categoryId);
    }

    public static int getSelectedIcon(int categoryId) {
        return selectedIcons.get(categoryId);
    }

    public static int getRefreshIcon(int categoryId) {
        return refreshIcons.get(categoryId);
    }

    public static int getNormalIcon(int categoryId) {
        return normalIcons.get(categoryId);
    }

    public static int getOpenIcon(int categoryId) {
        return openIcons.get(categoryId);
    }

    public static int getPlainIcon(int categoryId) {
        return plainIcons.get(categoryId);
    }

    public static int getSelectIcon(int categoryId) {
        return selectIcons.get(categoryId);
    }

    public static int getAddIcon(int categoryId) {
        return addIcons.get(categoryId);
    }

    /**
     * Chained lookup: an unregistered outer id throws NullPointerException, while a registered
     * category asked for its own id, or for any sub id not in its inner map, returns null.
     */
    public static int[] getSubIconPosition(int categoryId, int subCategoryId) {
        return subIconPositions.get(categoryId).get(subCategoryId);
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by every later
     * caller.
     */
    public static ArrayList<int[]> getPaddings(int categoryId) {
        return paddings.get(categoryId);
    }

    /**
     * Returns the stored array, not a copy; writing into it changes the shared value for every
     * later caller, and the same holds for the offset, size and position getters.
     */
    public static int[] getIconCenter(int categoryId) {
        return iconCenters.get(categoryId);
    }

    public static int[] getDefaultMargins() {
        return PrefConfig.categoryIds;
    }

    public static int[] getIconOffset(int categoryId) {
        return iconOffsets.get(categoryId);
    }

    public static int[] getIconSize(int categoryId) {
        return iconSizes.get(categoryId);
    }

    public static int[] getIconPosition(int categoryId) {
        return iconPositions.get(categoryId);
    }

    /**
     * Moves the stored position by half of PrefConfig.itemSize268 minus PrefConfig.sixtySize on
     * both axes, using integer division. For example, with a position of {100, 40}, itemSize268 =
     * 201 and sixtySize = 50, 201/2 gives 100, so the result is {100+100-50, 40+100-50} = {150,
     * 90}.
     */
    private static int[] computeIconCenter(int categoryId) {
        int[] iconPos = getIconPosition(categoryId);
        return new int[] {
                (iconPos[0] + PrefConfig.itemSize268/2 - PrefConfig.sixtySize),
                (iconPos[1] + PrefConfig.itemSize268/2 - PrefConfig.sixtySize)
        };
    }
}
