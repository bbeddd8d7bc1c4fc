/*
 * Adapts the Baidu splash SDK to SplashExtAdListener. getAd stores the params and listener and
 * checks that the SDK library is present. It then builds a SplashAd whose callbacks forward to the
 * listener with every price argument set to zero. With splash type 0 the ad is loaded and shown
 * straight into the params' container; any other type only loads, and a later showAd call puts it
 * into a given container. showAd uses mSplashAd directly, so it needs an earlier getAd that got
 * past the library check.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

public class BdSplashImpl {

    public static final String TAG = "SPI";
    public Context mContext;
    public SplashExtAdListener mListener;
    public SplashAd mSplashAd;
    public SdkParams mSdkParams;

    public void getAd(SdkParams sdkParams, SplashExtAdListener adListener) {
        mContext = sdkParams.getContext();
        mListener = adListener;
        mSdkParams = sdkParams;

        // When the library is missing, the listener gets error 102006 and no SplashAd is built, so
        // mSplashAd stays null.
        if (!SystemUtil.isBdAAROk()) {
            if (mListener != null) {
                mListener.onADError(102006);
            }
            return;
        }

        mContext.getApplicationContext();

        SplashInteractionListener bdListener = new SplashInteractionListener() {
            @Override
            public void onADLoaded() {
                if (mListener != null) {
                    // Expiry is 30 minutes on the elapsedRealtime clock: 30 × 60 × 1000 =
                    // 1,800,000 ms is added to the current uptime.
                    long expireTimes = 30 * 60 * 1000;
                    long expireTimestamp = SystemClock.elapsedRealtime() + expireTimes;
                    mListener.onADLoaded(expireTimestamp, 0, 0, 0);
                }
            }
        
            @Override
            public void onAdPresent() {
                // The caller's skip view becomes visible only once the ad is actually on screen.
                if (mSdkParams.getSkipView() != null) {
                    mSdkParams.getSkipView().setVisibility(View.VISIBLE);
                }
                if (mListener != null) {
                    mListener.onADPresent(0, 0, 0);
                }
            }
        
            @Override
            public void onAdDismissed() {
                if (mListener != null) {
                    mListener.onADDismissed();
                }
            }
        
            @Override
            public void onAdClick() {
                if (mListener != null) {
                    mListener.onADClicked(0, 0, 0);
                }
            }
        
            @Override
            public void onLpClosed() {
            }
        
            @Override
            public void onAdFailed(String message) {
                String reason = "onAdFailed, reason: " + message;
                if (mListener != null) {
                    // The listener gets the fixed code 102006 for every SDK failure; the SDK
                    // message is not passed on.
                    mListener.onADError(102006);
                }
            }
        
            @Override
            public void onAdCacheSuccess() {
            }
        
            @Override
            public void onAdCacheFailed() {
            }
        };

        mSplashAd = new SplashAd(mContext, mSdkParams.getPosId(), bdListener);
        mSplashAd.setAppSid(mSdkParams.getAppId());
        // Set before load or loadAndShow, so the setting is in place when the request is made.
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        if (mSdkParams.getSplashType() == 0) {
            mSplashAd.loadAndShow(mSdkParams.getViewContainer());
        } else {
            mSplashAd.load();
        }
    }

    public void showAd(ViewGroup container) {
        mSplashAd.show(container);
    }
}
