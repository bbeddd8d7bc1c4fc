/*
 * Shows a banner through the mobads AdView inside the container from SdkParams and relays its
 * events to a BannerExtAdListener. getAd first checks SystemUtil.isBdAAROk; when that check fails,
 * it reports 102006 and creates nothing. onAdShow, not onAdReady, triggers onADReceive, and every
 * failure reason is reduced to the single code 102006.
 */
package com.galtedor.adsdk.ext.banner;

import android.content.Context;

import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import org.json.JSONObject;

public class BdBannerImpl {

    public static final String TAG = "BAVI";
    public Context mContext;
    public SdkParams mSdkParams;
    public BannerExtAdListener mListener;

    public void getAd(SdkParams params, BannerExtAdListener listener) {
        this.mContext = params.getContext();
        this.mListener = listener;
        this.mSdkParams = params;
        boolean isAar = SystemUtil.isBdAAROk();
        if (isAar) {
            mContext.getApplicationContext();
            // The view is built from the pos id, and the app id is supplied separately through
            // setAppSid.
            AdView adView = new AdView(mContext, mSdkParams.getPosId());
            adView.setAppSid(mSdkParams.getAppId());
            AdViewListener viewListener = new AdViewListener() {
                @Override
                public void onAdReady(AdView adView) {
                }

                @Override
                public void onAdShow(JSONObject arg0) {
                    if (mListener != null) {
                        mListener.onADReceive();
                    }
                }

                @Override
                public void onAdFailed(String reason) {
                    String log = "onAdFailed " + reason;
                    if (mListener != null) {
                        mListener.onADError(102006);
                    }
                }

                @Override
                public void onAdClick(JSONObject arg0) {
                    if (mListener != null) {
                        mListener.onADClicked();
                    }
                }

                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdClose(JSONObject arg0) {
                }
            };
            adView.setListener(viewListener);
            // Clearing the container first makes the new banner replace any earlier one.
            // getViewContainer is dereferenced here, so SdkParams needs a container set.
            mSdkParams.getViewContainer().removeAllViews();
            mSdkParams.getViewContainer().addView(adView);
        } else {
            if (mListener != null) {
                mListener.onADError(102006);
            }
        }
    }

}
