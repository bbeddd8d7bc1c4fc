/*
 * Checks that the manifest registers NotificationBroadcastReceiver under its class name, and that
 * onReceive returns without throwing for an intent with an action and for an empty one.
 */
package com.galtedor.adsdk.comm;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationBroadcastReceiverTest {

    @Test
    public void theManifestDeclaresItAndItTakesAnyIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName name = new ComponentName(app, NotificationBroadcastReceiver.class);
        // getReceiverInfo throws NameNotFoundException when the component is not declared, and the
        // throws clause lets that fail the test.
        assertEquals(NotificationBroadcastReceiver.class.getName(), app.getPackageManager().getReceiverInfo(name, 0).name);
        new NotificationBroadcastReceiver().onReceive(app, new Intent("clicked"));
        new NotificationBroadcastReceiver().onReceive(app, new Intent());
    }
}
