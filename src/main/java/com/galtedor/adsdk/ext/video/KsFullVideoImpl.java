/*
 * Loads a full-screen video through the Ks SDK and passes its events to a FullVideoExtAdListener,
 * with the eCPM given as 0. getAd initialises the SDK, turns the position ID into a scene, loads
 * the ad and keeps the first one returned. showKSVideoAd attaches the playback callbacks, picks a
 * play config from the orientation and mute settings, and shows the ad. A skip is reported through
 * onSkipped, and no reward event exists here.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.List;

/**
 * 全屏广告
 */
public class KsFullVideoImpl {
    public static final String TAG = "FVAI";

    public Context mContext;
    public SdkParams mSdkParams;
    public FullVideoExtAdListener mListener;
    /**
     * Null until a load returns a non-empty list.
     */
    public KsFullScreenVideoAd mKsFullAd = null;

    public void getAd(SdkParams sdkParams, FullVideoExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;
        // When the SDK is not usable, no load is started and the listener gets error 102006 at
        // once.
        if (SystemUtil.isKsAAROk()) {
            KsAdSDK.init(mContext.getApplicationContext(), new SdkConfig.Builder()
                    .appId(sdkParams.getAppId())
                    .appName(sdkParams.getAppName())
                    .build());


            // 广告位 ID 可能带有 "L" 后缀，解析前去掉
            final KsScene scene = new KsScene.Builder(Long.valueOf(sdkParams.getPosId().replace("L", "")))
                    .build();
            // Before this call, every 'L' is removed from the position ID before Long.valueOf,
            // e.g. "123L" becomes 123. A string that still is not a valid long throws
            // NumberFormatException from getAd, and no load starts.
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int i, String s) {
                    if (null != mListener) {
                        // Only the numeric code is forwarded, and the message string is dropped.
                        mListener.onADError(i);
                    }
                }

                @Override
                public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    // A null or empty list leaves mKsFullAd unchanged and tells the listener
                    // nothing. When several ads arrive, only the first is kept.
                    if (list != null && list.size() > 0) {
                        mKsFullAd = list.get(0);
                        if (null != mListener) {
                            mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                        }
                    }
                }

            });
        } else {
            if (null != mListener) {
                mListener.onADError(102006);
            }
        }
    }

    /**
     * With no loaded ad, or with a context that is not an Activity, this returns silently without
     * attaching callbacks.
     */
    public void showKSVideoAd(Context context) {
        if (mKsFullAd == null) return;
        if (context instanceof Activity) {
            mKsFullAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (null != mListener) {
                        mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }

                @Override
                public void onPageDismiss() {
                    // The listener receives the dismissal of the page as its close event.
                    if (null != mListener) {
                        mListener.onADClose();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {

                }

                @Override
                public void onVideoPlayStart() {
                    if (null != mListener) {
                        // Show is reported when playback starts.
                        mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    if (null != mListener) {
                        mListener.onVideoComplete();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    if (null != mListener) {
                        mListener.onSkipped();
                    }
                }
            });

            // Orientation 1 builds a config with only the sound setting, and 2 also sets
            // landscape. Any other value leaves the config null, and that null is passed to the
            // SDK.
            KsVideoPlayConfig videoPlayConfig = null;
            if (mSdkParams.getOrientation() == 1) {//全屏
                videoPlayConfig = new KsVideoPlayConfig.Builder()
                        .videoSoundEnable(!mSdkParams.isMute())
                        .build();
            } else if (mSdkParams.getOrientation() == 2) {//横屏
                videoPlayConfig = new KsVideoPlayConfig.Builder()
                        .showLandscape(true)
                        .videoSoundEnable(!mSdkParams.isMute())
                        .build();
            }
            // The instanceof check above makes this cast always succeed.
            mKsFullAd.showFullScreenVideoAd((Activity) context, videoPlayConfig);
        }
    }


}
