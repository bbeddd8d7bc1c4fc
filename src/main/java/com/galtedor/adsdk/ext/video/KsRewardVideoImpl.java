/*
 * Loads a rewarded video through the Ks SDK and passes its events to a RewardVideoExtAdListener,
 * with the eCPM given as 0 and no bid step. getAd initialises the SDK with the app ID and app
 * name, turns the position ID into a scene and keeps the first ad returned. showKSVideoAd attaches
 * the playback and reward callbacks, builds a play config from the orientation and mute settings,
 * and shows the ad in the given Activity. getAd must run and succeed before show has any effect.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.List;

public class KsRewardVideoImpl {
    public static final String TAG = "RVAI";
    public Context mContext;
    public SdkParams mSdkParams;
    public RewardVideoExtAdListener mListener;
    /**
     * Null until a load returns a non-empty list. Show checks this field first.
     */
    public KsRewardVideoAd mKsRewardAd = null;

    public void getAd(SdkParams sdkParams, RewardVideoExtAdListener listener) {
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
            // The scene ID comes from the position ID with every 'L' removed, e.g. "88L" gives 88.
            // A value that still fails Long.valueOf throws NumberFormatException before this load
            // begins.
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onRewardVideoResult(@Nullable List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                    // A null or empty list produces no callback at all, neither cached nor error.
                    // With several ads, only the first is used.
                    if (list != null && list.size() > 0) {
                        mKsRewardAd = list.get(0);
                        if (null != mListener) {
                            mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (null != mListener) {
                        // Only the numeric code reaches the listener, and the message string is
                        // dropped.
                        mListener.onADError(i);
                    }
                }
            });
        } else {
            if (null != mListener) {
                mListener.onADError(102006);
            }
        }
    }

    public void showKSVideoAd(Context context) {
        if (mKsRewardAd == null) return;
        // A context that is not an Activity makes the call return silently, so the ad stays
        // unshown and no callbacks are attached.
        if (context instanceof Activity) {
            mKsRewardAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onPageDismiss() {//视频页被关闭会执行
                    if (null != mListener) {
                        mListener.onADClose();
                    }
                }

                @Override
                public void onVideoPlayError(int i, int i1) {//视频出错会执行

                }

                // Show is reported when playback starts, with an eCPM of 0.
                @Override
                public void onVideoPlayStart() {//视频开始播放会执行
                    if (null != mListener) {
                        mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }

                @Override
                public void onVideoPlayEnd() {//视频播放完成执行
                    if (null != mListener) {
                        mListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoSkipToEnd(long l) {

                }

                // This is the only path to onReward. Step and extra reward callbacks do not reach
                // the listener.
                @Override
                public void onRewardVerify() {//激励
                    if (null != mListener) {
                        mListener.onReward();
                    }
                }

                @Override
                public void onRewardStepVerify(int taskType, final int currentTaskStatus) {

                }

                public void onExtraRewardVerify(int i) {

                }

                @Override
                public void onAdClicked() {//视频点击执行
                    if (null != mListener) {
                        mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }
            });
            // Orientation 1 builds a config with only the sound setting, and 2 also sets
            // landscape. Any other value passes a null config to the SDK. Sound is the inverse of
            // isMute.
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
            mKsRewardAd.showRewardVideoAd((Activity) context, videoPlayConfig);
        }
    }
}
