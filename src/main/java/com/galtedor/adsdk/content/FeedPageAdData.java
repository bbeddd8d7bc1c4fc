/*
 * Wraps feed page data; getFragment returns the fragment of whatever setExtData last stored, so
 * one must be set first.
 */
package com.galtedor.adsdk.content;

import android.support.v4.app.Fragment;

import com.galtedor.adsdk.ext.content.FeedExtAdData;

public class FeedPageAdData {
    public FeedExtAdData mContentExtAd;

    public Fragment getFragment() {
        return mContentExtAd.getFragment();
    }

    public void setExtData(FeedExtAdData contentExtAd) {
        mContentExtAd = contentExtAd;
    }
}
