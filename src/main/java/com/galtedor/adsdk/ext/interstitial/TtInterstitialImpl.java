/*
 * Loads a TT express interstitial, shows it once rendering succeeds, and passes clicks, exposures
 * and failures to an InterstitialExtAdListener. getAd checks for the library, initializes the
 * shared TTAdManagerHolder, requests permissions if needed, then asks for one ad sized to the
 * container. The load callback keeps the first ad in mTTAd, attaches an interaction listener and
 * starts rendering; the render callback then shows the ad. Unlike the GDT loader, there is no eCPM
 * comparison or win/loss notice, and the reported price is always 0, while the floor and final
 * prices are passed through from the params.
 */
package com.galtedor.adsdk.ext.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.tt.TTAdManagerHolder;

import java.util.List;

public class TtInterstitialImpl {


    public static final String TAG = "interstitial";
    public Context mContext;
    public InterstitialExtAdListener mListener;
    public SdkParams mSdkParams;

    public TTNativeExpressAd mTTAd;

    /**
     * The context must be an Activity, because the render callback casts it to show the ad. If the
     * listener is null, all events are suppressed.
     */
    public void getAd(SdkParams sdkParams, InterstitialExtAdListener listener) {
        this.mContext = sdkParams.getContext();
        this.mListener = listener;
        this.mSdkParams = sdkParams;

        //具体的广告请求
        if (SystemUtil.isTtAAROk()) {
            // Initialization and the permission request run on every call, before the native
            // loader is created.
            TTAdManagerHolder.init(mContext.getApplicationContext(), sdkParams.getAppId());
            TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
            TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            // Only one ad is requested. The container width and height set the accepted express
            // size, and the image size is fixed at 640 by 320.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(sdkParams.getPosId())//广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(1) //请求广告数量为1条
                    .setExpressViewAcceptedSize(sdkParams.getViewContainerWidth(), sdkParams.getViewContainerHeight()) //期望模板广告view的size
                    .setImageAcceptedSize(640, 320)
                    .build();
            mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    String msg = "onError, code: " + code + ", msg: " + message;
                    if (mListener != null) {
                        // The SDK's own error code is forwarded unchanged.
                        mListener.onADError(code);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty or null list is reported as error 102006.
                    if (ads == null || ads.size() == 0) {
                        if (mListener != null) {
                            mListener.onADError(102006);
                        }
                        return;
                    }
                    // Only the first ad is used and any others in the list are ignored. Keeping it
                    // in the field lets the render callback show it.
                    mTTAd = ads.get(0);
                    mTTAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdDismiss() {

                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            if (mListener != null) {
                                // The reported price is 0 here and in onAdShow, because no eCPM is
                                // read from the TT ad.
                                mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (mListener != null) {
                                mListener.onADExposure(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                            }
                        }

                        // Render failure is logged and reported as error 102006.
                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            Log.e(TAG, "onRenderFail, code:"+code+", msg: " + msg);
                            if (mListener != null) {
                                mListener.onADError(102006);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            Log.e(TAG, "onRenderSuccess");
                            mTTAd.showInteractionExpressAd((Activity) mContext);
                        }
                    });
                    // Rendering starts only after the listener is attached, so render success or
                    // failure reaches it; on success the ad is shown on the Activity.
                    mTTAd.render();
                }
            });
        } else {
            //回调给使用adn-ext的App，请求失败,未集成core-ext
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }

    }

}
