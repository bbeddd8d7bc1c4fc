/*
 * Listens for system package-added and package-removed broadcasts and registers a download
 * receiver alongside. An install notifies PackageInstallTracker, re-broadcasts
 * DownloadReceiver.ACTION_INSTALL carrying the package name, and records it in ApkInstallRecord. A
 * removal is recorded too, and if it matches CurrentPackageHolder's package, DownloadTaskManager
 * is told.
 */
package com.torbedor.iReader.fileDownload.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.torbedor.iReader.fileDownload.DownloadReceiver;
import com.torbedor.iReader.tools.LOG;

import f7.DownloadTaskManager;
import f7.PackageInstallTracker;

import g7.ApkInstallRecord;

import p8.CurrentPackageHolder;

public class ApkReceiver extends BroadcastReceiver
{
    /**
     * One shared instance, so unregisterReceiver can remove the same object that registerReceiver
     * added.
     */
    public static ApkReceiver instance = new ApkReceiver();
    public static IntentFilter filter;
    
    public static void registerReceiver(Context context)
    {
        try {
            filter = new IntentFilter();
            // Package broadcasts carry a package: data URI, so without this scheme the filter
            // would match none of them.
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            context.registerReceiver(instance, filter);
            DownloadReceiver.getInstance().register(context);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Two separate try blocks let the download receiver be unregistered even when the first call
     * fails; its failure is ignored without logging.
     */
    public static void unregisterReceiver(Context context) {
        try {
            context.unregisterReceiver(instance);
        } catch (Exception e) {
            LOG.e(e);
        }
        try {
            DownloadReceiver.getInstance().unregister(context);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Any exception in handling is logged and swallowed, so a bad intent cannot crash the
        // broadcast dispatch.
        try {
            if ((intent == null) || (intent.getAction() == null)) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // Strips the 8-character "package:" scheme prefix from the data URI to leave the
                // bare package name.
                String packageName = intent.getDataString().substring(8);
                PackageInstallTracker.onPackageInstalled(packageName);
                LOG.I("LOG",  "ApkReceiver" + " packageName:" + packageName);
                Intent i = new Intent();
                i.setAction(DownloadReceiver.ACTION_INSTALL);
                i.putExtra("packageName", packageName);
                context.sendBroadcast(i);

                ApkInstallRecord.onInstalled(packageName);
            } else {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                    String packageName = intent.getDataString().substring(8);
                    ApkInstallRecord.onRemoved(packageName);
                    if(TextUtils.equals(packageName, CurrentPackageHolder.getPackageName()))
                    {
                        DownloadTaskManager.onCurrentPackageRemoved();
                    }
                }
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }
}
