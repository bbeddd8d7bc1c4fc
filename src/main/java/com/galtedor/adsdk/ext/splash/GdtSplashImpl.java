/*
 * Adapts the com.qq.e splash SDK to SplashExtAdListener. getAd checks the library and initialises
 * GDTAdSdk with the app id. It then builds a SplashAD that only fetches; the ad reaches the screen
 * through showAd. When the params carry a final price above zero, the loaded ad's eCPM is weighed
 * against it on load. The result decides whether a loss or a win is reported before the listener
 * hears onADLoaded. Every later callback passes the floor price, the final price and the eCPM
 * through to the listener.
 */
package com.galtedor.adsdk.ext.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class GdtSplashImpl {

    public static final String TAG = "SPI";
    public Context mContext;
    public SplashExtAdListener mListener;
    public SplashAD mSplashAD;
    public SdkParams mSdkParams;

    public void getAd(SdkParams sdkParams, SplashExtAdListener adListener) {
        mContext = sdkParams.getContext();
        mListener = adListener;
        mSdkParams = sdkParams;

        if (!SystemUtil.isGdtAAROk()) {
            if (mListener != null) {
                mListener.onADError(102006);
            }
            return;
        }

        // Initialisation runs on every getAd call, and it runs before the SplashAD is constructed.
        GDTAdSdk.init(mContext.getApplicationContext(), mSdkParams.getAppId());
        SplashADListener gdtListener = new SplashADListener() {
            @Override
            public void onADLoaded(long expireTime) {
                // A final price of 0 or below skips the bid check, and the load is reported
                // directly.
                if (mSdkParams.getFinalPrice() > 0) {
                    // Equal counts as a loss. For example, an eCPM of 500 against a final price of
                    // 500 takes this path: the listener gets onECPMFailed and then onADError
                    // 102006, and never gets onADLoaded.
                    if (mSplashAD.getECPM() <= mSdkParams.getFinalPrice()) {  // lost the bid
                        int winPrice = (int) ((1.5 + 0.5 * Math.random()) * mSplashAD.getECPM());
                        mSplashAD.sendLossNotification(winPrice, 1, "2");
                        if (mListener != null) {
                            mListener.onECPMFailed(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mSplashAD.getECPM());
                        }

                        if (mListener != null) {
                            mListener.onADError(102006);
                        }
                        return;
                    } else {
                        // An eCPM above the final price is reported as the win price. Control then
                        // falls through to onADLoaded.
                        mSplashAD.sendWinNotification(mSplashAD.getECPM());
                    }
                }

                if (mListener != null) {
                    mListener.onADLoaded(expireTime, mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mSplashAD.getECPM());
                }
            }
        
            @Override
            public void onNoAD(AdError adError) {
                String code = "GDT, onNoAD, error code: " + adError.getErrorCode();
                String msg = "GDT, onNoAD, error msg: " + adError.getErrorMsg();
                if (mListener != null) {
                    // This path forwards the SDK's own error code, while the other failure paths
                    // use 102006.
                    mListener.onADError(adError.getErrorCode());
                }
            }
        
            @Override
            public void onADPresent() {
                if (mListener != null) {
                    // mSplashAD is assigned only after its constructor returns. If it is still
                    // null here, the eCPM argument falls back to 0.
                    if (mSplashAD != null) {
                        mListener.onADPresent(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mSplashAD.getECPM());
                    } else {
                        mListener.onADPresent(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }
            }
        
            @Override
            public void onADClicked() {
                if (mListener != null) {
                    if (mSplashAD != null) {
                        mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), mSplashAD.getECPM());
                    } else {
                        mListener.onADClicked(mSdkParams.getFloorPrice(), mSdkParams.getFinalPrice(), 0);
                    }
                }
            }
        
            @Override
            public void onADTick(long l) {
                if (mListener != null) {
                    mListener.onADTick(l);
                }
            }
        
            @Override
            public void onADDismissed() {
                if (mListener != null) {
                    mListener.onADDismissed();
                }
            }
        
            @Override
            public void onADExposure() {
            }
        };

        mSplashAD = new SplashAD(mContext, mSdkParams.getPosId(), gdtListener, 0);
        // This only loads the ad. After onADLoaded, showAd(container) must be called to display
        // it.
        mSplashAD.fetchAdOnly();
    }

    /**
     * This needs a getAd that passed the library check; otherwise mSplashAD is null.
     */
    public void showAd(ViewGroup container) {
        mSplashAD.showAd(container);
    }
}
