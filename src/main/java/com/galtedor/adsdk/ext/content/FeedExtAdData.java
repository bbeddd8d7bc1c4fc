/*
 * Holds a context and an upstream type code for a feed page result. getFragment always returns
 * null, so no page fragment comes from this class.
 */
package com.galtedor.adsdk.ext.content;

import android.content.Context;
import android.support.v4.app.Fragment;

public class FeedExtAdData {


    public Context mContext;
    public int upType = 0;


    public static final int FEED_TYPE_KS = 9;

    public void setUpType(int upType) {
        this.upType = upType;
    }

    public Fragment getFragment() {
        return null;
    }
}
