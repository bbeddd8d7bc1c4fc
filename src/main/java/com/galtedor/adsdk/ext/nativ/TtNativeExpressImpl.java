/*
 * Loads native express ads from the openadsdk through TTAdManagerHolder, has the SDK render each
 * one, and reports them once every render has finished. getAd checks the library, initializes the
 * holder, asks for at most three ads sized to the container, and calls render on each ad that
 * comes back. The render callbacks share adDatas and the mTTNativeExpressSize counter: a success
 * appends an entry and a failure lowers the expected count. Whichever callback makes the two equal
 * delivers the list, or error 102006 if nothing rendered. Click and show events are forwarded to
 * the entry built for that ad.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.tt.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class TtNativeExpressImpl {
    public static final String TAG = "NAI";
    public Context mContext;
    public NativeExtAdListener mListener;
    public SdkParams mSdkParams;
    /**
     * Number of ads still expected to render in the current load; it starts at the loaded list
     * size and drops by one on each render failure.
     */
    public int mTTNativeExpressSize = 0;

    public void getAd(SdkParams sdkParams, NativeExtAdListener l) {
        this.mContext = sdkParams.getContext();
        this.mListener = l;
        this.mSdkParams = sdkParams;

        // With the library missing, the listener gets 102006 and the SDK is left untouched.
        if (!SystemUtil.isTtAAROk()) {
            if (mListener != null) mListener.onADError(102006);
            return;
        }

        Context ctx = mContext.getApplicationContext();
        TTAdManagerHolder.init(ctx, mSdkParams.getAppId());
        // The permission request uses the caller's context, while init above uses the application
        // context.
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        // At most 3 ads are requested; larger counts are clamped and smaller ones pass through.
        int count = mSdkParams.getAdCount();
        if (count > 3) {
            count = 3;
        }
        // Express views are requested at the container's width and height, with 640x320 as the
        // accepted image size.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mSdkParams.getPosId())
                .setSupportDeepLink(true)
                .setAdCount(count)
                .setExpressViewAcceptedSize(mSdkParams.getViewContainerWidth(), mSdkParams.getViewContainerHeight())
                .setImageAcceptedSize(640, 320).build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                String log = "getTTNativeExpressAD, onError, code: " + code;
                String log2 = "getTTNativeExpressAD, onError, msg: " + message;
                if (mListener != null) mListener.onADError(code);
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                String log = "getTTNativeExpressAD, onNativeExpressAdLoad, size: " + (ads == null ? 0 : ads.size());
                mTTNativeExpressSize = ads == null ? 0 : ads.size();
                // A null or empty list is reported through onNoAD, not onADError.
                if (ads == null || ads.size() == 0) {
                    if (mListener != null) mListener.onNoAD();
                    return;
                }

                final List<NativeExtAdData> adDatas = new ArrayList<>();
                adDatas.clear();
                // Rendered data by ad position, since adDatas fills in render-completion order.
                final NativeExtAdData[] renderedDatas = new NativeExtAdData[ads.size()];
                for (int i = 0; i < ads.size(); i++) {
                    TTNativeExpressAd ad = ads.get(i);
                    final int index = i;
                    // index captures the position of this ad in ads; click and exposure look up
                    // renderedDatas by it.
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (renderedDatas[index] != null) renderedDatas[index].onExpressClicked();
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (renderedDatas[index] != null) renderedDatas[index].onExpressExposure();
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            String log = "getTTNativeExpressAD, onRenderFail, code: " + code;
                            // With 3 ads, if two render and one fails, the counter drops to 2 and
                            // the list of two goes out from whichever callback runs last; if all
                            // three fail, the counter reaches 0 while adDatas is still empty,
                            // giving 102006.
                            mTTNativeExpressSize--;
                            if (adDatas.size() == mTTNativeExpressSize) {
                                String log2 = "getTTNativeExpressAD, left size: " + mTTNativeExpressSize;
                                if (mTTNativeExpressSize == 0) {
                                    if (mListener != null)
                                        mListener.onADError(102006);
                                } else {
                                    if (mListener != null)
                                        mListener.onADLoaded(adDatas);
                                }
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // Entries are created only on successful render, so a failed ad never
                            // gets one and its renderedDatas slot stays null.
                            NativeExtAdData nativeExtAdData = new NativeExtAdData(mContext);
                            nativeExtAdData.setNativeType(2);
                            nativeExtAdData.setUpType(7);
                            nativeExtAdData.setTTExpressData(ads.get(index));
                            renderedDatas[index] = nativeExtAdData;
                            adDatas.add(nativeExtAdData);
                            // This fires once every ad still expected has rendered; when a failure
                            // is the last callback, onRenderFail does the delivery instead.
                            if (adDatas.size() == mTTNativeExpressSize) {
                                if (mListener != null)
                                    mListener.onADLoaded(adDatas);
                            }
                        }
                    });
                    // The interaction listener is attached before render(), so this ad's render
                    // callbacks reach it.
                    ad.render();
                }
            }
        });
    }
}
