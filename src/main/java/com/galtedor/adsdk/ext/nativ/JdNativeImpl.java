/*
 * Requests feed ads from the JD ad SDK and turns each returned item into a NativeExtAdData for the
 * caller's NativeExtAdListener. getAd checks that the SDK library is usable, then initializes the
 * SDK with the app id and an OAID supplier. It sizes the image slot from the container width and
 * starts an asynchronous load. Results arrive in nativeAdDidLoad, which trims the list to the
 * requested count, drops items that match banned keywords, and reports the survivors or error
 * 102006. SDK failures, and loads that come back empty, go through nativeAdDidFail.
 */
package com.galtedor.adsdk.ext.nativ;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.widget.JadCustomController;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class JdNativeImpl {
    public static final String TAG = "NAI";
    public NativeExtAdListener mListener;
    public Context mContext;

    /**
     * Converts pixels to density-independent pixels, rounding to nearest by adding 0.5 before the
     * int cast truncates; at density 2.0, 1280 px gives 640.5 and returns 640.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Context and listener go into fields that the load callbacks read when they fire, not when
     * the request is made.
     */
    public void getAd(SdkParams sdkParams, NativeExtAdListener l) {
        mContext = sdkParams.getContext();
        mListener = l;
        // When the JD library check fails, the listener gets 102006 and the SDK is neither
        // initialized nor asked for ads.
        if (!SystemUtil.isJdAAROk()) {
            if (mListener != null) mListener.onADError(102006);
            return;
        }
        // init needs this application context to be an Application, and loadFeedAd below casts
        // mContext to Activity; any other Context type throws ClassCastException.
        Context ctx = mContext.getApplicationContext();
        JadYunSdkConfig config = new JadYunSdkConfig.Builder()
                .setAppId(sdkParams.getAppId())
                .setEnableLog(true)
                .build();
        JadYunSdk.init((Application) ctx, config);
        // The SDK pulls the OAID through this controller, which returns whatever sdkParams holds
        // at the moment it is asked.
        JadYunSdk.setCustomController(new JadCustomController() {
            @Override
            public String getOaid() {
                return sdkParams.getOaid();
            }
        });

        String log = "jd width: " + sdkParams.getViewContainerWidth();
        String log2 = "jd height: " + sdkParams.getViewContainerHeight();

        // Height is derived from width at 16:9 with integer division, and the container height is
        // ignored; a width of 360 gives 3240 / 16 = 202.
        int width = sdkParams.getViewContainerWidth();
        int height = width * 9 / 16;
        // A zero width, or a width of 1 whose 9/16 truncates to 0, falls back to 1280x720 px
        // converted to dp, for example 640x360 at density 2.0.
        if (width == 0 || height == 0) {
            width = px2dip(mContext, 1280);
            height = px2dip(mContext, 720);
        }
        String log3 = "jd width: " + width;
        String log4 = "jd height: " + height;

        JadNativeSlot mAdSlot = new JadNativeSlot.Builder()
                .setPlacementId(sdkParams.getPosId())
                .setImageSize(width, height)
                .build();

        JadNative mJadNative = JadNative.getInstance();
        mJadNative.loadFeedAd((Activity) mContext, mAdSlot, new JadNativeAdCallback() {
            @Override
            public void nativeAdDidLoad(JadNativeAd materialData) {
                // A null response, a null or empty list, or a null first item is sent into
                // nativeAdDidFail with code 102006, so the listener gets it through the ordinary
                // error path.
                if (materialData == null || materialData.getDataList() == null || materialData.getDataList().isEmpty() || materialData.getDataList().get(0) == null) {
                    nativeAdDidFail(materialData, JadErrorBuilder.buildError(102006, "load ad is empty"));
                    return;
                }
                List<NativeExtAdData> mAdDatas = new ArrayList<>();
                String log = "getjd 3, size: " + sdkParams.getAdCount();
                // loadSize is the requested count, at least 1 and at most the number of returned
                // items: adCount 0 becomes 1, and adCount 3 with 2 items becomes 2.
                int loadSize = sdkParams.getAdCount();
                if (loadSize == 0) {
                    loadSize = 1;
                }
                if (materialData.getDataList().size() < loadSize) {
                    loadSize = materialData.getDataList().size();
                }
                String log2 = "getjd 3, size: " + materialData.getDataList().size();
                // Only the first loadSize items are examined, and banned ones are skipped without
                // being replaced, so fewer than loadSize entries can reach the listener.
                for (int i = 0; i < loadSize; i++) {
                    JadMaterialData md = materialData.getDataList().get(i);
                    NativeExtAdData nativeExtAdData = new NativeExtAdData(mContext);
                    nativeExtAdData.setMute(sdkParams.isMute());
                    nativeExtAdData.setTitle(md.getAdTitle());
                    // The fallback title is set before keyword filtering, so banned words are also
                    // checked against it.
                    if (TextUtils.isEmpty(md.getAdTitle())) {
                        nativeExtAdData.setTitle("赞助商");
                    }
                    nativeExtAdData.setDescription(md.getAdDescription());

                    // Any comma-separated keyword found in title or description drops this ad;
                    // keywords are trimmed and empty entries from split are skipped.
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

                    // Every entry gets the same fixed logo as its icon; the image is the item's
                    // first image when it has any, and stays unset otherwise.
                    nativeExtAdData.setIconUrl("http://static.cdn-host.example/static/jd_logo_256.png");
                    if (md.getAdImages() != null && !md.getAdImages().isEmpty()) {
                        String url = md.getAdImages().get(0);
                        nativeExtAdData.setImageUrl(url);
                    }
                    nativeExtAdData.setInteractType(0);
                    nativeExtAdData.setUpType(12);
                    nativeExtAdData.setNativeType(0);
                    nativeExtAdData.setAction("查看详情");
                    nativeExtAdData.setJdNativeData(materialData);
                    mAdDatas.add(nativeExtAdData);
                }

                // If every item was filtered out, the listener gets 102006 rather than an empty
                // list.
                if (mAdDatas.size() > 0) {
                    if (mListener != null) mListener.onADLoaded(mAdDatas);
                } else {
                    if (mListener != null) mListener.onADError(102006);
                }
            }

            @Override
            public void nativeAdDidFail(JadNativeAd materialData, JadError error) {
                String log = "getjd failed: " + error.getMessage();
                // The SDK's own error code is forwarded, which for the empty-load path above is
                // the 102006 built there.
                if (mListener != null) mListener.onADError(error.getCode());
            }
        });
    }

}
