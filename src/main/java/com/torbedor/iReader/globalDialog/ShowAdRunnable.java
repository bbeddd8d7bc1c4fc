/*
 * Runs on the UI thread to show the ad dialog through GlobalDialogMgr with the owner's manager and
 * fragment.
 */
package com.torbedor.iReader.globalDialog;

import com.torbedor.iReader.module.idriver.ad.IAdView;

public class ShowAdRunnable implements Runnable {
	public final ReplyCallback owner;
	public final IAdView view;

	public ShowAdRunnable(ReplyCallback owner, IAdView view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void run() {
		GlobalDialogMgr.showAdDialog(owner.mgr, owner.fragment, view);
	}
}
