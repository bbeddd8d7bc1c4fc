/*
 * One playback event tracking entry: an integer type code, matched by VideoAdData as 1 to 5 or 8,
 * and the URLs requested for it.
 */
package com.galtedor.adsdk.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EventTrack {
    public int type;
    public List<String> urls;

    public EventTrack(Context context) {
        this.urls = new ArrayList<String>();

        context.getApplicationContext();
    }
}
