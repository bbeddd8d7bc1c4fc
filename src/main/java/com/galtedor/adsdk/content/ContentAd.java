/*
 * Public entry point for content ads: it checks the app and placement ids, then hands loading to a
 * ContentAdLoader, which reports back through the given ContentListener.
 */
package com.galtedor.adsdk.content;

import android.content.Context;

public class ContentAd {
    public static final String TAG = "ContentAd";

    /**
     * Stays null when either id is null or empty, and loadAd then reports error -1 instead of
     * loading.
     */
    public ContentAdLoader mLoader;
    public ContentListener mListener;

    public interface ContentListener {
        void onPageEnter(String sdkTag, int mediaId, int position);

        void onPageLeave(String sdkTag, int mediaId, int position);

        void onPageLoaded(ContentAdData adData);

        void onPageResume(String sdkTag, int mediaId, int position);

        void onPagePause(String sdkTag, int mediaId, int position);

        void onVideoPlayError(String sdkTag, int mediaId, int position);

        void onVideoPlayCompleted(String sdkTag, int mediaId, int position);

        void onVideoPlayResume(String sdkTag, int mediaId, int position);

        void onVideoPlayPaused(String sdkTag, int mediaId, int position);

        void onVideoPlayStart(String sdkTag, int mediaId, int position);

        void onADError(int code);
    }

    public ContentAd(Context context, String appId, String posId, ContentListener contentListener) {
        mListener = contentListener;
        if (appId !=null && appId.length() != 0 && posId != null && posId.length() != 0) {
            mLoader = new ContentAdLoader(context, appId, posId, contentListener);
        }
    }

    /**
     * With an empty appId, for example, the constructor left mLoader null, so this sends
     * onADError(-1) when a listener exists and returns without loading.
     */
    public void loadAd() {
        if (mLoader == null) {
            if (mListener != null) {
                mListener.onADError(-1);
            }
            return;
        }
        mLoader.loadAd();
    }
}
