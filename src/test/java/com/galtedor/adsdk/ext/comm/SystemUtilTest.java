/*
 * Checks SystemUtil's app-name lookup and its probes for ad network libraries.
 */
package com.galtedor.adsdk.ext.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {

    @Test
    public void appNameIsTheManifestLabelOrASpace() {
        Context context = RuntimeEnvironment.getApplication();
        // With the real package, the name is the application label from the manifest.
        assertEquals("阅读", SystemUtil.getAppName(context));
        // Reporting a package that is not installed makes the lookup fail, and getAppName then
        // returns a single space rather than null or an empty string.
        Context unknown = new ContextWrapper(context) {
            @Override
            public String getPackageName() {
                return "no.such.package";
            }
        };
        assertEquals(" ", SystemUtil.getAppName(unknown));
    }

    @Test
    public void networkProbesFindNoSdkHere() {
        // Each probe is expected to report false in this test environment.
        assertFalse(SystemUtil.isKsAAROk());
        assertFalse(SystemUtil.isKsContentAAROk());
        assertFalse(SystemUtil.isTtAAROk());
        assertFalse(SystemUtil.isBdAAROk());
        assertFalse(SystemUtil.isGdtAAROk());
        assertFalse(SystemUtil.isJdAAROk());
        assertFalse(SystemUtil.isIQiYiAAROk());
    }
}
