/*
 * Loads a Kuaishou splash-screen ad for one placement and passes its lifecycle on to a
 * SplashExtAdListener. getAd stores the context, listener and params in fields, which the
 * anonymous load and interaction callbacks read later. It then initialises the Kuaishou SDK with
 * the app id and name and requests a single splash ad. When the ad arrives, its view replaces
 * whatever the params' container holds, and show, click, skip and end events are forwarded. The
 * params' skip view is made visible once showing starts.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.View;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

// 开屏相关
public class KsSplashImpl {
    public static final String TAG = "SPI";

    /**
     * Set by getAd and read only inside the SDK callbacks. A second getAd call overwrites these
     * fields, so callbacks still pending from an earlier load report to the newer listener and
     * params.
     */
    public Context mContext;
    public SplashExtAdListener mListener;
    public SdkParams mSdkParams;
    public KsSplashImpl() {
    }

    /**
     * Reports one of loaded or error per load, then onADError as well if the loaded ad fails to
     * play; if the Kuaishou library check fails, onADError(102006) is sent and nothing is requested.
     */
    public void getAd(SdkParams params, SplashExtAdListener listener) {
        mContext = params.getContext();
        mListener = listener;
        mSdkParams = params;
        if (SystemUtil.isKsAAROk()) {
            // Initialisation runs again on every getAd call, always with the application context
            // rather than the context held in mContext.
            KsAdSDK.init(mContext.getApplicationContext(), new SdkConfig.Builder()
                    .appId(params.getAppId())
                    .appName(params.getAppName())
                    .build());
            // Every "L" in the placement id string is stripped before it is parsed as a long, so
            // "12345L" becomes 12345. Any other non-digit text makes Long.valueOf throw
            // NumberFormatException before a request is sent.
            KsScene scene = new KsScene.Builder(Long.valueOf(params.getPosId().replace("L", "")))
                    .build();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (mListener != null) {
                        // A load failure passes the Kuaishou error code through unchanged. Only
                        // the library-check branch below uses the fixed 102006.
                        mListener.onADError(code);
                    }
                }

                @Override
                public void onRequestResult(int adNumber) {
                }

                @Override
                public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ad) {
                    KsSplashScreenAd.SplashScreenAdInteractionListener listener = new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {//广告被点击
                            if (mListener != null) {
                                // TODO 测试所有参数
                                mListener.onADClicked(0, 0, 0);
                            }
                        }

                        @Override
                        // 广告结束，应跳转到主页面
                        public void onAdShowEnd() {
                            if (mListener != null) {
                                // onAdShowEnd and onSkippedAd both map to onADDismissed, so the
                                // listener cannot tell a natural end from a skip.
                                mListener.onADDismissed();
                            }
                        }

                        @Override
                        public void onAdShowError(int code, String extra) {//播放错误
                            if (mListener != null) {
                                mListener.onADError(code);
                            }
                        }

                        @Override
                        public void onAdShowStart() {//广告播放
                            if (mListener != null) {
                                mListener.onADPresent(0, 0, 0);
                            }
                            if (mSdkParams.getSkipView() != null) {
                                // The skip view is only touched here, at show start; this class
                                // never hides it again.
                                mSdkParams.getSkipView().setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onDownloadTipsDialogCancel() {
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {//下载提示弹框已消失
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {//下载提示弹框
                        }

                        @Override
                        public void onSkippedAd() {//跳过广告
                            if (mListener != null) {
                                mListener.onADDismissed();
                            }
                        }
                    };
                    View view = ad.getView(mContext, listener);
                    // Clearing the container first leaves the new splash view as its only child,
                    // so views from a previous load do not stack up.
                    mSdkParams.getViewContainer().removeAllViews();
                    mSdkParams.getViewContainer().addView(view);
                    // Loaded is reported only after the view is already in the container. The
                    // expiry uses elapsedRealtime plus 30 minutes: at 1,000,000 ms uptime it is
                    // 1,000,000 + 1,800,000 = 2,800,000. It must therefore be compared against
                    // elapsedRealtime, not wall-clock time.
                    if (mListener != null) {
                        // TODO 测试所有参数
                        // 长达 30 分钟，此处用相对时间
                        mListener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000, 0, 0, 0);
                    }
                }
            });
        } else {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }

    public boolean isVideo() {
        // Always false for this splash implementation.
        return false;
    }

}
