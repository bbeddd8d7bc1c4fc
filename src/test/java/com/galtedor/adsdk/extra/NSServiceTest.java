/*
 * Checks that NSService starts NsManager when it is created and passes the app_id and flag extras
 * of each start intent on to it. The values are kept when the service is restarted with a null
 * intent, and NsManager stops when the service is destroyed.
 */
package com.galtedor.adsdk.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NSServiceTest {

    @Test
    public void theStartExtrasGoToNsManagerAndARestartKeepsThem() {
        Intent start = new Intent().putExtra("app_id", "app-1").putExtra("flag", 3);
        ServiceController<NSService> controller = Robolectric.buildService(NSService.class, start).create();
        NSService service = controller.get();
        assertTrue(NsManager.getInstance().isStarted());
        // The extras are only checked after startCommand has delivered the intent the service was
        // built with.
        controller.startCommand(0, 1);
        assertEquals("app-1", NsManager.getInstance().getAppId(service));
        assertEquals(3, NsManager.getInstance().getFlag(service));

        // A null intent, which the system passes when it restarts a sticky service, leaves the
        // stored values unchanged.
        service.onStartCommand(null, 0, 2);
        assertEquals("app-1", NsManager.getInstance().getAppId(service));
        assertEquals(3, NsManager.getInstance().getFlag(service));

        // A new intent without a flag extra replaces both values, so the flag falls back to 0.
        controller.withIntent(new Intent().putExtra("app_id", "app-2")).startCommand(0, 3);
        assertEquals("app-2", NsManager.getInstance().getAppId(service));
        assertEquals(0, NsManager.getInstance().getFlag(service));

        controller.destroy();
        assertFalse(NsManager.getInstance().isStarted());
    }
}
