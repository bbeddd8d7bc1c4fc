/*
 * Robolectric tests for the reading-preference page helpers. They cover the three logged analytics
 * events and their fixed page parameters, the layout sizes and scale helpers worked out for a
 * 360×720 mdpi screen, and the resource tables looked up by category. Both size-related tests call
 * PrefConfig.initLayoutSizes before their checks.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import static org.junit.Assert.assertEquals;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The qualifiers fix a 360×720 dp screen at mdpi density, one pixel per dp, which is where the
 * expected screenWidth 360 and screenHeight 720 come from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class PreferenceTest {

    @Test
    public void theThreeEventsCarryTheirTypeAndEntry() {
        // Draining first discards events left by earlier code, so the list read below holds just
        // the three logged here, in call order.
        BEvent.takePending();
        PreferenceEvents.logShowEvent("shelf");
        PreferenceEvents.logOpenEvent("mine");
        PreferenceEvents.logRestoreEvent("store");
        List<BEvent.Event> events = BEvent.takePending();
        // Each row gives the expected event name, cli_res_type and entry. The show call logs a
        // "show" event, while the open and restore calls both log "click" events told apart by
        // cli_res_type.
        String[][] expected = {{"show", "show", "shelf"}, {"click", "open", "mine"}, {"click", "restore", "store"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], events.get(i).name);
            // Every event carries the same page_type and page_name, whichever method logged it.
            assertEquals("read_prefer", events.get(i).params.get("page_type"));
            assertEquals("阅读偏好页面", events.get(i).params.get("page_name"));
            assertEquals(expected[i][1], events.get(i).params.get("cli_res_type"));
            assertEquals(expected[i][2], events.get(i).params.get("entry"));
        }
    }

    @Test
    public void layoutSizesScaleTheDesignToTheScreen() {
        PrefConfig.initLayoutSizes();
        assertEquals(360f, PrefConfig.screenWidth, 0f);
        assertEquals(720f, PrefConfig.screenHeight, 0f);
        assertEquals(460, PrefConfig.extendedWidth);
        assertEquals(100, PrefConfig.baseSize);
        assertEquals(200, PrefConfig.baseSizeDouble);
        assertEquals(63, PrefConfig.topOffset);
        // 60 - 720 * 10 / 640 (11) + 40
        assertEquals(89f, PrefConfig.radius, 0f);
        assertEquals(89f, PrefConfig.yOffsets[0], 0f);
        assertEquals(-89f, PrefConfig.xOffsets[6], 0f);

        assertEquals(50, PrefScaleUtil.scaleWidth(50));
        // The expected 112 matches 100 × 720 / 640 = 112.5 with the fraction dropped.
        assertEquals(112, PrefScaleUtil.scaleHeight(100));
        assertEquals(100, PrefScaleUtil.scaleWidthWithMargin(50));
        // (720 - 640) / 2 * 0.8 + 63
        assertEquals(95f, PrefScaleUtil.getCachedOffset(), 0f);
        // The expected 207 is the scaled height 112 plus the cached offset 95.
        assertEquals(207, PrefScaleUtil.scaleHeightWithOffset(100));
    }

    @Test
    public void resourcesAreLookedUpByCategoryAndCentresComputed() {
        // Sizes are set up first, since the centre checks below are built from
        // PrefConfig.itemSize268 and PrefConfig.sixtySize.
        PrefConfig.initLayoutSizes();
        PreferenceResources.initResources();
        assertEquals(com.vellelor.xincao.lianyue.R.color.color_7BBBFC, PreferenceResources.getCategoryColor(1));
        assertEquals(com.vellelor.xincao.lianyue.R.drawable.prefere_media_2nd_selected, PreferenceResources.getSelectedIcon(16));
        int[] position = PreferenceResources.getIconPosition(1);
        int[] center = PreferenceResources.getIconCenter(1);
        // A centre is the position moved by half of itemSize268, less sixtySize, the same way on
        // both axes.
        assertEquals(position[0] + PrefConfig.itemSize268 / 2 - PrefConfig.sixtySize, center[0]);
        assertEquals(position[1] + PrefConfig.itemSize268 / 2 - PrefConfig.sixtySize, center[1]);
        assertEquals(2, PreferenceResources.getPaddings(8).size());
        org.junit.Assert.assertNull(PreferenceResources.getSubIconPosition(8, 8));
        // The test passes only when this lookup throws NullPointerException; any returned value
        // runs on into fail().
        try {
            PreferenceResources.getNormalIcon(3);
            org.junit.Assert.fail();
        } catch (NullPointerException expected) {
            // An unknown category has no entry.
        }
    }
}
