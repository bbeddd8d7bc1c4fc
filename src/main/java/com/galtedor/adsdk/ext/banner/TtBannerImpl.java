/*
 * Requests one express banner through TTAdNative, renders it and places the rendered view in the
 * container from SdkParams, relaying events to a BannerExtAdListener. Control passes through two
 * asynchronous steps. First, loadBannerExpressAd delivers the ad list. Then render() leads to
 * either onRenderSuccess, which swaps the view into the container, or onRenderFail. onADReceive
 * fires when the ad is shown, not when it loads. Load errors pass on the library's code; an empty
 * ad list, a render failure or an unavailable library report 102006.
 */
package com.galtedor.adsdk.ext.banner;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.tt.TTAdManagerHolder;

import java.util.List;

public class TtBannerImpl {

    public static final String TAG = "BAVI";
    public Context mContext;
    public SdkParams mSdkParams;
    public BannerExtAdListener mListener;
    /**
     * Holds the loaded ad so it stays referenced after the load callback returns.
     */
    public TTNativeExpressAd mTTAd;

    public void getAd(SdkParams params, BannerExtAdListener listener) {
        this.mContext = params.getContext();
        this.mListener = listener;
        this.mSdkParams = params;
        boolean isAar = SystemUtil.isTtAAROk();
        if (isAar) {
            // On every getAd call, the holder is initialized with the application context before
            // permissions are requested and the loader is created.
            TTAdManagerHolder.init(mContext.getApplicationContext(), mSdkParams.getAppId());
            TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
            //创建TTAdNative对象,用于调用广告请求接口
            TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            // The express view is sized to the container width and height from SdkParams. Only one
            // ad is requested, so only ads.get(0) is used.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mSdkParams.getPosId())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(mSdkParams.getViewContainerWidth(), mSdkParams.getViewContainerHeight())
                    .setImageAcceptedSize(640, 320)
                    .build();
            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    String log = "onError, code: " + code + ", msg: " + message;
                    if (mListener != null) {
                        mListener.onADError(code);
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list counts as a failure, so the listener is not left
                    // waiting when the load succeeds with nothing.
                    if (ads == null || ads.size() == 0) {
                        if (mListener != null) {
                            mListener.onADError(102006);
                        }
                        return;
                    }
                    mTTAd = ads.get(0);
                    // Set before render() is called, because the render outcome arrives through
                    // this listener.
                    mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (mListener != null) {
                                mListener.onADClicked();
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (mListener != null) {
                                mListener.onADReceive();
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            if (mListener != null) {
                                mListener.onADError(102006);
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Only a successful render replaces the container's contents, so after
                            // a failed render any earlier banner stays in place.
                            mSdkParams.getViewContainer().removeAllViews();
                            mSdkParams.getViewContainer().addView(view);
                        }
                    });
                    mTTAd.render();
                }
            });
        } else {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }
}
