/*
 * Requests native ads from KsAdSDK for one placement and turns the first returned ad into a
 * PreMovieExtAdData for a PreMovieExtAdListener. getAd stores the context and listener in public
 * fields, initialises the SDK, builds a scene with a capped ad count and starts an asynchronous
 * load. The load callback fills the data object, applies the banned-keyword filter, reports the
 * result through onADCached and then registers the caller's container view so that later shows and
 * clicks reach the same listener. An SDK error, an empty result, a banned keyword or a failed
 * availability check each report code 102006.
 */
package com.galtedor.adsdk.ext.premovie;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class KsPreMovieImpl {
    /**
     * Both fields are overwritten on every getAd call and read inside the asynchronous callbacks,
     * so calling getAd again on the same instance sends callbacks from an earlier request to the
     * newer listener and context.
     */
    public Context mContext;
    public PreMovieExtAdListener mListener;
    public final static String TAG = "PREMOVIE_KS";
    /**
     * The result arrives only through listener callbacks; params supplies the context, app id, app
     * name, position id, ad count, mute flag, ban list and container view.
     */
    public void getAd(final SdkParams params, PreMovieExtAdListener listener) {
        mContext = params.getContext();
        mListener = listener;
        if (SystemUtil.isKsAAROk()) {
            // The SDK is initialised with the application context on every request, before the
            // scene is built.
            KsAdSDK.init(mContext.getApplicationContext(), new SdkConfig.Builder().appId(params.getAppId()).appName(params.getAppName()).build());
            // Every 'L' in the position id is removed before parsing, so "12345L" becomes 12345; a
            // remainder that is not a decimal long makes Long.valueOf throw NumberFormatException
            // before any listener call.
            KsScene scene = new KsScene.Builder(Long.valueOf(params.getPosId().replace("L", ""))).build();
            // At most five ads are requested: an ad count of 8 becomes 5, while 3 passes
            // unchanged; only the first ad of the result is used.
            if (params.getAdCount() > 5) {
                scene.setAdNum(5);
            } else {
                scene.setAdNum(params.getAdCount());
            }
            KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int i, String s) {
                    // The SDK's own code and message are dropped, and the listener receives
                    // 102006.
                    if (mListener != null) {
                        mListener.onADError(102006);
                    }
                }

                @Override
                public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
                    // A null or empty result is reported the same way as a load error.
                    if (list == null || list.isEmpty()) {
                        if (mListener != null) {
                            mListener.onADError(102006);
                        }
                        return;
                    }
                    // Without a listener, no data is built and the container is never registered.
                    if (mListener != null) {
                        final KsNativeAd item = list.get(0);
                        PreMovieExtAdData data = new PreMovieExtAdData(mContext);
                        data.setMute(params.isMute());
                        data.setTitle(item.getAppName());
                        // TextUtils.isEmpty covers both null and "", so an ad without an app name
                        // gets the fixed fallback title, and the keyword check below then tests
                        // that fallback too.
                        if (TextUtils.isEmpty(item.getAppName())) {
                            data.setTitle("赞助商");
                        }
                        data.setDescription(item.getAdDescription());
                        // Reject the ad if its title or description contains a banned keyword
                        if (params.getBanKeyWord() != null && params.getBanKeyWord().length() > 0) {
                            // Keywords are split on commas and trimmed, so "a, b" bans "a" and
                            // "b"; an empty entry from ",," is skipped.
                            String[] keyWords = params.getBanKeyWord().trim().split("\\s*,\\s*");
                            boolean hasBanKeyWord = false;
                            for (int i = 0; i < keyWords.length; i++) {
                                // Matching is a case-sensitive substring test: with the ban list
                                // "loan, bet" and the title "Quick loans", "loan" matches, the
                                // loop stops and the ad is rejected.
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
                        data.setIconUrl(item.getAppIconUrl());
                        data.setAction(item.getActionDescription());
                        // Only the first image is considered, and only when it is non-null and
                        // valid; otherwise the image URL stays unset.
                        if (item.getImageList() != null && !item.getImageList().isEmpty()) {
                            KsImage image = item.getImageList().get(0);
                            if (image != null && image.isValid()) {
                                data.setImageUrl(image.getImageUrl());
                            }
                        }
                        // This runs after the SDK icon was copied, so a null or empty icon URL is
                        // replaced by a fixed default.
                        if (TextUtils.isEmpty(item.getAppIconUrl())) {
                            data.setIconUrl("http://static.adsdk.example/static/logo_256.png");
                        }
                        // SDK interaction type 1 maps to interact type 1, and every other value
                        // maps to 0.
                        if (item.getInteractionType() == 1) {
                            data.setInteractType(1);
                        } else {
                            data.setInteractType(0);
                        }
                        // For material type 1 the SDK duration is multiplied by 1000, so 30
                        // becomes 30000 with up type 9; any other material gets up type 8 and a
                        // fixed 15000.
                        if (item.getMaterialType() == 1) {
                            String msg = "kbg_video, duration: " + item.getVideoDuration();
                            data.setKsData(item);
                            data.setDuration(item.getVideoDuration() * 1000);
                            data.setUpType(9);
                        } else {
                            data.setUpType(8);
                            data.setDuration(15000);
                        }
                        data.setKsData(item);
                        item.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                            @Override
                            public void onVideoPlayStart() {
                            }

                            public void onVideoPlayPause() {

                            }

                            public void onVideoPlayResume() {

                            }

                            @Override
                            public void onVideoPlayComplete() {
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {
                            }

                            public void onVideoPlayReady() {
                            }
                        });
                        item.setDownloadListener(new KsAppDownloadListener() {
                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadStarted() {

                            }

                            @Override
                            public void onProgressUpdate(int i) {

                            }

                            @Override
                            public void onDownloadFinished() {
                            }

                            @Override
                            public void onDownloadFailed() {

                            }

                            @Override
                            public void onInstalled() {

                            }
                        });
                        // onADCached fires before the container is registered, so onADShow and
                        // onADClick can only come after it.
                        if (mListener != null) {
                            mListener.onADCached(data);
                        }
                        // The caller's container is passed both as the root view and as the only
                        // entry in the click-view list.
                        List<View> viewList = new ArrayList<>();
                        viewList.add(params.getViewContainer());
                        item.registerViewForInteraction(params.getViewContainer(), viewList, new KsNativeAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                                // Show and click are forwarded only when the SDK passes a non-null
                                // ad.
                                if (ksNativeAd != null && mListener != null) {
                                    mListener.onADClick();
                                }
                            }

                            @Override
                            public void onAdShow(KsNativeAd ksNativeAd) {
                                if (ksNativeAd != null && mListener != null) {
                                    mListener.onADShow();
                                }
                            }

                            @Override
                            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                                return false;
                            }

                            @Override
                            public void onDownloadTipsDialogShow() {

                            }

                            @Override
                            public void onDownloadTipsDialogDismiss() {

                            }
                        });
                    }
                }
            });
        } else {
            // When the availability check fails, the SDK is never touched and the listener gets
            // 102006.
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }
}
