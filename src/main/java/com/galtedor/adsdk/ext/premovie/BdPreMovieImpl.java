/*
 * Loads one pre-movie ad through the Baidu native feed SDK and turns it into a PreMovieExtAdData
 * for the caller's PreMovieExtAdListener. getAd stores the context, listener and params in fields,
 * checks that the SDK is present, and requests a feed. The asynchronous callbacks read those
 * fields later. The first response is checked against the banned-keyword list, mapped, and handed
 * over through onADCached. It is then bound to the caller's container, so clicks and exposures
 * come back as onADClick and onADShow. A missing SDK, an empty result, a banned word and SDK load
 * errors are all reported through onADError when a listener is set.
 */
package com.galtedor.adsdk.ext.premovie;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class BdPreMovieImpl {
    public static final String TAG = "PREMOVIE_BAIDU";
    public Context mContext;
    public PreMovieExtAdListener mListener;
    public SdkParams mSdkParams;

    /**
     * The fields are set first because the callbacks read mListener and mContext, not the
     * arguments. A second call on the same instance therefore redirects callbacks from a request
     * that is still in flight.
     */
    public void getAd(final SdkParams params, PreMovieExtAdListener listener) {
        this.mContext = params.getContext();
        this.mListener = listener;
        this.mSdkParams = params;
        if (SystemUtil.isBdAAROk()) {
            Context context = this.mContext.getApplicationContext();
            BaiduNativeManager baiduNativeManager = new BaiduNativeManager(this.mContext, this.mSdkParams.getPosId());
            baiduNativeManager.setAppSid(this.mSdkParams.getAppId());
            // This is a global SDK setting, applied before the feed request is issued.
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            RequestParameters requestParameters = new RequestParameters.Builder()
                    .downloadAppConfirmPolicy(1)
                    .build();
            baiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    // A null or empty list counts as no fill and is reported with 102006. The same
                    // code is used for a missing SDK and for a banned keyword.
                    if (list == null || list.size() == 0) {
                        if (mListener != null) {
                            mListener.onADError(102006);
                        }
                        return;
                    }
                    if (mListener != null) {
                        // Only the first response is used; any further entries in the list are
                        // ignored.
                        NativeResponse adData = list.get(0);
                        PreMovieExtAdData nativeData = new PreMovieExtAdData(mContext);
                        nativeData.setMute(params.isMute());
                        nativeData.setTitle(adData.getTitle());
                        nativeData.setDescription(adData.getDesc());
                        // The ban list is comma separated, so "a,b" rejects any ad whose title or
                        // description contains "a" or "b". Entries are trimmed, and an empty entry,
                        // as in "a,,b", is skipped.
                        if (params.getBanKeyWord() != null && params.getBanKeyWord().length() > 0) {
                            String[] words = params.getBanKeyWord().trim().split("\\s*,\\s*");
                            boolean isBanKey = false;
                            for (String word : words) {
                                // Matching is a case-sensitive substring search, so "Ad" does not
                                // ban "ad". A null title or description simply fails to match.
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
                        nativeData.setIconUrl(adData.getIconUrl());
                        nativeData.setImageUrl(adData.getImageUrl());
                        // When the response has no icon, a fixed logo URL is used instead. The
                        // image URL is passed through even if it is empty.
                        if (TextUtils.isEmpty(adData.getIconUrl())) {
                            nativeData.setIconUrl("http://static.adsdk.example/static/logo_256.png");
                        }
                        // Action type 2 maps to interact type 1 with the first label. Every other
                        // value maps to interact type 0 with the second label.
                        if (adData.getAdActionType() == 2) {
                            nativeData.setInteractType(1);
                            nativeData.setAction("立即下载");
                        } else {
                            nativeData.setInteractType(0);
                            nativeData.setAction("查看详情");
                        }
                        nativeData.setNativeType(0);
                        nativeData.setUpType(3);
                        nativeData.setBdData(adData);
                        // onADCached fires before registerViewForInteraction. The listener
                        // therefore already has the data while click and exposure forwarding is
                        // not yet bound.
                        if (mListener != null) {
                            mListener.onADCached(nativeData);
                        }
                        List<View> clickViewList = new ArrayList<View>();
                        // The whole container is both the ad view and the only click target, and
                        // an empty list is passed as the third argument.
                        clickViewList.add(params.getViewContainer());
                        adData.registerViewForInteraction(params.getViewContainer(), clickViewList, new ArrayList<View>(), new NativeResponse.AdInteractionListener() {
                            @Override
                            public void onAdClick() {
                                // The cast requires params.getContext() to be an Activity. The
                                // event is re-posted to its UI thread before the listener sees it.
                                Activity activity = (Activity) mContext;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mListener != null) {
                                            mListener.onADClick();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onADExposed() {
                                Activity activity = (Activity) mContext;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mListener != null) {
                                            mListener.onADShow();
                                        }
                                    }
                                });
                            }

                            // Exposure failures, status changes and union clicks are not forwarded
                            // to the listener.
                            @Override
                            public void onADExposureFailed(int i) {

                            }

                            @Override
                            public void onADStatusChanged() {

                            }

                            @Override
                            public void onAdUnionClick() {

                            }
                        });
                    }
                }

                @Override
                public void onNoAd(int code, String msg) {
                    // The SDK's own error code is forwarded unchanged, unlike the locally raised
                    // 102006.
                    if (mListener != null) {
                        mListener.onADError(code);
                    }
                }

                // Landing-page closes and video download results are ignored.
                @Override
                public void onLpClosed() {

                }

                // Only the failure code reaches the listener; the reason text stays here.
                @Override
                public void onNativeFail(int code, String reason) {
                    String msg = "onNativeFail reason:" + reason;
                    if (mListener != null) {
                        mListener.onADError(code);
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {

                }

                @Override
                public void onVideoDownloadFailed() {

                }
            });
        } else {
            // Without the SDK no request is made, and the listener gets 102006 synchronously,
            // inside getAd.
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }
}
