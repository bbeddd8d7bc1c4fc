/*
 * Callbacks a banner implementation uses to report receipt, failure and clicks.
 */
package com.galtedor.adsdk.ext.banner;

public interface BannerExtAdListener {
    void onADReceive();

    void onADError(int code);

    void onADClicked();
}
