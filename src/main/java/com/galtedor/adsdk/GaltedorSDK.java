/*
 * Static setup for the SDK. init runs three independent steps, each in its own try block so a
 * failure or missing library in one leaves the rest running: fetch an OAID when the identifier
 * library classes load, configure Bugly crash reporting, then start the app list manager through
 * both start overloads.
 */
package com.galtedor.adsdk;

import android.content.Context;

import com.galtedor.adsdk.comm.AppUtil;
import com.galtedor.adsdk.extra.AppListManager;
import com.galtedor.adsdk.oaid.OaidUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

public class GaltedorSDK {
    public static String TAG = "sampleads";
    public static String getVersion() {
        return "2.3.11";
    }

    public static void init(Context context) {

        // init oaid
        try {
            // Class.forName fails fast with ClassNotFoundException when the library is absent, so
            // getOaid is never reached without it.
            Class.forName("com.bun.miitmdid.core.MainMdidSdk");
            Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            OaidUtil.getInstance().getOaid(context);
        } catch(Exception e) {
        }


        // bugly
        try {

            Class.forName("com.tencent.bugly.crashreport.CrashReport");
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(context);
            userStrategy.setAppVersion(AppUtil.getAppName(context) + "_" + AppUtil.getAppVersion(context) + ";" + "sdk_" + GaltedorSDK.getVersion());
            //线上appid
            CrashReport.initCrashReport(context,"",false,userStrategy);

        }catch (Exception e){
        }

        try {
            AppListManager.start(context);
            AppListManager.start(context, "sampleads", 0);
        }catch(Exception e) {
        }
    }

    public static void setAppNameList(Context context, List<String> list) {
        try{
            AppListManager.setAppNames(context,list);
        } catch(Exception e) {
        }
    }

    /**
     * Saves a caller-supplied OAID through the same OaidUtil singleton; exceptions here reach the
     * caller.
     */
    public static void setOAID(Context context, String oaid) {
        OaidUtil.getInstance().saveOaid(context, oaid);
    }
}
