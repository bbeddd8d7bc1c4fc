/*
 * Banner ad data holder that adds nothing to AdDataBase beyond its Context constructor.
 */
package com.galtedor.adsdk.banner;

import android.content.Context;

import com.galtedor.adsdk.base.AdDataBase;

public class BannerAdItem extends AdDataBase {
    public BannerAdItem(Context context) {
        super(context);
    }

}
