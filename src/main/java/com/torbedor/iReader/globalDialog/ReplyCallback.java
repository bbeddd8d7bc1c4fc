/*
 * Wraps a caller's callback for one ad request made by GlobalDialogMgr. A reply with param_result
 * true and an IAdView as first argument posts a ShowAdRunnable to the UI thread; any other reply
 * forwards a false result to the wrapped callback if present. In both branches the manager's
 * requesting flag is cleared.
 */
package com.torbedor.iReader.globalDialog;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.IAdView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

public class ReplyCallback implements Callback {
	public final GlobalDialogMgr mgr;
	public final String tag;
	public final Callback callback;
	public final BaseFragment fragment;

	public ReplyCallback(GlobalDialogMgr mgr, String tag, Callback callback, BaseFragment fragment) {
		this.mgr = mgr;
		this.tag = tag;
		this.callback = callback;
		this.fragment = fragment;
	}
	@Override
	public void onReply(Bundle bundle, Object... args) {
		// Both the true flag and an IAdView in args[0] are needed; either missing is treated as no
		// ad.
		if(null != bundle && bundle.getBoolean("param_result", false) && args[0] instanceof IAdView) {
			IAdView view = (IAdView) args[0];
			LOG.I("GlobalDialogMgr:" + tag, "显示广告");
			PluginRely.runOnUiThread(new ShowAdRunnable(this, view));
		} else {
			LOG.I("GlobalDialogMgr:" + tag, "没有广告");
			if(null != callback) {
				Bundle result = new Bundle();
				result.putBoolean("param_result", false);
				callback.onReply(result);
			}
		}
		// Cleared as soon as the reply arrives, before the posted ad dialog actually shows.
		GlobalDialogMgr.setRequesting(mgr, false);
	}

}
