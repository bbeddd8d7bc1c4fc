/*
 * Loads and shows a GDT unified interstitial and passes its events, with prices attached, to an
 * InterstitialExtAdListener. getAd checks for the GDT library, initializes the SDK with the app
 * id, builds one anonymous listener, then creates and loads the ad; everything after that happens
 * in the listener's callbacks. The ad is kept in mGdtAd, which the callbacks read for its eCPM, so
 * a second getAd on the same instance replaces the ad that earlier callbacks see. When a final
 * price is set, a successful render is followed by a win or loss decision before the ad is shown.
 */
package com.galtedor.adsdk.ext.interstitial;

import android.app.Activity;
import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class GdtInterstitialImpl {

    public static final String TAG = "interstitial";
    public Context mContext;
    public InterstitialExtAdListener mListener;
    public UnifiedInterstitialAD mGdtAd;
    public SdkParams mSdkParams;

    /**
     * The context from sdkParams must be an Activity, because it is cast when the ad is created.
     * If the listener is null, all events are dropped.
     */
    public void getAd(SdkParams sdkParams, InterstitialExtAdListener listener) {
        this.mContext = sdkParams.getContext();
        this.mListener = listener;
        this.mSdkParams = sdkParams;

        //具体的广告请求
        if (SystemUtil.isGdtAAROk()) {
            // Initialization runs on every request and uses the application context, not the
            // Activity.
            GDTAdSdk.init(mContext.getApplicationContext(), mSdkParams.getAppId());
            UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
                @Override
                public void onNoAD(AdError error) {
                    //回调给使用adn-ext的App，请求失败
                    if (mListener != null) {
                        // The vendor's own error code is forwarded unchanged, unlike the fixed
                        // 102006 used for render failures and a missing library.
                        mListener.onADError(error.getErrorCode());
                    }
                }

                @Override
                public void onADReceive() {

                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onADOpened() {

                }

                @Override
                public void onADExposure() {
                    if (mListener != null) {
                        // The three prices are the floor price, the final price, and the ad's
                        // current eCPM, or 0 when no ad object exists.
                        mListener.onADExposure(mSdkParams.getFloorPrice(),
                                mSdkParams.getFinalPrice(),
                                mGdtAd == null ? 0 :mGdtAd.getECPM());
                    }
                }

                @Override
                public void onADClicked() {
                    if (mListener != null) {
                        mListener.onADClicked(mSdkParams.getFloorPrice(),
                                mSdkParams.getFinalPrice(),
                                mGdtAd == null ? 0 :mGdtAd.getECPM());
                    }
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onRenderSuccess() {
                    // Example: with finalPrice 500, an ad eCPM of 500 loses, because only an eCPM
                    // strictly above the final price wins. An eCPM of 501 sends a win notice with
                    // 501 and the ad is shown.
                    if (mSdkParams.getFinalPrice() > 0) {
                        if (mGdtAd.getECPM() <= mSdkParams.getFinalPrice()) {
                            //广告ECPM未高于规定ECPM，竞败
                            int ecpm = (int) (mGdtAd.getECPM() * (1.5 + Math.random() * 0.5));
                            //ECPM失败上报
                            mGdtAd.sendLossNotification(ecpm, 1, "2");
                            // On a loss, the listener receives onECPMFailed and then
                            // onADError(102006), and the return below keeps the ad from being
                            // shown.
                            if (mListener != null) {
                                mListener.onECPMFailed(mSdkParams.getFloorPrice(),
                                        mSdkParams.getFinalPrice(),
                                        mGdtAd.getECPM());
                            }
                            if (mListener != null) {
                                mListener.onADError(102006);
                            }
                            return;
                        } else {
                            //ECPM成功上报
                            mGdtAd.sendWinNotification(mGdtAd.getECPM());
                        }
                    }
                    // 未设置最终展示ECPM时不进行竞胜和竞败上报，直接展示
                    mGdtAd.show();
                }

                @Override
                public void onRenderFail() {
                    if (mListener != null) {
                        mListener.onADError(102006);
                    }
                }
            };
            // The ad is assigned to mGdtAd before loadAD so that the callbacks, which read that
            // field, can find it.
            mGdtAd = new UnifiedInterstitialAD((Activity) mContext, mSdkParams.getPosId(), adListener);
            mGdtAd.loadAD();
        } else {
            //回调给使用adn-ext的App，请求失败,未集成core-ext
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }

    }

}
