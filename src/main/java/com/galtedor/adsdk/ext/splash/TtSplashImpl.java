/*
 * Loads a TTAdSdk splash ad and passes its events on to a SplashExtAdListener held in a field.
 * getAd initialises the SDK through TTAdManagerHolder, asks for permissions and requests one
 * splash ad with a 5000 ms timeout. A loaded splash view is added to the params' container before
 * the interaction callbacks are attached. A main-looper Handler gives a delayed dismiss: a click
 * of type 3 queues onADDismissed for 2000 ms later and then clears the listener. A skip or
 * time-over first removes the pending message and dismisses immediately.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.MainThread;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.galtedor.adsdk.ext.tt.TTAdManagerHolder;

public class TtSplashImpl {
    public static final String TAG = "SPI";
    /**
     * Message code for the delayed dismiss; it is sent, handled and removed only within this
     * class.
     */
    public static final int MSG_AD_DISMISS = 1;
    public Context mContext;
    public SplashExtAdListener mListener;
    public SdkParams mSdkParams;
    /**
     * Runs on the main looper. After the delayed dismiss the listener is set to null, so every
     * later callback, each guarded by a null check, reports nothing further until getAd sets a
     * listener again.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AD_DISMISS:
                    if (mListener != null) {
                        mListener.onADDismissed();
                        mListener = null;
                    }
                    break;
            }
        }
    };


    public TtSplashImpl() {
    }

    /**
     * Reports loaded, or an error from onError, onTimeout or the library check. If the SDK
     * delivers a null ad, neither is reported.
     */
    public void getAd(SdkParams params, SplashExtAdListener listener) {
        mContext = params.getContext();
        mListener = listener;
        mSdkParams = params;
        if (SystemUtil.isTtAAROk()) {
            // TTAdManagerHolder initialises only on the first call in the process, so the app id
            // passed on later calls is ignored. This init must precede get(), which throws
            // otherwise.
            TTAdManagerHolder.init(mContext.getApplicationContext(), mSdkParams.getAppId());
            TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
            //step2:创建TTAdNative对象,用于调用广告请求接口
            TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(mContext);

            //请求广告
            mTTAdNative.loadSplashAd(new AdSlot.Builder()
                    .setCodeId(mSdkParams.getPosId())
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build(), new TTAdNative.SplashAdListener() {

                @MainThread
                @Override
                public void onError(int code, String message) {
                    String s = ("onError, code: " + code);
                    if (mListener != null) {
                        mListener.onADError(code);
                    }
                }

                @MainThread
                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad returns silently, and the caller gets no loaded or error callback
                    // for this request.
                    if (ad == null) {
                        return;
                    }

                    //获取SplashView
                    View splashView = ad.getSplashView();

                    // When the caller supplies its own skip view, the SDK's automatic countdown is
                    // switched off. This happens before the view is added to the container.
                    if (mSdkParams.getSkipView() != null) {
                        //主动调用，使SDK不进行自动倒计时
                        ad.setNotAllowSdkCountdown();
                    }
                    //把SplashView 添加到ViewGroup中
                    mSdkParams.getViewContainer().addView(splashView);
                    // Loaded is sent before setSplashInteractionListener, with an expiry of
                    // elapsedRealtime plus 1,800,000 ms. All price arguments are zero.
                    if (mListener != null) {
                        // TODO 测试所有参数
                        // 长达 30 分钟，此处用相对时间
                        mListener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000, 0, 0, 0);
                    }
                    //广告交互监听回调
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            if (mListener != null) {
                                mListener.onADClicked(0, 0, 0);
                            }
                            // Only a click of type 3 queues the delayed dismiss; other click types
                            // leave the ad showing.
                            if (mListener != null && type == 3) {
                                handler.sendEmptyMessageDelayed(MSG_AD_DISMISS, 2000);
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (mListener != null) {
                                mListener.onADPresent(0, 0, 0);
                            }
                            if (mSdkParams.getSkipView() != null) {
                                mSdkParams.getSkipView().setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onAdSkip() {
                            // Removing a pending dismiss first prevents onADDismissed from being
                            // sent twice, once here and once later by the handler.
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

                @MainThread
                @Override
                public void onTimeout() {
                    if (mListener != null) {
                        // A timeout reports the same fixed code as a failed library check, so the
                        // listener cannot tell the two apart.
                        mListener.onADError(102006);
                    }
                }
            }, 5000);
        } else {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }

}
