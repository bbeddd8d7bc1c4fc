/*
 * Loads a UnifiedBannerView banner for the pos id in SdkParams and relays its receive, error and
 * click events to a BannerExtAdListener. getAd checks SystemUtil.isGdtAAROk, initializes GDTAdSdk
 * with the application context and app id, and builds the view. It then starts loading and only
 * afterwards places the view in the container, replacing anything already there. Load failures
 * pass on the library's own error code, while an unavailable library reports 102006.
 */
package com.galtedor.adsdk.ext.banner;

import android.app.Activity;
import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class GdtBannerImpl {

    public static final String TAG = "BAVI";
    public Context mContext;
    public SdkParams mSdkParams;
    public BannerExtAdListener mListener;

    public void getAd(SdkParams params, BannerExtAdListener listener) {
        this.mContext = params.getContext();
        this.mListener = listener;
        this.mSdkParams = params;
        boolean isAar = SystemUtil.isGdtAAROk();
        if (isAar) {
            // Initialization runs on every getAd call, before the view is created.
            GDTAdSdk.init(mContext.getApplicationContext(), mSdkParams.getAppId());
            UnifiedBannerADListener bannerListener = new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    if (mListener != null) {
                        mListener.onADError(adError.getErrorCode());
                    }
                }

                @Override
                public void onADReceive() {
                    if (mListener != null) {
                        mListener.onADReceive();
                    }
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClosed() {
                }

                @Override
                public void onADClicked() {
                    if (mListener != null) {
                        mListener.onADClicked();
                    }
                }

                @Override
                public void onADLeftApplication() {
                }
            };
            // The context is cast to Activity, so getAd throws ClassCastException when SdkParams
            // holds any other kind of Context.
            UnifiedBannerView unifiedBannerView = new UnifiedBannerView((Activity) mContext, mSdkParams.getPosId(), bannerListener);
            unifiedBannerView.setRefresh(0);
            unifiedBannerView.loadAD();
            // The view is attached right after loadAD starts, so it sits in the container while
            // the load is still in progress.
            mSdkParams.getViewContainer().removeAllViews();
            mSdkParams.getViewContainer().addView(unifiedBannerView);
        } else {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }
}
