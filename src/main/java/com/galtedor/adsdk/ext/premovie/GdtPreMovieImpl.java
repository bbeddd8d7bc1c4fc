/*
 * Loads one pre-movie ad through the GDT unified native SDK and maps it into PreMovieExtAdData.
 * getAd stores the context, listener and params, initialises the SDK with the app ID, and loads
 * using the ad count from params. In onADLoaded the first ad gets its click and exposure listener
 * and is checked against the banned-keyword list. Its duration is worked out, and it goes to
 * onADCached together with the caller's container and download-compliance setting. No view is
 * bound here. Empty results, banned words, SDK load errors and a missing SDK are reported through
 * onADError.
 */
package com.galtedor.adsdk.ext.premovie;

import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class GdtPreMovieImpl {
    public static final String TAG = "PREMOVIE_GDT";
    public Context mContext;
    public PreMovieExtAdListener mListener;
    public SdkParams mSdkParams;

    public void getAd(final SdkParams params, PreMovieExtAdListener listener) {
        this.mContext = params.getContext();
        this.mListener = listener;
        this.mSdkParams = params;
        if (SystemUtil.isGdtAAROk()) {
            Context context = this.mContext.getApplicationContext();
            // Initialisation runs on every getAd call and uses the application context.
            GDTAdSdk.init(context, this.mSdkParams.getAppId());
            NativeADUnifiedListener nativeADUnifiedListener = new NativeADUnifiedListener() {

                @Override
                public void onADLoaded(List<NativeUnifiedADData> adList) {
                    // An empty or null list is reported with the same 102006 used for the other
                    // local failures.
                    if (adList == null || adList.isEmpty()) {
                        if (mListener != null) {
                            mListener.onADError(102006);
                        }
                        return;
                    }
                    if (mListener != null) {
                        NativeUnifiedADData adData = adList.get(0);
                        // Only clicks and exposures are forwarded; ad errors and status changes
                        // are dropped.
                        adData.setNativeAdEventListener(new NativeADEventListener() {
                            @Override
                            public void onADClicked() {
                                if (mListener != null) {
                                    mListener.onADClick();
                                }
                            }

                            @Override
                            public void onADError(AdError adError) {

                            }

                            @Override
                            public void onADExposed() {
                                if (mListener != null) {
                                    mListener.onADShow();
                                }
                            }

                            @Override
                            public void onADStatusChanged() {

                            }
                        });
                        PreMovieExtAdData nativeData = new PreMovieExtAdData(mContext);
                        nativeData.setTitle(adData.getTitle());
                        nativeData.setDescription(adData.getDesc());
                        nativeData.setImageUrl(adData.getImgUrl());
                        nativeData.setIconUrl(adData.getIconUrl());
                        // App ads get interact type 1 and the first label; all others get type 0
                        // and the second label.
                        if (adData.isAppAd()) {
                            nativeData.setInteractType(1);
                            nativeData.setAction("立即下载");
                        } else {
                            nativeData.setInteractType(0);
                            nativeData.setAction("查看详情");
                        }
                        // The ban list is comma separated, with spaces around commas stripped. For
                        // example, "sale, free" rejects any title or description containing "sale"
                        // or "free", matched case-sensitively.
                        if (params.getBanKeyWord() != null && params.getBanKeyWord().length() > 0) {
                            String[] words = params.getBanKeyWord().trim().split("\\s*,\\s*");
                            boolean isBanKey = false;
                            for (String word : words) {
                                if (!word.isEmpty() && ((nativeData.getTitle() != null && nativeData.getTitle().contains(word))
                                        || (nativeData.getDescription() != null && nativeData.getDescription().contains(word)))) {
                                    isBanKey = true;
                                    break;
                                }
                            }
                            if (isBanKey) {
                                if (mListener != null) {
                                    mListener.onADError(102006);
                                }
                                return;
                            }
                        }
                        // The default duration is 15000. When the pattern type is 2, the ad's
                        // reported video duration replaces it, so a reported 30000 becomes the
                        // stored value.
                        int duration = 15000;
                        if (adData.getAdPatternType() == 2) {
                            duration = adData.getVideoDuration();
                        }
                        nativeData.setDuration(duration);
                        nativeData.setUpType(4);
                        nativeData.setNativeType(0);
                        // The container, the raw ad and the compliance flag are handed to the ad
                        // data instead of being bound here.
                        nativeData.setViewContainer(params.getViewContainer());
                        nativeData.setGDTUnifiedData(adData, params.getDownloadCompliance());
                        if (mListener != null) {
                            mListener.onADCached(nativeData);
                        }
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    String msg = "getGDTNativeUnifiedAD，onNoAD， err: " + adError.getErrorCode();
                    if (mListener != null) {
                        // The SDK's error code is forwarded unchanged.
                        mListener.onADError(adError.getErrorCode());
                    }

                }
            };
            NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(mContext, this.mSdkParams.getPosId(), nativeADUnifiedListener);
            nativeUnifiedAD.setMinVideoDuration(0);
            nativeUnifiedAD.setMaxVideoDuration(0);
            // The ad count from params is passed to the load, but only the first loaded ad is
            // used.
            nativeUnifiedAD.loadData(this.mSdkParams.getAdCount());
        } else {
            if (mListener != null) {
                // Without the SDK no request is made, and 102006 is reported synchronously.
                mListener.onADError(102006);
            }
        }
    }
}
