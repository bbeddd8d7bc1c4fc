/*
 * Loads native ads through KsAdSDK and converts them into NativeExtAdData for a
 * NativeExtAdListener. getAd checks the library, initializes the SDK with the app id and name,
 * builds a scene from the numeric position id with a capped ad count, and starts an asynchronous
 * load. onNativeAdLoad filters ads by banned keywords and fills in text, icon, image, interaction
 * and type fields. It then reports the collected list, or error 102006 for any failure or empty
 * outcome.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class KsNativeImpl {
    public static final String TAG = "NAI";
    public NativeExtAdListener mListener;
    public Context mContext;

    public String forTest() {
        return "for test";
    }

    public void getAd(SdkParams sdkParams, NativeExtAdListener l) {
        mContext = sdkParams.getContext();
        mListener = l;
        // Without the KS library, the listener gets 102006 and nothing is initialized.
        if (!SystemUtil.isKsAAROk()) {
            if (mListener != null) mListener.onADError(102006);
            return;
        }
        Context ctx = mContext.getApplicationContext();
        KsAdSDK.init(ctx, new SdkConfig.Builder()
                .appId(sdkParams.getAppId())
                .appName(sdkParams.getAppName())
                .build());

        // Every "L" is removed from the position id before parsing, so "1234L" becomes 1234; any
        // other non-digit text makes Long.valueOf throw NumberFormatException.
        KsScene.Builder builder = new KsScene.Builder(Long.valueOf(sdkParams.getPosId().replace("L","")));
        KsScene scene = builder.build();

        // The requested count is capped at 5: adCount 8 asks for 5, and adCount 3 asks for 3;
        // values at or below 5 pass through unchanged, including 0.
        if (sdkParams.getAdCount() > 5){
            scene.setAdNum(5);
        } else {
            scene.setAdNum(sdkParams.getAdCount());
        }

        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK's code and message are dropped, and the listener always receives 102006.
                if (mListener != null) mListener.onADError(102006);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                if (list == null || list.isEmpty() ) {
                    if (mListener != null) mListener.onADError(102006);
                    return;
                }
                // With no listener there is nobody to report to, so conversion is skipped
                // entirely.
                if (mListener == null || list.size() <= 0) return;
                List<NativeExtAdData> mKsNativeAdList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    KsNativeAd ksNativeAd = list.get(i);
                    NativeExtAdData nativeExtAdData = new NativeExtAdData(mContext);
                    nativeExtAdData.setMute(sdkParams.isMute());
                    nativeExtAdData.setTitle(ksNativeAd.getAppName());
                    if (TextUtils.isEmpty(ksNativeAd.getAppName())){
                        nativeExtAdData.setTitle("赞助商");
                    }
                    nativeExtAdData.setDescription(ksNativeAd.getAdDescription());
                    // A ban list " foo , bar " is trimmed and split into foo and bar, and an ad
                    // whose title or description contains either is dropped; empty pieces, such as
                    // the first one from a leading comma, are ignored.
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

                    nativeExtAdData.setIconUrl(ksNativeAd.getAppIconUrl());
                    nativeExtAdData.setAction(ksNativeAd.getActionDescription());
                    if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
                        KsImage image = ksNativeAd.getImageList().get(0);
                        // Only a non-null, valid first image is used; otherwise the image URL
                        // stays unset.
                        if (image != null && image.isValid()) {
                            nativeExtAdData.setImageUrl(image.getImageUrl());
                        }
                    }
                    // The icon set above is overwritten with a fixed logo when the SDK gives an
                    // empty or null icon URL.
                    if (TextUtils.isEmpty(ksNativeAd.getAppIconUrl())) {
                        nativeExtAdData.setIconUrl("http://static.cdn-host.example/static/logo_256.png");
                    }
                    // Interaction type 1 is kept as 1, and every other value maps to 0.
                    if (ksNativeAd.getInteractionType() == 1) {
                        nativeExtAdData.setInteractType(1);
                    } else {
                        nativeExtAdData.setInteractType(0);
                    }

                    // A material type 1 ad is added with native type 1 and up type 9 and then ends
                    // the loop, so ads after it are not converted; other ads get native type 0 and
                    // up type 8 and the loop continues.
                    if (ksNativeAd.getMaterialType() == 1) {
                        nativeExtAdData.setNativeType(1);
                        mKsNativeAdList.add(nativeExtAdData);
                        nativeExtAdData.setKsData(ksNativeAd);
                        nativeExtAdData.setUpType(9);
                        break;
                    } else {
                        nativeExtAdData.setUpType(8);
                        nativeExtAdData.setNativeType(0);
                        nativeExtAdData.setKsData(ksNativeAd);
                        mKsNativeAdList.add(nativeExtAdData);
                    }
                }

                // An empty list after filtering or an early break is reported as 102006.
                if (mKsNativeAdList.size()>0){
                    if (mListener != null) mListener.onADLoaded(mKsNativeAdList);
                } else {
                    if (mListener != null) mListener.onADError(102006);
                }
            }
        });
    }
}
