/*
 * Broadcast receiver that acts only when the delivered intent carries a non-null action, and
 * otherwise returns without doing anything.
 */
package com.galtedor.adsdk.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            String logMessage = "onReceive" + intent.getAction();
        }
    }
}
