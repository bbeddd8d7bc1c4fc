/*
 * Keeps at most one receiver for the free-mode local broadcast, registered through PluginRely.
 * registerReceiver does nothing while an instance exists, and unregister clears it so registration
 * can happen again. Each matching broadcast moves work to a thread pool, which updates the ad
 * schedule and refreshes free mode when it is active.
 */
package com.torbedor.iReader.free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import bb.ThreadPoolHelper;

import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;

import h9.FreeModeController;

public class FreeModelReceiver extends BroadcastReceiver {
	public static FreeModelReceiver instance;
	public static void unregister() {
		if(instance != null) {
			PluginRely.unregisterReceiverLocalBroadCast(instance);
			instance = null;
		}
	}
	public static void registerReceiver() {
		if(instance != null) return;
		instance = new  FreeModelReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torbedor.iReader.free.FreeModeBroadCast");
		PluginRely.registerReceiverLocalBroadCast(instance, filter);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null intent is ignored.
		if (null == intent)
			return;
		if ("com.torbedor.iReader.free.FreeModeBroadCast".equals(intent.getAction())) {
			// Work runs off the broadcast thread through ThreadPoolHelper.
			ThreadPoolHelper.execute(new Runnable() {
				@Override
				public void run() {
					AdUtil.updateAdSchedule();
					if(PluginRely.isCurrentFreeMode()) {
						FreeModeController.refresh(false);
					}
				}
			});
		}
		
		
	}
}
