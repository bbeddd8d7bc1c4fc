/*
 * Drives the free-mode broadcast receiver against AppTestCase's test server, checking what one
 * broadcast changes in each mode. In free mode the broadcast re-fetches the mode, rebuilds the
 * main tab bar and writes the ad schedule. Out of free mode it only writes the ad schedule.
 * broadcast sends the receiver's action string and idles, and scheduleTime returns 0 when no
 * schedule was ever written. That makes 0 the test for "the receiver did nothing".
 */
package com.torbedor.iReader.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torbedor.iReader.AppTestCase;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.module.idriver.ad.AdUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FreeModelReceiverTest extends AppTestCase {

    private static void broadcast() {
        // The action is given as a literal string, so a change to the receiver's action must be
        // mirrored here.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.torbedor.iReader.free.FreeModeBroadCast"));
        idle();
    }

    private static long scheduleTime() {
        return SPHelper.getInstance().getLong(AdUtil.KEY_AD_SCHEDULE_TIME, 0);
    }

    @Test
    public void inFreeModeTheBroadcastRefreshesTheModeAndTheTabs() throws Exception {
        server.setMode(1);
        // The app is put into free mode first; with the server at mode 1 the bar has 4 tabs, and
        // after the server moves to mode 2 and the broadcast runs it has 5.
        FreeControl.getInstance().changeMode(FreeModeRequest.requestMode());
        NightAnimateMainTabFrameLayout tabs = (NightAnimateMainTabFrameLayout) launch().getCoverFragmentManager().getTopFragment().getView();
        assertEquals(4, tabs.getTabCount());

        server.setMode(2);
        broadcast();
        // The tab rebuild finishes asynchronously after the broadcast, so the test polls instead
        // of asserting right away.
        waitFor(() -> tabs.getTabCount() == 5);
        assertFalse(FreeControl.getInstance().isCurrentFreeMode());
        assertTrue(scheduleTime() > 0);
        assertTrue(SPHelper.getInstance().getBoolean(AdUtil.KEY_AD_SCHEDULE_FREE, false));
        // After leaving free mode the rebuilt bar selects index 1 rather than keeping the old
        // index.
        assertEquals(1, MainTabConfig.currentIndex);
    }

    @Test
    public void outOfFreeModeOnlyTheAdScheduleUpdates() throws Exception {
        server.setMode(1);
        broadcast();
        waitFor(() -> scheduleTime() > 0);
        // The sleep plus idle gives any late asynchronous work time to land, so the following
        // checks prove free mode stayed off and not just that it hadn't happened yet.
        Thread.sleep(200);
        idle();
        assertFalse(FreeControl.getInstance().isCurrentFreeMode());
        // The default of true means this passes only if the receiver explicitly stored false for
        // the free schedule flag.
        assertFalse(SPHelper.getInstance().getBoolean(AdUtil.KEY_AD_SCHEDULE_FREE, true));
    }

    @Test
    public void oneReceiverIsRegisteredAtATime() {
        FreeModelReceiver registered = FreeModelReceiver.instance;
        // Registering again while registered must keep the same instance rather than adding a
        // second receiver.
        FreeModelReceiver.registerReceiver();
        assertSame(registered, FreeModelReceiver.instance);
        FreeModelReceiver.unregister();
        broadcast();
        // After unregister the broadcast reaches nothing, so no schedule time is written and it
        // reads as 0.
        assertEquals(0, scheduleTime());
        FreeModelReceiver.registerReceiver();
        assertNotSame(registered, FreeModelReceiver.instance);
    }
}
