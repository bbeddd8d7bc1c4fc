/*
 * Requests a full-screen video ad from the TT ad library and relays its events to a
 * FullVideoExtAdListener. getAd stores the context, params and listener, checks that the library
 * is present and initialises TTAdManagerHolder with the app id. It then builds an AdSlot and
 * starts an asynchronous load; the load callback keeps the ad and attaches the shared interaction
 * listener. showTtFullVideoAd has an effect only after that callback has run. Every callback reads
 * mListener and mSdkParams from the fields when it fires, so a later getAd call also redirects
 * events from ads loaded earlier.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.tt.TTAdManagerHolder;

public class TtFullVideoImpl {
    public static final String TAG = "FVAI";
    public Context mContext;
    public SdkParams mSdkParams;
    public FullVideoExtAdListener mListener;

    /**
     * Null until onFullScreenVideoAdLoad runs; showTtFullVideoAd checks it and does nothing while
     * it is null.
     */
    public TTFullScreenVideoAd mTTFullVideoAd = null;

    /**
     * sdkParams must be non-null because it is dereferenced at once. Load failures reach the
     * listener only through onADError: the library's own code, or 102006 when SystemUtil.isTtAAROk
     * fails.
     */
    public void getAd(SdkParams sdkParams, FullVideoExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;

        if (SystemUtil.isTtAAROk()) {
            // Initialisation gets the application context and the app id from the params, and it
            // must come before TTAdManagerHolder.get() is used below.
            TTAdManagerHolder.init(mContext.getApplicationContext(), mSdkParams.getAppId());
            TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);

            TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

            // Only ORIENTATION_LANDSCAPE selects HORIZONTAL; portrait or any other value,
            // including undefined, keeps VERTICAL.
            int orientation = TTAdConstant.VERTICAL;
            if(mSdkParams.getOrientation() == Configuration.ORIENTATION_LANDSCAPE){
                orientation = TTAdConstant.HORIZONTAL;
            }

            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mSdkParams.getPosId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(orientation)
                    .build();

            //请求广告，调用全屏视频广告异步请求接口
            mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    String tempErrorInfo =  "onError, code: " + code;
                    if (mListener != null) {
                        // Only the numeric code reaches the listener; the message text is not
                        // forwarded.
                        mListener.onADError(code);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    // Loading alone does not notify the listener; onADCached is sent only from the
                    // cached callback that receives the ad.
                    mTTFullVideoAd = ttFullScreenVideoAd;

                    mTTFullVideoAd.setFullScreenVideoAdInteractionListener(mFullScreenVideoAdInteractionListener);
                }

                @Override
                public void onFullScreenVideoCached() {}

                // The listener receives the floor price and final price from the params, with 0 as
                // the third argument; the no-argument overload above reports nothing.
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    if (mListener != null) {
                        mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }
            });
        } else {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }

    /**
     * The context is cast to Activity, so the caller must pass an Activity.
     */
    public void showTtFullVideoAd(Context context){
        if (mTTFullVideoAd != null) {
            mTTFullVideoAd.showFullScreenVideoAd((Activity) context);
        }
    }

    //设置广告互动监听回调
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener mFullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        // Show and click events report the same floor price, final price and 0 triple as
        // onADCached.
        @Override
        public void onAdShow() {
            if (mListener != null) {
                mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (mListener != null) {
                mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
            }
        }

        @Override
        public void onAdClose() {
            if (mListener != null) {
                mListener.onADClose();
            }
        }

        @Override
        public void onVideoComplete() {
            if (mListener != null) {
                mListener.onVideoComplete();
            }
        }

        @Override
        public void onSkippedVideo() {
            // A skipped video reaches the listener as onSkipped.
            if (mListener != null) {
                mListener.onSkipped();
            }
        }
    };

}
