/*
 * Checks the package-install receiver by sending real package-added and package-removed broadcasts
 * through the Robolectric application, then reading back what was recorded in shared preferences
 * and what was broadcast onward. send puts the package into a "package:" data URI, the same form
 * system package broadcasts use. It then drains the main looper so every receiver has run before
 * the test asserts. installed reads the recorded package set, and registered scans the shadow
 * application's receiver list by identity. Neither receiver is registered inside a test, so the
 * third test shows that application start has already registered both.
 */
package com.torbedor.iReader.fileDownload.apk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.fileDownload.DownloadReceiver;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import f7.DownloadTaskManager;
import g7.ApkInstallRecord;
import p8.CurrentPackageHolder;

@RunWith(RobolectricTestRunner.class)
public class ApkReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action, String packageName) {
        // The package name travels only in the intent's data, never in an extra, so the URI is the
        // one input the receiver gets.
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        // Broadcasts are queued on the main looper; without idling, the assertions would run
        // before onReceive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Set<String> installed() {
        // The empty-set default makes a preference that was never written read as empty rather
        // than null, which is what the null-intent test relies on.
        return app.getSharedPreferences(ApkInstallRecord.SP_NAME, Context.MODE_PRIVATE)
                .getStringSet(ApkInstallRecord.KEY_INSTALLED, Collections.<String>emptySet());
    }

    private boolean registered(Object receiver) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Reference equality, because the check must find these exact singleton receivers and
            // not merely an equal object.
            if (wrapper.broadcastReceiver == receiver) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void installsAndRemovalsAreRecordedAndForwarded() {
        // The current package is com.game, so installing com.other must be recorded without
        // flipping the current-package-installed flag.
        SPHelper.getInstance().setString(CurrentPackageHolder.KEY_CURRENT_PACKAGE, "com.game");
        send(Intent.ACTION_PACKAGE_ADDED, "com.other");
        assertEquals(Collections.singleton("com.other"), installed());
        assertTrue(SPHelper.getInstance().getLong("KEY_INSTALL_TIME_com.other", 0) > 0);
        assertFalse(SPHelper.getInstance().getBoolean(DownloadTaskManager.KEY_CURRENT_PACKAGE_INSTALLED, false));
        // Index 0 is the ACTION_PACKAGE_ADDED this test sent itself; index 1 is the receiver's own
        // follow-up broadcast, so this ordering is part of what is checked.
        Intent install = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(DownloadReceiver.ACTION_INSTALL, install.getAction());
        assertEquals("com.other", install.getStringExtra("packageName"));

        // The re-broadcast reaches DownloadReceiver, which marks the current task installed.
        send(Intent.ACTION_PACKAGE_ADDED, "com.game");
        assertTrue(SPHelper.getInstance().getBoolean(DownloadTaskManager.KEY_CURRENT_PACKAGE_INSTALLED, false));

        // Removing a package other than the current one drops it from the set but leaves the
        // installed flag true.
        send(Intent.ACTION_PACKAGE_REMOVED, "com.other");
        assertEquals(Collections.singleton("com.game"), installed());
        assertTrue(SPHelper.getInstance().getBoolean(DownloadTaskManager.KEY_CURRENT_PACKAGE_INSTALLED, false));
        send(Intent.ACTION_PACKAGE_REMOVED, "com.game");
        // The default of true means this assertion passes only if the removal actually wrote
        // false, not merely because the key is absent.
        assertFalse(SPHelper.getInstance().getBoolean(DownloadTaskManager.KEY_CURRENT_PACKAGE_INSTALLED, true));
    }

    @Test
    public void aNullIntentOrActionDoesNothing() {
        // Both a null intent and an intent with no action must return without touching the
        // installed set.
        ApkReceiver.instance.onReceive(app, null);
        ApkReceiver.instance.onReceive(app, new Intent());
        assertTrue(installed().isEmpty());
    }

    @Test
    public void theStartRegistersBothReceiversAndUnregisterRemovesBoth() {
        assertTrue(registered(ApkReceiver.instance));
        assertTrue(registered(DownloadReceiver.getInstance()));
        // One static call is expected to unregister both receivers, the APK one and the
        // DownloadReceiver singleton.
        ApkReceiver.unregisterReceiver(app);
        assertFalse(registered(ApkReceiver.instance));
        assertFalse(registered(DownloadReceiver.getInstance()));
    }
}
