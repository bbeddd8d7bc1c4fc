/*
 * Checks MainTabConfig's two bottom-tab lists: the normal list, and the free list, whose contents
 * follow FreeControl's mode, its welfare flag and the KEY_FIRST_EDITION_PINGBI preference. Each
 * tab click is recorded as a BEvent whose cli_res_name is the tab name, and the click also sets
 * the launcher type that LauncherTypeHelper reports. The free list is cached, so tests rebuild it
 * with getFreeTabs after a mode change. categoryTabIndex and mineTabIndex are updated on each
 * build. Channel and welfare URLs are built on the host of AppTestCase's server.
 */
package com.torbedor.iReader.bookshelf.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.torbedor.iReader.AppTestCase;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.LauncherTypeHelper;
import com.torbedor.iReader.free.FreeControl;
import com.torbedor.iReader.free.FreeData;
import com.torbedor.iReader.ui.fragment.WebFragment;

import java.util.List;

import org.junit.Test;

public class MainTabConfigTest extends AppTestCase {

    /**
     * Applies a free-mode config parsed from JSON; showWelfare decides whether the free list gets
     * a welfare tab.
     */
    private static void mode(int mode, boolean welfare) throws Exception {
        FreeControl.getInstance().changeMode(FreeData.parse("{\"mode\":" + mode + ",\"showWelfare\":" + welfare + "}"));
    }

    /** The launcher type and the tab name recorded for a click at each position. */
    private static String clicks(boolean freeMode, int count) {
        // The queue is drained before each click and the last event after it is read, so events
        // from earlier clicks or other sources cannot be mistaken for the click's own event.
        StringBuilder out = new StringBuilder();
        for (int position = 0; position < count; position++) {
            BEvent.takePending();
            if (freeMode) {
                MainTabConfig.trackTabClickFreeMode(position);
            } else {
                MainTabConfig.trackTabClick(position);
            }
            List<BEvent.Event> events = BEvent.takePending();
            // Each entry is the launcher type digit followed by the tab name, as in 1书架 for
            // position 0.
            out.append(LauncherTypeHelper.getLauncherType()).append(events.get(events.size() - 1).params.get("cli_res_name")).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void normalClicksRecordTheLauncherTypeAndName() {
        // The five normal tabs map to launcher types 1, 6, 4, 3 and 5. With the preference set,
        // the VIP and 听书 tabs drop out and three tabs remain.
        assertEquals("1书架 6书城 4VIP 3听书 5我的", clicks(false, 5));
        SPHelper.getInstance().setBoolean("KEY_FIRST_EDITION_PINGBI", true);
        assertEquals("1书架 6书城 5我的", clicks(false, 3));
    }

    @Test
    public void freeClicksFollowTheFreeListThatWasBuilt() throws Exception {
        // With welfare on, the free list has the welfare tab third and the category tab fourth,
        // with launcher types 9 and 7.
        mode(1, true);
        MainTabConfig.getFreeTabs();
        assertEquals("1书架 6书城 9福利 7分类 5我的", clicks(true, 5));

        mode(1, false);
        MainTabConfig.getFreeTabs();
        // Without welfare, the category tab moves up to third place.
        assertEquals("1书架 6书城 7分类 5我的", clicks(true, 4));
    }

    @Test
    public void switchTabUsesTheFreeMappingInFreeAndLiteMode() throws Exception {
        MainTabConfig.getFreeTabs();
        // Before any mode change, position 2 maps to type 4 as in the normal list. In mode 3, the
        // same position gives 7, the category entry of the free list.
        MainTabConfig.switchTab(2);
        assertEquals(4, LauncherTypeHelper.getLauncherType());
        mode(3, false);
        MainTabConfig.switchTab(2);
        assertEquals(7, LauncherTypeHelper.getLauncherType());
    }

    @Test
    public void freeListIndicesMoveWithTheWelfareTab() throws Exception {
        mode(1, true);
        assertEquals(5, MainTabConfig.getFreeTabs().size());
        assertEquals(3, MainTabConfig.categoryTabIndex);
        assertEquals(4, MainTabConfig.mineTabIndex);
        // The welfare fragment is a WebFragment whose url argument carries the URL-encoded
        // /free/welfare path.
        assertTrue(((WebFragment) MainTabConfig.createFreeFragment(2)).getArguments().getString("url").contains("%2Ffree%2Fwelfare"));
        assertEquals("分类", MainTabConfig.createFreeFragment(3).getArguments().getString("channelName"));

        // changeMode clears the cached free list, which is then built without welfare.
        mode(1, false);
        assertEquals(4, MainTabConfig.getFreeTabs().size());
        assertEquals(2, MainTabConfig.categoryTabIndex);
        assertEquals(3, MainTabConfig.mineTabIndex);
        assertEquals("分类", MainTabConfig.createFreeFragment(2).getArguments().getString("channelName"));

        // The cache is cleared so that the next build reads the preference. With it set, the
        // category tab goes and categoryTabIndex becomes NO_TAB.
        MainTabConfig.clearTabCache();
        SPHelper.getInstance().setBoolean("KEY_FIRST_EDITION_PINGBI", true);
        assertEquals(3, MainTabConfig.getFreeTabs().size());
        assertEquals(MainTabConfig.NO_TAB, MainTabConfig.categoryTabIndex);
        assertEquals(2, MainTabConfig.mineTabIndex);
    }

    @Test
    public void clearTabCacheDropsOnlyTheFreeList() {
        List<MainTabConfig.BookStoreBottomTab> normal = MainTabConfig.getNormalTabs();
        List<MainTabConfig.BookStoreBottomTab> free = MainTabConfig.getFreeTabs();
        // Repeated calls return the same cached free list until clearTabCache, which leaves the
        // normal list's instance as it was.
        assertSame(free, MainTabConfig.getFreeTabs());
        MainTabConfig.clearTabCache();
        assertNotSame(free, MainTabConfig.getFreeTabs());
        assertSame(normal, MainTabConfig.getNormalTabs());
    }

    @Test
    public void channelAndWelfareArguments() {
        Bundle channel = MainTabConfig.buildChannelArguments("/channel?key=vip", "VIP", true, false);
        // The host is put before a path that starts with a slash. Because the path already holds a
        // ?, p2=0 and pca=channel-visit are appended after an &.
        assertEquals(server.getHost() + "/channel?key=vip&p2=0&pca=channel-visit", channel.getString("url"));
        assertTrue(channel.getBoolean("isMultiTab"));
        assertFalse(channel.getBoolean("isBookLibrary"));
        assertEquals("VIP", channel.getString("channelName"));
        // A path without a ? gets the same parameters after a new ?.
        assertTrue(MainTabConfig.buildChannelArguments("plugin/x", "x", false, true).getString("url").endsWith("?p2=0&pca=channel-visit"));

        Bundle welfare = MainTabConfig.buildWelfareArguments();
        assertEquals("福利", welfare.getString("channelName"));
        assertEquals(1000, welfare.getInt("handleNviAgainInterval"));
        // Unlike the channel URL, the welfare URL is URL-encoded as a whole, host included.
        assertEquals(java.net.URLEncoder.encode(server.getHost() + "/free/welfare?key=sign&p2=0"), welfare.getString("url"));
    }

    @Test
    public void selectionChecksReadTheCurrentPosition() throws Exception {
        // currentIndex is set directly and compared with positions in the list in use, here the
        // normal one.
        MainTabConfig.currentIndex = 0;
        assertTrue(MainTabConfig.isBookshelfSelected());
        MainTabConfig.currentIndex = 1;
        assertTrue(MainTabConfig.isStoreSelected());
        MainTabConfig.currentIndex = 4;
        assertTrue(MainTabConfig.isMineSelected());
        // Position 4 is both the mine tab and the last of the five normal tabs.
        assertTrue(MainTabConfig.isLastTabSelected());

        mode(1, false);
        MainTabConfig.getFreeTabs();
        // Once the four-tab free list is built, the last position is 3, so 4 no longer counts as
        // the last tab.
        assertFalse(MainTabConfig.isLastTabSelected());
        MainTabConfig.currentIndex = 3;
        assertTrue(MainTabConfig.isLastTabSelected());
    }

    @Test
    public void theCommunityTipIsOffWhereMineIsNotFifth() throws Exception {
        // The tip stays on while mine is the fifth tab, in the normal list and in the free list
        // with welfare. It turns off once the free list has four tabs, and in mode 0 when the
        // preference cuts the normal list to three.
        assertFalse(MainTabConfig.isCommunityTipDisabled());
        mode(1, true);
        MainTabConfig.getFreeTabs();
        assertFalse(MainTabConfig.isCommunityTipDisabled());
        mode(1, false);
        MainTabConfig.getFreeTabs();
        assertTrue(MainTabConfig.isCommunityTipDisabled());
        mode(0, false);
        SPHelper.getInstance().setBoolean("KEY_FIRST_EDITION_PINGBI", true);
        assertTrue(MainTabConfig.isCommunityTipDisabled());
    }
}
