/*
 * Robolectric tests for WxRegisterReceiver. A broadcast with WeChat's refresh action must make the
 * app send WeChat exactly one register broadcast naming its package and appid. Intents with no
 * action, an empty action or another action must send none.
 */
package com.vellelor.xincao.lianyu.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxRegisterReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric records every broadcast the app sends, including the refresh intent sent by the
     * test, so only intents with WeChat's register action are kept.
     */
    private List<Intent> registrations() {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER".equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    @Test
    public void theRefreshActionRegistersTheAppWithWeChat() {
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Idling the main looper runs the pending delivery to the receiver; without it the
        // receiver has not yet run when registrations() is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = registrations();
        assertEquals(1, sent.size());
        assertEquals(app.getPackageName(), sent.get(0).getStringExtra("_mmessage_appPackage"));
        assertEquals("weixin://registerapp?appid=wx0000000000000000", sent.get(0).getStringExtra("_mmessage_content"));
    }

    @Test
    public void otherOrEmptyActionsDoNothing() {
        WxRegisterReceiver receiver = new WxRegisterReceiver();
        // Calling onReceive directly skips broadcast delivery, so the null, empty and unrelated
        // actions are each checked against the receiver alone.
        receiver.onReceive(app, new Intent());
        receiver.onReceive(app, new Intent(""));
        receiver.onReceive(app, new Intent("other"));
        assertEquals(0, registrations().size());
    }
}
