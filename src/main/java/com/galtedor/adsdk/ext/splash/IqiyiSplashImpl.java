/*
 * Adapts the com.norvabex SSP splash ad to SplashExtAdListener. getAd checks the library,
 * initialises QySdk with the app id and an OAID supplier, and fetches the ad client. It then loads
 * a splash slot with pre-request enabled and a 1500 timeout. On load, the splash view replaces the
 * params' container contents immediately, so this class has no separate show step. Interaction
 * callbacks forward to the listener with zero prices. A main-thread handler delivers a delayed
 * dismissal after a click and then clears mListener.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQySplash;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QyClientInfo;
import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;

public class IqiyiSplashImpl {
    /**
     * Message id for the dismissal posted 2000 ms after a click. A skip or a time-over removes it.
     */
    public static final int MSG_AD_DISMISS = 0x01;

    public static final String TAG = "SPI";
    public Context mContext;
    public SplashExtAdListener mListener;
    public SdkParams mSdkParams;

    /**
     * Runs on the main looper. After dismissing, it sets mListener to null, so every later
     * callback is dropped until getAd sets a new listener.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AD_DISMISS) {
                if (mListener != null) {
                    mListener.onADDismissed();
                    mListener = null;
                }
            }
        }
    };

    public void getAd(SdkParams sdkParams, SplashExtAdListener adListener) {
        mContext = sdkParams.getContext();
        mListener = adListener;
        mSdkParams = sdkParams;

        if (!SystemUtil.isIQiYiAAROk()) {
            if (mListener != null) {
                mListener.onADError(102006);
            }
            return;
        }

        Context applicationContext = mContext.getApplicationContext();

        QySdk.init(applicationContext, QySdkConfig.newAdConfig()
                .appId(sdkParams.getAppId())
                .qyCustomMade(new QyCustomMade() {
                    @Override
                    public String getOaid() {
                        // The OAID is read from the params each time the SDK asks for it, not once
                        // at init.
                        return sdkParams.getOaid();
                    }
                })
                .build());

        QyClient qyClient = QySdk.getAdClient();
        // When no client is available, the listener gets 102006 and loading stops.
        if (qyClient == null) {
            if (mListener != null) {
                mListener.onADError(102006);
            }
            return;
        }
        qyClient.setClientInfo(QyClientInfo.newQyAdsClientInfo().build());

        IQYNative adNative = qyClient.createAdNative(mContext);

        QyAdSlot slot = QyAdSlot.newQyAdSlot()
                .supportPreRequest(true)
                .codeId(sdkParams.getPosId())
                .timeout(1500)
                .build();

        adNative.loadSplashAd(slot, new IQYNative.SplashAdListener() {
            @Override
            public void onSplashAdLoad(final IQySplash ad) {
                if (mListener != null) {
                    // The same 30-minute elapsedRealtime expiry used elsewhere: 1,800,000 ms past
                    // the current uptime.
                    long expireTimes = 30 * 60 * 1000;
                    long expireTimestamp = SystemClock.elapsedRealtime() + expireTimes;
                    mListener.onADLoaded(expireTimestamp, 0, 0, 0);
                }

                // The container must be non-null. Anything already in it is replaced by the splash
                // view.
                mSdkParams.getViewContainer().removeAllViews();
                View adView = ad.getSplashView();
                mSdkParams.getViewContainer().addView(adView);

                ad.setSplashInteractionListener(new IQySplash.IAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (mListener != null) {
                            mListener.onADPresent(0, 0, 0);
                        }
                    }
        
                    @Override
                    public void onAdClick() {
                        if (mListener != null) {
                            mListener.onADClicked(0, 0, 0);
                        }
        
                        if (mListener != null) {
                            // This guarantees a dismissal 2000 ms after a click unless a skip or
                            // time-over arrives first and cancels it. If the handler fires first,
                            // mListener is already null, so a later skip or time-over sends
                            // nothing more.
                            handler.sendEmptyMessageDelayed(MSG_AD_DISMISS, 2000);
                        }
                    }
        
                    @Override
                    public void onAdSkip() {
                        // Cancels a pending post-click dismissal so the listener is not told
                        // twice.
                        handler.removeMessages(MSG_AD_DISMISS);
                        if (mListener != null) {
                            mListener.onADDismissed();
                        }
                    }
        
                    @Override
                    public void onAdTimeOver() {
                        handler.removeMessages(MSG_AD_DISMISS);
                        if (mListener != null) {
                            mListener.onADDismissed();
                        }
                    }
                });
            }
        
            @Override
            public void onError(int code) {
                String msg = "onError: " + code;
                if (mListener != null) {
                    mListener.onADError(code);
                }
            }
        
            @Override
            public void onTimeout() {
                if (mListener != null) {
                    // A load timeout is reported as 102006.
                    mListener.onADError(102006);
                }
            }
        });
    }
}
