/*
 * Loads one rewarded video through the IQY SDK and passes its events to a
 * RewardVideoExtAdListener, with the eCPM given as 0 in every event. getAd initialises the SDK
 * with the app ID and an OAID supplier, requests a single ad and keeps it in mIQiYiRewardAd when
 * it arrives. showIQiYiVideoAd then attaches the playback callbacks and shows that ad. Calling
 * show before a successful load returns without effect.
 */
package com.galtedor.adsdk.ext.video;

import android.app.Activity;
import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRewardVideoAd;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QyClientInfo;
import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;

import java.util.HashMap;

public class IqiyiRewardVideoImpl {
    public static final String TAG = "RVAI";

    public Context mContext;
    public SdkParams mSdkParams;
    public RewardVideoExtAdListener mListener;
    /**
     * Set only by the load callback. It remains null after an error or a failed SDK check.
     */
    public IQyRewardVideoAd mIQiYiRewardAd = null;


    public void getAd(final SdkParams sdkParams, RewardVideoExtAdListener listener) {
        mContext = sdkParams.getContext();
        mListener = listener;
        mSdkParams = sdkParams;
        if (SystemUtil.isIQiYiAAROk()) {
            QySdk.init(mContext.getApplicationContext(), QySdkConfig.newAdConfig()
                    .appId(sdkParams.getAppId())
                    .qyCustomMade(new QyCustomMade() {
                        @Override
                        public String getOaid() {//设置 OAID 参数
                            // The OAID is read from the params object whenever the SDK asks for
                            // it.
                            return sdkParams.getOaid();
                        }
                    }).build());

            QyClient qyClient = QySdk.getAdClient();
            // If there is still no client after init, the load ends with error 102006 and no
            // request is sent.
            if (qyClient == null) {
                if (null != mListener) {
                    mListener.onADError(102006);
                }
                return;
            }

            qyClient.setClientInfo(QyClientInfo.newQyAdsClientInfo().build());
            IQYNative iNative = qyClient.createAdNative(mContext);

            // Any orientation other than 2 falls back to 1, so 0 or 3 request the same layout as
            // 1. A value of 2 requests landscape.
            int rewardVideoAdOrientation = 1;
            if (mSdkParams.getOrientation() == 1) {
                rewardVideoAdOrientation = 1;
            } else if (mSdkParams.getOrientation() == 2) {
                rewardVideoAdOrientation = 2;//横屏
            }
            // Asks for exactly one ad at the configured position ID.
            iNative.loadRewardVideoAd(QyAdSlot.newQyAdSlot()
                    .adCount(1)
                    .adDuration(300)
                    .codeId(sdkParams.getPosId())
                    .rewardVideoAdOrientation(rewardVideoAdOrientation)
                    .build(), new IQYNative.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoad(IQyRewardVideoAd qyRewardVideoAd) {
                    // The ad is stored before onADCached fires, so the listener may call show from
                    // inside that callback.
                    mIQiYiRewardAd = qyRewardVideoAd;
                    if (null != mListener) {
                        mListener.onADCached(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }

                @Override
                public void onError(int code) {
                    if (null != mListener) {
                        // The SDK's error code is forwarded unchanged.
                        mListener.onADError(code);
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
     * The cast at the end requires the context to be an Activity. Any other Context throws
     * ClassCastException after the listener is attached.
     */
    public void showIQiYiVideoAd(final Context context) {
        if (mIQiYiRewardAd == null) {
            return;
        }
        // The interaction listener is attached just before showing, so each call replaces the one
        // set by an earlier call.
        mIQiYiRewardAd.setRewardVideoAdInteractionListener(new IQyRewardVideoAd.IAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (null != mListener) {
                    mListener.onADShow(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                }
            }

            @Override
            public void onAdClick() {
                if (null != mListener) {
                    mListener.onADClick(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                }
            }

            @Override
            public void onVideoError(int i) {
            }

            @Override
            public void onAdClose() {
                if (null != mListener) {
                    mListener.onADClose();
                }
            }

            @Override
            public void onAdNextShow() {
            }

            @Override
            public void onVideoComplete() {
                if (null != mListener) {
                    mListener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify(HashMap<String, Object> hashMap) {
                // The reward details in the map are not passed on.
                if (null != mListener) {
                    mListener.onReward();
                }
            }
        });
        mIQiYiRewardAd.showRewardVideoAd((Activity) context);
    }


}
