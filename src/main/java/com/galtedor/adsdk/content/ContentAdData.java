/*
 * Wraps KS content data; getFragment needs setExtData called first, which ContentAdLoader does
 * before onPageLoaded.
 */
package com.galtedor.adsdk.content;

import android.support.v4.app.Fragment;

import com.galtedor.adsdk.ext.content.ContentExtAdData;

public class ContentAdData {
    public ContentExtAdData mContentExtAd;

    public Fragment getFragment() {
        return mContentExtAd.getFragment();
    }

    public void setExtData(ContentExtAdData contentExtAd) {
        mContentExtAd = contentExtAd;
    }
}
