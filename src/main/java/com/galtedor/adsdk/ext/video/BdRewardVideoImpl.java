/*
 * Loads and shows a Baidu reward video and passes its events on to a RewardVideoExtAdListener.
 * getAd creates a RewardVideoAd whose listener forwards show, click, close, completion, cache and
 * reward events. It then sets the app sid, enables reading the device id and starts loading.
 * showBdRewardVideoAd plays the stored ad later. Prices reported come from the params, and the
 * eCPM argument is always 0.
 */
package com.galtedor.adsdk.ext.video;

import android.content.Context;

import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

// 激励视频对接百度
public class BdRewardVideoImpl {
    public static final String TAG = "RVAI";
    // 百度激励视频相关
    public RewardVideoAd mBdRewardVideoAD;
    public Context mContext;
    public RewardVideoExtAdListener mListener;
    public SdkParams mSdkParams;
    /**
     * Starts as null, so showBdRewardVideoAd does nothing until getAd has created an ad.
     */
    public BdRewardVideoImpl() {
        mBdRewardVideoAD = null;
    }

    public void getAd(SdkParams params, RewardVideoExtAdListener listener) {
        mContext = params.getContext();
        mListener = listener;
        mSdkParams = params;
        if (SystemUtil.isBdAAROk()) {
            mContext.getApplicationContext();
            // Each getAd call replaces the stored ad object, so a later show acts on the most
            // recent load.
            mBdRewardVideoAD = new RewardVideoAd(mContext, mSdkParams.getPosId(), new RewardVideoAd.RewardVideoAdListener() {
                @Override
                public void onAdShow() {
                    if (mListener != null) {
                        mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }

                @Override
                public void onAdClick() {
                    if (mListener != null) {
                        mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }

                @Override
                public void onAdClose(float playScale) {
                    String s = "onAdClose: " + playScale;
                    if (mListener != null) {
                        // The play scale is not passed on; the listener only learns that the ad
                        // closed.
                        mListener.onADClose();
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    if (mListener != null) {
                        // The failure reason is dropped and replaced by the fixed code 102006, the
                        // same code as a failed library check.
                        mListener.onADError(102006);
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {
                }

                @Override
                public void onVideoDownloadFailed() {
                }

                @Override
                public void playCompletion() {
                    if (mListener != null) {
                        mListener.onVideoComplete();
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (mListener != null) {
                        // Cached is reported with the params' floor and final prices and an eCPM
                        // of 0.
                        mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }

                @Override
                public void onAdSkip(float playScale) {
                }

                // onReward fires only when rewardVerify is true.
                @Override
                public void onRewardVerify(boolean rewardVerify) {
                    if (rewardVerify && mListener != null) {
                        mListener.onReward();
                    }
                }
            });
            // The app sid and the device-id permission are set before load() is called, so they
            // are in place for the request.
            mBdRewardVideoAD.setAppSid(mSdkParams.getAppId());
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            mBdRewardVideoAD.load();
        } else {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }

    /**
     * Does not check that loading finished; it only needs getAd to have created the ad object.
     */
    public void showBdRewardVideoAd() {
        if (mBdRewardVideoAD != null) {
            mBdRewardVideoAD.show();
        }
    }
}
