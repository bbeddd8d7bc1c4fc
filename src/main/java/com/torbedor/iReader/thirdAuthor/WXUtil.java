/*
 * Registers the app with the WeChat open SDK using the app id from resources.
 */
package com.torbedor.iReader.thirdAuthor;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vellelor.xincao.lianyue.R;

/**
 * 微信开放平台
 */
public class WXUtil {

    /**
     * 把应用注册到微信。由微信自己的刷新广播触发，不再校验微信的签名
     */
    public static boolean registerApp(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        // The third argument turns off the SDK's signature check; the SDK's register result is
        // returned as-is.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        return api.registerApp(appId);
    }
}
