/*
 * Loads feed ads from the openadsdk through TTAdManagerHolder and turns each one into a
 * NativeExtAdData that carries the raw TTFeedAd. getAd checks the library, initializes the holder,
 * requests at most three ads with a 640x320 image size, and handles the asynchronous result in
 * onFeedAdLoad. That callback drops ads that match banned keywords and maps icon, image,
 * interaction type and image mode into the data fields. It reports the list, or onNoAD for an
 * empty response, or error 102006 when filtering removes every ad.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.tt.TTAdManagerHolder;

import java.util.ArrayList;
import java.util.List;

public class TtNativeImpl {
    public static final String TAG = "NAI";
    public Context mContext;
    public NativeExtAdListener mListener;
    public SdkParams mSdkParams;

    public void getAd(SdkParams sdkParams, NativeExtAdListener l) {
        this.mContext = sdkParams.getContext();
        this.mListener = l;
        this.mSdkParams = sdkParams;

        // With the library missing, the listener gets 102006 before any SDK call.
        if (!SystemUtil.isTtAAROk()) {
            if (mListener != null) mListener.onADError(102006);
            return;
        }

        Context ctx = mContext.getApplicationContext();
        TTAdManagerHolder.init(ctx, mSdkParams.getAppId());
        // The permission request uses the caller's context, while init uses the application
        // context.
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        // The request is clamped to 3 ads; counts of 3 or less pass through unchanged.
        int count = mSdkParams.getAdCount();
        if (count > 3) {
            count = 3;
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(mSdkParams.getPosId())
                .setSupportDeepLink(true)
                .setAdCount(count)
                .setImageAcceptedSize(640, 320).build();

        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {

                String log = "getTTNativeExpressAD, onError, code: " + code;
                String log2 = "getTTNativeExpressAD, onError, msg: " + message;
                // The SDK's error code is forwarded unchanged to the listener.
                if (mListener != null) mListener.onADError(code);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty response goes to onNoAD instead of onADError.
                if (ads == null || ads.size() == 0) {
                    if (mListener != null) mListener.onNoAD();
                    return;
                }
                List<NativeExtAdData> mAdDatas = new ArrayList<>();
                mAdDatas.clear();
                for (int i = 0; i < ads.size(); i++) {
                    TTFeedAd ad = ads.get(i);
                    NativeExtAdData nativeExtAdData = new NativeExtAdData(mContext);
                    nativeExtAdData.setTitle(ad.getTitle());
                    nativeExtAdData.setDescription(ad.getDescription());
                    // With a ban list "a,,b" the split gives a, an empty piece and b; the empty
                    // piece is skipped because every string contains "", which would otherwise
                    // drop every ad.
                    if (sdkParams.getBanKeyWord() != null && sdkParams.getBanKeyWord().length() > 0) {
                        String[] words = sdkParams.getBanKeyWord().trim().split("\\s*,\\s*");
                        boolean killSelf = false;
                        for (int j = 0; j < words.length; j++) {
                            if (!words[j].isEmpty() && ((nativeExtAdData.getTitle() != null && nativeExtAdData.getTitle().contains(words[j]))
                                    || (nativeExtAdData.getDescription() != null && nativeExtAdData.getDescription().contains(words[j])))) {
                                killSelf = true;
                                break;
                            }
                        }
                        if (killSelf) {
                            continue;
                        }
                    }
                    // The image URL comes from the first image whenever the list is non-empty;
                    // otherwise it stays unset.
                    if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                        String url = ad.getImageList().get(0).getImageUrl();
                        nativeExtAdData.setImageUrl(url);
                    }
                    // The SDK icon is used only when it is present and valid; otherwise a fixed
                    // logo takes its place.
                    if (ad.getIcon() != null && ad.getIcon().isValid()) {
                        nativeExtAdData.setIconUrl(ad.getIcon().getImageUrl());
                    } else {
                        nativeExtAdData.setIconUrl("http://static.cdn-host.example/static/logo_256.png");
                    }

                    // Interaction type 4 becomes interact type 1 with its own action label, and
                    // any other type becomes 0 with a different label.
                    if (ad.getInteractionType() == 4) {
                        nativeExtAdData.setInteractType(1);
                        nativeExtAdData.setAction("立即下载");
                    } else {
                        nativeExtAdData.setInteractType(0);
                        nativeExtAdData.setAction("查看详情");
                    }

                    if (ad.getImageMode() == 5) {
                        nativeExtAdData.setNativeType(1);
                        nativeExtAdData.setUpType(11);
                    } else {
                        nativeExtAdData.setUpType(10);
                        nativeExtAdData.setNativeType(0);
                    }

                    nativeExtAdData.setTTNativeData(ad);
                    mAdDatas.add(nativeExtAdData);
                }

                // If filtering removed every ad, the listener gets 102006 rather than an empty
                // list.
                if (mAdDatas.size() > 0) {
                    if (mListener != null) mListener.onADLoaded(mAdDatas);
                } else {
                    if (mListener != null) mListener.onADError(102006);
                }
            }
        });
    }


}
