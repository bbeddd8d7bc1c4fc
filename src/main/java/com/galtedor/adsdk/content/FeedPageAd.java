/*
 * Entry point for feed page ads: it checks both ids and delegates requests to a FeedPageLoader
 * that reports to the given listener.
 */
package com.galtedor.adsdk.content;

import android.content.Context;

public class FeedPageAd {
    public static final String TAG = "FeedPageAd";

    public FeedPageLoader mLoader;
    public FeedPageAdListener mListener;

    public interface FeedPageAdListener {
        void onPageLoaded(FeedPageAdData adData);

        void onADError(int code);
    }

    public FeedPageAd(Context context, String appId, String posId, FeedPageAdListener feedPageAdListener) {
        mListener = feedPageAdListener;
        if (appId !=null && appId.length() != 0 && posId != null && posId.length() != 0) {
            mLoader = new FeedPageLoader(context, appId, posId, feedPageAdListener);
        }
    }

    /**
     * Reports -1 instead of requesting when the constructor got a null or empty id and so created
     * no loader.
     */
    public void loadAd() {
        if (mLoader == null) {
            if (mListener != null) {
                mListener.onADError(-1);
            }
            return;
        }
        mLoader.requestAds();
    }
}
