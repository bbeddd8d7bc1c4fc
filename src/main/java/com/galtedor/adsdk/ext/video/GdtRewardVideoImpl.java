/*
 * Loads one rewarded video through the GDT SDK and passes its lifecycle events to a
 * RewardVideoExtAdListener. Show, click and cache events also carry the floor price, the final
 * price and the eCPM. getAd stores the context, params and listener in fields, initialises the
 * SDK, builds the callback object and starts the load. showGdtRewardVideoAd then plays the ad that
 * getAd created. The callbacks read the fields at the moment they fire, so a later getAd on the
 * same instance changes what a still pending earlier load reports.
 */
package com.galtedor.adsdk.ext.video;

import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * 激励视频广告
 */
public class GdtRewardVideoImpl {
    public static final String TAG = "RVAI";
    public Context mContext;
    public SdkParams mSdkParams;
    public RewardVideoExtAdListener mListener;
    /**
     * Assigned before loadAD so that onVideoCached can read the ad's eCPM. It stays null if the
     * SDK check in getAd fails.
     */
    public RewardVideoAD mGDTRewardVideoAD = null;

    public void getAd(SdkParams sdkParams, RewardVideoExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;
        // When the SDK is not usable, no load is started and the listener gets error 102006 at
        // once.
        if (SystemUtil.isGdtAAROk()) {
            GDTAdSdk.init(mContext.getApplicationContext(), mSdkParams.getAppId());

            RewardVideoADListener adListener = new RewardVideoADListener() {
                @Override
                public void onADLoad() {//已经加载
                }

                @Override
                public void onVideoCached() {
                    // A final price of zero or less skips the bid comparison, and the ad is
                    // reported as cached directly.
                    if (mSdkParams.getFinalPrice() > 0) {
                        //首先调用接口getECPM()，判断ecpm是否大于最终出价
                        if (mGDTRewardVideoAD.getECPM() > mSdkParams.getFinalPrice()) {
                            //标识竞价成功
                            mGDTRewardVideoAD.sendWinNotification(mGDTRewardVideoAD.getECPM());
                            // The bid wins only when the eCPM is strictly above the final price.
                            // Equal values take the loss branch, e.g. an eCPM of 500 against a
                            // final price of 500.
                            if (null != mListener) {
                                mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTRewardVideoAD.getECPM());
                            }
                        } else {
                            //标识竞价失败
                            int loserBidPrice = (int) ((Math.random() * 0.5 + 1.5) * mGDTRewardVideoAD.getECPM());
                            // The losing price sent is the eCPM times a random factor in [1.5,
                            // 2.0). For example, an eCPM of 1000 gives a value from 1500 to 1999
                            // after the int cast.
                            mGDTRewardVideoAD.sendLossNotification(loserBidPrice, 1, "2");
                            if (null != mListener) {
                                mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTRewardVideoAD.getECPM());
                            }
                            // A lost bid reaches the listener twice: first as onECPMFailed with
                            // the prices, then as onADError with code 102006.
                            if (null != mListener) {
                                mListener.onADError(102006);
                            }
                        }
                    } else {
                        if (null != mListener) {
                            mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTRewardVideoAD.getECPM());
                        }
                    }
                }

                @Override
                public void onADShow() {
                    if (null != mListener) {
                        // Falls back to an eCPM of 0 when no ad object exists.
                        if (null != mGDTRewardVideoAD) {
                            mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTRewardVideoAD.getECPM());
                        } else {
                            mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                        }
                    }
                }

                @Override
                public void onADExpose() {
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // The reward map from the SDK is not passed on, so the listener only learns
                    // that a reward was granted.
                    if (null != mListener) {
                        mListener.onReward();
                    }
                }

                @Override
                public void onADClick() {
                    if (null != mListener) {
                        if (null != mGDTRewardVideoAD) {
                            mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTRewardVideoAD.getECPM());
                        } else {
                            mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                        }
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (null != mListener) {
                        mListener.onVideoComplete();
                    }
                }

                @Override
                public void onADClose() {
                    if (null != mListener) {
                        mListener.onADClose();
                    }
                }

                @Override
                public void onError(AdError adError) {
                    if (null != mListener) {
                        // Only the numeric error code is forwarded, so listeners may get SDK codes
                        // as well as 102006.
                        mListener.onADError(adError.getErrorCode());
                    }
                }
            };


            // Sound is on unless the params ask for mute. loadAD must come after this assignment,
            // so that the callbacks find the field already set.
            mGDTRewardVideoAD = new RewardVideoAD(mContext, mSdkParams.getPosId(), adListener, !mSdkParams.isMute());
            mGDTRewardVideoAD.loadAD();
        } else {
            if (null != mListener) {
                mListener.onADError(102006);
            }
        }
    }

    /**
     * The only check is that an ad object exists, not that onVideoCached has fired. Calling this
     * before getAd does nothing.
     */
    public void showGdtRewardVideoAd() {
        if (mGDTRewardVideoAD != null) {
            mGDTRewardVideoAD.showAD();
        }
    }


}
