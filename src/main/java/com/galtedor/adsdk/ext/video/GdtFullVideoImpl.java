/*
 * Loads and shows a GDT unified interstitial in full-screen mode and passes its events on to a
 * FullVideoExtAdListener. getAd needs an Activity context. It initialises GDTAdSdk, closes and
 * destroys any previous ad, builds a new one with a muted-or-not video option and starts a
 * full-screen load. When the video is cached and the params carry a positive final price, the ad's
 * eCPM is checked against that price. A win is notified and reported as cached; a loss is notified
 * and reported as failed. showGdtFullVideoAd displays the ad later on a given Activity.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

// 插屏全屏广告
public class GdtFullVideoImpl {
    public static final String TAG = "FVAI";
    public Context mContext;
    // 腾讯广点通插屏全屏广告相关
    public UnifiedInterstitialAD mGDTFullVideoAD;
    public FullVideoExtAdListener mListener;
    public SdkParams mSdkParams;

    public GdtFullVideoImpl() {
        // Null until getAd builds an ad, which keeps the close/destroy step and show from touching
        // a missing object.
        mGDTFullVideoAD = null;
    }

    public void getAd(SdkParams params, FullVideoExtAdListener listener) {
        mContext = params.getContext();
        mListener = listener;
        mSdkParams = params;
        if (SystemUtil.isGdtAAROk()) {
            // UnifiedInterstitialAD is constructed with an Activity cast, so any other context
            // fails early with the fixed error code.
            if (mContext instanceof Activity) {
                GDTAdSdk.init(mContext.getApplicationContext(), mSdkParams.getAppId());
                // The previous ad is closed and destroyed before being replaced, so this instance
                // holds at most one ad at a time.
                if (mGDTFullVideoAD != null) {
                    mGDTFullVideoAD.close();
                    mGDTFullVideoAD.destroy();
                    mGDTFullVideoAD = null;
                }
                UnifiedInterstitialADListener adListener = new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                    }

                    @Override
                    public void onVideoCached() {
                        // A final price of zero or less skips the bidding check, and the ad is
                        // reported as cached straight away.
                        if (mSdkParams.getFinalPrice() > 0) {
                            // Only a strictly higher eCPM wins. With a final price of 100, an eCPM
                            // of 120 sends a win notice at 120 and reports cached, while an eCPM
                            // of exactly 100 takes the loss branch.
                            if (mGDTFullVideoAD.getECPM() > mSdkParams.getFinalPrice()) {
                                mGDTFullVideoAD.sendWinNotification(mGDTFullVideoAD.getECPM());
                            } else {
                                // The loss price is the eCPM times a random factor in [1.5, 2.0),
                                // truncated to int. For an eCPM of 80 it falls between 120 and
                                // just under 160.
                                int winPrice = (int) (mGDTFullVideoAD.getECPM() * (1.5 + Math.random() * 0.5));
                                mGDTFullVideoAD.sendLossNotification(winPrice, 1, "2");
                                // On a loss the listener gets onECPMFailed and then onADError, and
                                // the return makes sure cached is not also reported.
                                if (mListener != null) {
                                    mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTFullVideoAD.getECPM());
                                }
                                if (mListener != null) {
                                    mListener.onADError(102006);
                                }
                                return;
                            }
                            if (mListener != null) {
                                mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTFullVideoAD.getECPM());
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTFullVideoAD.getECPM());
                            }
                        }
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        if (mListener != null) {
                            mListener.onADError(adError.getErrorCode());
                        }
                    }

                    @Override
                    public void onADOpened() {
                        //当页面展示后被调用
                    }

                    @Override
                    public void onADExposure() {
                        //广告展示时回调
                        if (mListener != null) {
                            // The eCPM falls back to 0 if the ad reference has been cleared.
                            mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTFullVideoAD != null ? mGDTFullVideoAD.getECPM() : 0);
                        }
                    }

                    @Override
                    public void onADClicked() {
                        //点击时回调
                        if (mListener != null) {
                            mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mGDTFullVideoAD != null ? mGDTFullVideoAD.getECPM() : 0);
                        }
                    }

                    @Override
                    public void onADLeftApplication() {
                        //点击后离开本应用时调用
                    }

                    @Override
                    public void onADClosed() {
                        //关闭时回调
                        if (mListener != null) {
                            mListener.onADClose();
                        }
                    }

                    @Override
                    public void onRenderSuccess() {//视频渲染成功
                    }

                    @Override
                    public void onRenderFail() {//视频渲染失败
                    }
                };
                mGDTFullVideoAD = new UnifiedInterstitialAD((Activity) mContext,
                        mSdkParams.getPosId(),
                        adListener);
                VideoOption videoOption = new VideoOption.Builder()
                        .setAutoPlayMuted(mSdkParams.isMute())
                        .build();
                mGDTFullVideoAD.setVideoOption(videoOption);
                mGDTFullVideoAD.setMinVideoDuration(0);
                mGDTFullVideoAD.setMaxVideoDuration(0);
                // Callbacks arrive on adListener; onVideoCached is the point where the ad is
                // reported ready.
                mGDTFullVideoAD.loadFullScreenAD();
            } else {
                if (mListener != null) {
                    mListener.onADError(102006);
                }
            }
        } else {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }

    /**
     * Uses the context passed here, not mContext, and needs it to be an Activity. If that is not
     * the case, or getAd has not built an ad yet, nothing happens and nothing is reported.
     */
    public void showGdtFullVideoAd(Context context) {
        if (context instanceof Activity) {
            if (mGDTFullVideoAD != null) {
                mGDTFullVideoAD.showFullScreenAD((Activity) context);
            }
        }
    }
}
