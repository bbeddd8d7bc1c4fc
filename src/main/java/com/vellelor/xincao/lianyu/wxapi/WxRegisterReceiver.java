/*
 * Listens for one refresh broadcast action and, when it arrives, passes the receiver's context to
 * WXUtil.registerApp; broadcasts with any other action are ignored.
 */
package com.vellelor.xincao.lianyu.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.thirdAuthor.WXUtil;
import com.torbedor.iReader.tools.StringUtil;

public class WxRegisterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A null or empty action is skipped here, before equals is called on it.
        if (!StringUtil.isEmpty(action)) {
            if (action.equals("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")) {
                WXUtil.registerApp(context);
            }
        }
    }
}
