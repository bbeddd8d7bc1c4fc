/*
 * Loads a roll ad through the QySdk client and wraps it as PreMovieExtAdData. getAd first
 * initialises QySdk with the app ID and an OAID supplier. It then obtains the shared ad client and
 * requests a roll slot with adDuration 15 for the position ID. When the roll loads, its
 * interaction listener forwards playback start as onADShow, clicks as onADClick and playback
 * errors as onADError. The wrapped roll is then handed over through onADCached. Load errors, a
 * null client and a missing SDK also end in onADError.
 */
package com.galtedor.adsdk.ext.premovie;

import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyRoll;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QyClientInfo;
import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;

public class IqiyiPreMovieImpl {
    public static final String TAG = "PREMOVIE_IQIYI";
    public Context mContext;
    public PreMovieExtAdListener mListener;
    public SdkParams mSdkParams;

    public void getAd(final SdkParams params, PreMovieExtAdListener listener) {
        this.mContext = params.getContext();
        this.mListener = listener;
        this.mSdkParams = params;
        if (SystemUtil.isIQiYiAAROk()) {
            Context context = this.mContext.getApplicationContext();
            // The OAID supplier calls params.getOaid() whenever the SDK asks, so the SDK always
            // gets the current value from params.
            QySdk.init(context, QySdkConfig.newAdConfig().appId(params.getAppId()).qyCustomMade(
                    new QyCustomMade() {
                        @Override
                        public String getOaid() {
                            return params.getOaid();
                        }
                    }
            ).build());
            final QyClient client = QySdk.getAdClient();
            // A null client after init is reported as 102006 and ends the request before any load.
            if (client == null) {
                if (mListener != null) {
                    mListener.onADError(102006);
                }
                return;
            }
            //设置客户端通用参数信息
            client.setClientInfo(QyClientInfo.newQyAdsClientInfo().build());

            IQYNative iqyNative = client.createAdNative(mContext);
            // The slot carries the caller's position ID and a requested ad duration of 15.
            QyAdSlot slot = QyAdSlot.newQyRollAdSlot().codeId(params.getPosId()).adDuration(15).build();
            iqyNative.loadRollAd(slot, new IQYNative.RollAdListener() {
                @Override
                public void onRollAdLoad(IQyRoll iQyRoll) {
                    iQyRoll.getRollView();
                    iQyRoll.setRollInteractionListener(new IQyRoll.IRollAdInteractionListener() {
                        @Override
                        public void onAdStart(int duration) {
                            String msg = "onAdStart: " + duration;
                            //展现成功
                            if (mListener != null) {
                                mListener.onADShow();
                            }
                        }

                        @Override
                        public void onAdSkipped() {
                            //用户点击跳过按钮
                        }

                        @Override
                        public void onAdError(int error) {
                            String msg = "onAdError: " + error;
                            //展现失败
                            if (mListener != null) {
                                mListener.onADError(error);
                            }
                        }

                        @Override
                        public void onAdComplete(int adCount) {
                            String msg = "onAdComplete: " + adCount;
                        }

                        @Override
                        public void onAllComplete() {

                        }

                        @Override
                        public void onAdClick(int adCount, String url) {
                            String msg = "onAdClick: " + adCount;
                            if (mListener != null) {
                                mListener.onADClick();
                            }
                        }
                    });
                    // The title is fixed text, and the duration is the roll's total duration.
                    // There is no ban-keyword check in this loader.
                    PreMovieExtAdData nativeData = new PreMovieExtAdData(mContext);
                    nativeData.setMute(params.isMute());
                    nativeData.setTitle("赞助商");
                    nativeData.setDuration(iQyRoll.getTotalDuration());
                    nativeData.setUpType(14);
                    nativeData.setIQiYiData(iQyRoll);
                    if (mListener != null) {
                        mListener.onADCached(nativeData);
                    }
                }

                @Override
                public void onError(int code) {
                    // The SDK's load error code is forwarded unchanged.
                    if (mListener != null) {
                        mListener.onADError(code);
                    }
                }
            });
        } else {
            // Without the SDK nothing is initialised, and 102006 is reported synchronously.
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }
}
