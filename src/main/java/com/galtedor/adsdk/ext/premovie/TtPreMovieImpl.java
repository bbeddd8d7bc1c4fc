/*
 * Loads feed ads through TTAdNative for one placement and turns the first ad into a
 * PreMovieExtAdData for a PreMovieExtAdListener. getAd stores the context, listener and params in
 * public fields, initialises the SDK through TTAdManagerHolder, requests permissions and starts an
 * asynchronous feed load of at most three ads. The callback copies text, image, icon and action,
 * filters banned keywords, sets the type and duration fields from the image mode, reports
 * onADCached, and then registers the container for show and click events. Load errors pass the
 * SDK's code through, while an empty result, a banned keyword or a failed availability check
 * report 102006.
 */
package com.galtedor.adsdk.ext.premovie;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.tt.TTAdManagerHolder;

import java.util.List;

public class TtPreMovieImpl {
    public final static String TAG = "PREMOVIE_TT";
    /**
     * These fields are overwritten on every getAd call and read by the asynchronous callbacks, so
     * a second request on the same instance redirects callbacks from the first to the new
     * listener.
     */
    public Context mContext;
    public PreMovieExtAdListener mListener;
    public SdkParams mSdkParams;
    public void getAd(SdkParams params, PreMovieExtAdListener listener) {
        mContext = params.getContext();
        mListener = listener;
        mSdkParams = params;
        if (SystemUtil.isTtAAROk()) {
            // The SDK is initialised with the application context, but permissions are requested
            // and the native loader is created with the context from params.
            Context context = mContext.getApplicationContext();
            // At most three ads are requested: 5 becomes 3 and 2 stays 2; only the first returned
            // ad is used.
            int count = mSdkParams.getAdCount();
            if (count > 3) {
                count = 3;
            }
            TTAdManagerHolder.init(context, mSdkParams.getAppId());
            TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
            TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);
            // The position id is passed as the raw string, deep links are enabled and a 640 by 320
            // image size is requested.
            AdSlot adSlot = new AdSlot.Builder().setCodeId(params.getPosId()).setSupportDeepLink(true)
                    .setAdCount(count).setImageAcceptedSize(640, 320).build();
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Unlike the other failure paths here, the listener receives the SDK's own
                    // error code.
                    String msg = "loadFeedAd, onError, code: " + code;
                    msg = "loadFeedAd, onError, msg: " + message;
                    if (mListener != null) {
                        mListener.onADError(code);
                    }
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    // A null or empty list is reported as 102006.
                    if (list == null || list.size() == 0) {
                        if (mListener != null) {
                            mListener.onADError(102006);
                        }
                        return;
                    }
                    final TTFeedAd item = list.get(0);
                    PreMovieExtAdData data = new PreMovieExtAdData(mContext);
                    data.setTitle(item.getTitle());
                    data.setDescription(item.getDescription());
                    // Reject the ad if its title or description contains a banned keyword
                    if (params.getBanKeyWord() != null && params.getBanKeyWord().length() > 0) {
                        // Same comma split as the Kuaishou path, trimmed, empty entries skipped.
                        String[] keyWords = params.getBanKeyWord().trim().split("\\s*,\\s*");
                        boolean hasBanKeyWord = false;
                        // The test is case-sensitive String.contains, so with the ban list "free,
                        // win" the title "Winner" passes while "win big" is rejected.
                        for (int i = 0; i < keyWords.length; i++) {
                            if (!keyWords[i].isEmpty() && ((data.getTitle() != null && data.getTitle().contains(keyWords[i]))
                                    || (data.getDescription() != null && data.getDescription().contains(keyWords[i])))) {
                                hasBanKeyWord = true;
                                break;
                            }
                        }
                        if (hasBanKeyWord) {
                            if (mListener != null) {
                                mListener.onADError(102006);
                            }
                            return;
                        }
                    }
                    data.setImageUrl(item.getImageList().get(0).getImageUrl());
                    // The icon URL is used only when the icon is non-null and valid; otherwise a
                    // fixed default URL is set.
                    if (item.getIcon() != null && item.getIcon().isValid()) {
                        data.setIconUrl(item.getIcon().getImageUrl());
                    } else {
                        data.setIconUrl("http://static.adsdk.example/static/logo_256.png");
                    }
                    // Every interaction type except 4 keeps the default action text and interact
                    // type 0; type 4 sets interact type 1 and a different action text.
                    String action = "查看详情";
                    if (item.getInteractionType() == 4) {
                        data.setInteractType(1);
                        action = "立即下载";
                    } else {
                        data.setInteractType(0);
                    }
                    data.setAction(action);
                    // Image mode 5 gives native type 1, up type 11 and the ad's real video
                    // duration below; other modes get native type 0, up type 10 and a fixed 15000.
                    if (item.getImageMode() == 5) {
                        data.setNativeType(1);
                        data.setUpType(11);
                    } else {
                        data.setUpType(10);
                        data.setNativeType(0);
                    }
                    if (item.getImageMode() == 5) {
                        // The cast applies after multiplying, so a 12.7 second video becomes
                        // 12700 ms.
                        data.setDuration((int) (item.getVideoDuration() * 1000));
                        String msg = "kbg, tt, duration: " + (int) item.getVideoDuration();
                    } else {
                        data.setDuration(15000);
                    }
                    // The SDK ad object is stored in the data before onADCached, so the listener
                    // receives it already attached.
                    data.setTTData(item);
                    if (mListener != null) {
                        mListener.onADCached(data);
                    }
                    // The container serves as both the root view and the clickable view.
                    item.registerViewForInteraction(params.getViewContainer(), params.getViewContainer(), new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                            // onAdClicked and onAdCreativeClick both map to onADClick, so the
                            // listener cannot tell the two apart.
                            if (mListener != null) {
                                mListener.onADClick();
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                            if (mListener != null) {
                                mListener.onADClick();
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ttNativeAd) {
                            if (mListener != null) {
                                mListener.onADShow();
                            }
                        }
                    });
                }
            });
        } else {
            // When the availability check fails, no SDK call is made and the listener gets 102006.
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }
}
