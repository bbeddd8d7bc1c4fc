/*
 * One conversion tracking entry: an integer type code, matched by VideoAdData as 1, 2, 10 or 11,
 * and the URLs requested for it.
 */
package com.galtedor.adsdk.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConversionTrack {
    public int type;
    public List<String> urls;

    public ConversionTrack(Context context) {
        urls = new ArrayList<String>();

        context.getApplicationContext();
    }
}
