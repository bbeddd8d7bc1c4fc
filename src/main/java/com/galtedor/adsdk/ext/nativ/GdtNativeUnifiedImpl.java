/*
 * Loads GDT native unified ad data, which is content to lay out rather than ready-made views, and
 * copies each ad into a NativeExtAdData. Ads are kept only if they pass the ban keyword filter and
 * an optional price threshold. getAd stores the params and listener, checks the GDT library,
 * initialises GDTAdSdk and calls loadData. The anonymous listener then converts the results in
 * onADLoaded or forwards the error code from onNoAD. Unlike the express class, there is no render
 * step: the filtered items are delivered in a single onADLoaded call.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeUnifiedImpl {
    public static final String TAG = "NAI";
    public Context mContext;
    public NativeExtAdListener mListener;
    public SdkParams mSdkParams;

    public void getAd(final SdkParams sdkParams, NativeExtAdListener nativeExtAdListener) {
        this.mContext = sdkParams.getContext();
        this.mListener = nativeExtAdListener;
        this.mSdkParams = sdkParams;
        if (!SystemUtil.isGdtAAROk()) {
            NativeExtAdListener listener = this.mListener;
            if (listener != null) {
                listener.onADError(102006);
                return;
            }
            return;
        }
        // The SDK is initialised on every getAd, using the app id from the params.
        GDTAdSdk.init(this.mContext.getApplicationContext(), this.mSdkParams.getAppId());
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(this.mContext, this.mSdkParams.getPosId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list == null || list.isEmpty()) {
                    if (GdtNativeUnifiedImpl.this.mListener != null) {
                        GdtNativeUnifiedImpl.this.mListener.onADError(102006);
                        return;
                    }
                    return;
                }
                // The size test is already true here. A null listener therefore skips all
                // conversion, including the win and loss notifications.
                if (GdtNativeUnifiedImpl.this.mListener != null && list.size() > 0) {
                    List<NativeExtAdData> arrayList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        NativeUnifiedADData nativeUnifiedADData = list.get(i);
                        NativeExtAdData nativeExtAdData = new NativeExtAdData(GdtNativeUnifiedImpl.this.mContext);
                        nativeExtAdData.setTitle(nativeUnifiedADData.getTitle());
                        nativeExtAdData.setDescription(nativeUnifiedADData.getDesc());
                        nativeExtAdData.setImageUrl(nativeUnifiedADData.getImgUrl());
                        nativeExtAdData.setIconUrl(nativeUnifiedADData.getIconUrl());
                        // App ads get interact type 1 with a download label, and others type 0
                        // with a details label. These labels do not affect the keyword filter,
                        // which reads only the title and description.
                        if (nativeUnifiedADData.isAppAd()) {
                            nativeExtAdData.setInteractType(1);
                            nativeExtAdData.setAction("立即下载");
                        } else {
                            nativeExtAdData.setInteractType(0);
                            nativeExtAdData.setAction("查看详情");
                        }
                        // skip ads whose title or description contains a banned keyword
                        if (sdkParams.getBanKeyWord() != null && sdkParams.getBanKeyWord().length() > 0) {
                            boolean banned = false;
                            // Entries are trimmed and matched as plain substrings. An empty entry
                            // from ",," is skipped.
                            String[] split = sdkParams.getBanKeyWord().trim().split("\\s*,\\s*");
                            // Worked example: "game,,vpn" splits into ["game", "", "vpn"], and the
                            // empty entry is skipped. A description of "best vpn" matches, but
                            // "Free VPN" does not, because contains is case-sensitive.
                            int j = 0;
                            while (j < split.length) {
                                if (!split[j].isEmpty() && ((nativeExtAdData.getTitle() != null && nativeExtAdData.getTitle().contains(split[j])) || (nativeExtAdData.getDescription() != null && nativeExtAdData.getDescription().contains(split[j])))) {
                                    banned = true;
                                    break;
                                }
                                j++;
                            }
                            if (banned) {
                                continue;
                            }
                        }
                        // UpType 4 marks items from this class, and native type 0 marks them as
                        // data rather than a view.
                        nativeExtAdData.setUpType(4);
                        nativeExtAdData.setNativeType(0);
                        // The download compliance setting from the params is stored together with
                        // the raw ad data.
                        nativeExtAdData.setGDTUnifiedData(nativeUnifiedADData, sdkParams.getDownloadCompliance());
                        nativeExtAdData.setFloorPrice(GdtNativeUnifiedImpl.this.mSdkParams.getFloorPrice());
                        nativeExtAdData.setFinalPrice(GdtNativeUnifiedImpl.this.mSdkParams.getFinalPrice());
                        nativeExtAdData.setEcpm(nativeUnifiedADData.getECPM());
                        // bids not above the final price are reported as lost and dropped
                        if (GdtNativeUnifiedImpl.this.mSdkParams.getFinalPrice() > 0) {
                            if (nativeUnifiedADData.getECPM() <= GdtNativeUnifiedImpl.this.mSdkParams.getFinalPrice()) {
                                nativeUnifiedADData.sendLossNotification((int) (nativeUnifiedADData.getECPM() * ((Math.random() * 0.5d) + 1.5d)), 1, "2");
                                if (GdtNativeUnifiedImpl.this.mListener != null) {
                                    GdtNativeUnifiedImpl.this.mListener.onECPMFailed(GdtNativeUnifiedImpl.this.mSdkParams.getFloorPrice(), GdtNativeUnifiedImpl.this.mSdkParams.getFinalPrice(), nativeUnifiedADData.getECPM());
                                }
                                continue;
                            } else {
                                nativeUnifiedADData.sendWinNotification(nativeUnifiedADData.getECPM());
                            }
                        }
                        arrayList.add(nativeExtAdData);
                    }
                    // If both filters removed everything, the caller gets 102006 instead of an
                    // empty list.
                    if (arrayList.size() <= 0) {
                        if (GdtNativeUnifiedImpl.this.mListener != null) {
                            GdtNativeUnifiedImpl.this.mListener.onADError(102006);
                            return;
                        }
                        return;
                    }
                    if (GdtNativeUnifiedImpl.this.mListener != null) {
                        GdtNativeUnifiedImpl.this.mListener.onADLoaded(arrayList);
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                String message = "getGDTNativeUnifiedAD\uff0conNoAD\uff0c err: " + adError.getErrorCode();
                if (GdtNativeUnifiedImpl.this.mListener != null) {
                    // The SDK error code is forwarded unchanged.
                    GdtNativeUnifiedImpl.this.mListener.onADError(adError.getErrorCode());
                }
            }
        });
        nativeUnifiedAD.setMinVideoDuration(0);
        nativeUnifiedAD.setMaxVideoDuration(0);
        // Requests getAdCount ads. Results arrive in onADLoaded or onNoAD.
        nativeUnifiedAD.loadData(sdkParams.getAdCount());
    }
}
