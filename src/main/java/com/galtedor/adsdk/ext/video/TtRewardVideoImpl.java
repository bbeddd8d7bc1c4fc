/*
 * Requests a rewarded video ad from the TT ad library and relays its events to a
 * RewardVideoExtAdListener, following the same path as the full-screen variant. getAd checks for
 * the library, initialises TTAdManagerHolder, builds an AdSlot and loads asynchronously. The load
 * callback stores the ad and attaches the shared interaction listener plus a download listener.
 * The AdSlot also carries a fixed reward name, reward amount of 3, user id and media extra. Unlike
 * the full-screen variant, playback errors reach the listener as 102006, skips are not forwarded,
 * and onReward fires only when the reward is verified.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.tt.TTAdManagerHolder;

public class TtRewardVideoImpl {
    public static final String TAG = "RVAI";
    public Context mContext;
    public SdkParams mSdkParams;
    public RewardVideoExtAdListener mListener;
    /**
     * Set only in onRewardVideoAdLoad; until then showTtRewardVideoAd is a no-op.
     */
    public TTRewardVideoAd mTTRewardVideoAd = null;

    /**
     * sdkParams must be non-null. Errors are reported through onADError with the library's code,
     * or 102006 when the library check fails.
     */
    public void getAd(SdkParams sdkParams, RewardVideoExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;
        if (SystemUtil.isTtAAROk()) {
            TTAdManagerHolder.init(mContext.getApplicationContext(), mSdkParams.getAppId());
            TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);

            TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

            // Landscape in the params maps to HORIZONTAL; every other orientation value leaves
            // VERTICAL.
            int orientation = TTAdConstant.VERTICAL;
            if (mSdkParams.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                orientation = TTAdConstant.HORIZONTAL;
            }
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mSdkParams.getPosId()) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setUserID("user123")//用户id
                    .setMediaExtra("media_extra") //附加参数
                    .setOrientation(orientation) //期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                    .build();

            //请求广告，调用激励视频广告异步请求接口
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                // The error message is dropped; the listener gets only the code.
                @Override
                public void onError(int code, String message) {
                    String tempErrorInfo =  "onError, code: " + code;
                    if (mListener != null) {
                        mListener.onADError(code);
                    }
                }

                // The no-argument cached callback reports nothing; onADCached comes only from the
                // overload that receives the ad.
                @Override
                public void onRewardVideoCached() {}

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // The ad is kept for showing later, but the listener is not told yet;
                    // readiness is signalled from the cached callback.
                    mTTRewardVideoAd = ad;
                    mTTRewardVideoAd.setRewardAdInteractionListener(mRewardAdInteractionListener);
                    // Every download callback is empty, so download progress and install events
                    // never reach the ad listener.
                    mTTRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {}

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {}

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {}

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {}

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {}

                        @Override
                        public void onInstalled(String fileName, String appName) {}
                    });
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    // The listener receives the floor price and final price from the params, with
                    // 0 as the third argument.
                    if (mListener != null) {
                        mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }
            });
        } else {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }

    /**
     * The context is cast to Activity; before a load has completed this does nothing.
     */
    public void showTtRewardVideoAd(Context context) {
        if (mTTRewardVideoAd != null) {
            mTTRewardVideoAd.showRewardVideoAd((Activity) context);
        }
    }

        //设置广告互动回调
    TTRewardVideoAd.RewardAdInteractionListener mRewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        // onAdShow and onAdVideoBarClick report the same floor price, final price and 0 triple as
        // onADCached.
        @Override
        public void onAdShow() {
            if (mListener != null) {
                mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
            }
        }

        @Override
        public void onAdVideoBarClick() {
            if (mListener != null) {
                mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
            }
        }

        @Override
        public void onAdClose() {
            if (mListener != null) {
                mListener.onADClose();
            }
        }

        @Override
        public void onVideoComplete() {
            if (mListener != null) {
                mListener.onVideoComplete();
            }
        }

        // A playback error reuses code 102006, the same code sent when the library check fails,
        // and it can arrive after onADShow.
        @Override
        public void onVideoError() {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }

        // Skips are ignored here, so the listener gets no event when the user skips a rewarded
        // video.
        @Override
        public void onSkippedVideo() {}

        // Only rewardVerify decides the outcome: when it is true the listener gets onReward,
        // otherwise nothing. The amount, name, error code and error message are all ignored.
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            if (rewardVerify && mListener != null) {
                mListener.onReward();
            }
        }
    };
}
