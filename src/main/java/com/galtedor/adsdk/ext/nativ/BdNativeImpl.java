/*
 * Fetches native feed ads through the Baidu mobile ads SDK and passes them to a
 * NativeExtAdListener as NativeExtAdData items. getAd stores the params and listener in fields,
 * checks that the Baidu library is usable, then starts an asynchronous feed load. The callback
 * class reads those fields back when results arrive. In onNativeLoad each NativeResponse is copied
 * into an item, dropped if it matches the ban keyword list, and otherwise given image URLs, a
 * fallback icon and an action label. The survivors go to onADLoaded, while an empty result, a
 * failure or no ad goes to onADError.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class BdNativeImpl {
    public static final String TAG = "NAI";
    public Context mContext;
    public NativeExtAdListener mListener;
    public SdkParams mSdkParams;

    public void getAd(final SdkParams sdkParams, NativeExtAdListener nativeExtAdListener) {
        this.mContext = sdkParams.getContext();
        this.mListener = nativeExtAdListener;
        this.mSdkParams = sdkParams;
        // If the Baidu library check fails, the caller gets error 102006 and no request is made.
        // With a null listener the method simply returns.
        if (!SystemUtil.isBdAAROk()) {
            NativeExtAdListener listener = this.mListener;
            if (listener != null) {
                listener.onADError(102006);
                return;
            }
            return;
        }
        this.mContext.getApplicationContext();
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(this.mContext, this.mSdkParams.getPosId());
        baiduNativeManager.setAppSid(this.mSdkParams.getAppId());
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        // The callbacks run after the load completes and read mListener at that time, so a later
        // getAd on the same instance redirects them. Only onNativeLoad, onNativeFail and onNoAd
        // report anything; the other callbacks are empty.
        baiduNativeManager.loadFeedAd(new RequestParameters.Builder().downloadAppConfirmPolicy(1).build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onLpClosed() {
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty result reports 102006, the same code used when the library is
                // missing.
                if (list == null || list.size() == 0) {
                    if (BdNativeImpl.this.mListener != null) {
                        BdNativeImpl.this.mListener.onADError(102006);
                    }
                } else if (BdNativeImpl.this.mListener != null && list.size() > 0) {
                    // Items keep the SDK's order, and ads removed by the keyword filter never
                    // reach this list.
                    List<NativeExtAdData> arrayList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        NativeResponse nativeResponse = list.get(i);
                        NativeExtAdData nativeExtAdData = new NativeExtAdData(BdNativeImpl.this.mContext);
                        // Mute and the ban list are read from the captured sdkParams parameter,
                        // not from mSdkParams, which a later getAd may have replaced.
                        nativeExtAdData.setMute(sdkParams.isMute());
                        nativeExtAdData.setTitle(nativeResponse.getTitle());
                        nativeExtAdData.setDescription(nativeResponse.getDesc());
                        // skip ads whose title or description contains a banned keyword
                        if (sdkParams.getBanKeyWord() != null && sdkParams.getBanKeyWord().length() > 0) {
                            boolean banned = false;
                            // Each comma-separated entry is trimmed and matched as a plain
                            // substring. Empty entries, as in "a,,b", are skipped.
                            String[] split = sdkParams.getBanKeyWord().trim().split("\\s*,\\s*");
                            // Worked example: a ban value of " car , loan " is trimmed to "car ,
                            // loan" and split into ["car", "loan"]. contains is case-sensitive, so
                            // the title "Loan offer" passes, but the description "cheap loan"
                            // matches.
                            int j = 0;
                            while (j < split.length) {
                                if (!split[j].isEmpty() && ((nativeExtAdData.getTitle() != null && nativeExtAdData.getTitle().contains(split[j])) || (nativeExtAdData.getDescription() != null && nativeExtAdData.getDescription().contains(split[j])))) {
                                    banned = true;
                                    break;
                                }
                                j++;
                            }
                            if (banned) {
                                // The continue skips the icon, image and type setup and the add,
                                // so the banned ad is discarded.
                                continue;
                            }
                        }
                        nativeExtAdData.setIconUrl(nativeResponse.getIconUrl());
                        nativeExtAdData.setImageUrl(nativeResponse.getImageUrl());
                        // A null or empty icon URL is replaced with a fixed default logo, so every
                        // delivered item has an icon.
                        if (TextUtils.isEmpty(nativeResponse.getIconUrl())) {
                            nativeExtAdData.setIconUrl("http://static.adlogo.example/static/logo_256.png");
                        }
                        // Action type 2 maps to interact type 1 with the label "立即下载" ("download
                        // now"). Any other value maps to type 0 with "查看详情" ("view details").
                        if (nativeResponse.getAdActionType() == 2) {
                            nativeExtAdData.setInteractType(1);
                            nativeExtAdData.setAction("立即下载");
                        } else {
                            nativeExtAdData.setInteractType(0);
                            nativeExtAdData.setAction("查看详情");
                        }
                        nativeExtAdData.setNativeType(0);
                        // UpType 3 marks items built here. The GDT express class uses 6, the GDT
                        // unified class 4 and the banner class 14.
                        nativeExtAdData.setUpType(3);
                        nativeExtAdData.setBdData(nativeResponse);
                        arrayList.add(nativeExtAdData);
                    }
                    // If the keyword filter removed every ad, the caller gets 102006 instead of an
                    // empty list.
                    if (arrayList.size() <= 0) {
                        if (BdNativeImpl.this.mListener != null) {
                            BdNativeImpl.this.mListener.onADError(102006);
                            return;
                        }
                        return;
                    }
                    if (BdNativeImpl.this.mListener != null) {
                        BdNativeImpl.this.mListener.onADLoaded(arrayList);
                    }
                }
            }

            @Override
            public void onNativeFail(int i, String str) {
                String message = "onNativeFail reason:" + str;
                if (BdNativeImpl.this.mListener != null) {
                    // The SDK's own error code is forwarded unchanged, and the reason string is
                    // not passed on.
                    BdNativeImpl.this.mListener.onADError(i);
                }
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onNoAd(int i, String str) {
                // No ad is reported the same way as a failure: the SDK code goes to onADError.
                if (BdNativeImpl.this.mListener != null) {
                    BdNativeImpl.this.mListener.onADError(i);
                }
            }
        });
    }
}
