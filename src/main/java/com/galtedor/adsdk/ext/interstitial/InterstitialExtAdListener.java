/*
 * Callbacks an interstitial loader uses to report exposure, clicks, an eCPM loss and errors. The
 * three price arguments are the floor price and final price from SdkParams, followed by a price
 * taken from the ad.
 */
package com.galtedor.adsdk.ext.interstitial;

public interface InterstitialExtAdListener {
    /**
     * 广告新展示回调
     */
    void onADExposure(int floorPrice, int finalPrice, int reportPrice);

    /**
     * 广告点击回调
     */
    void onADClicked(int floorPrice, int finalPrice, int reportPrice);

    /**
     * 广告请求错误回调
     */
    void onADError(int error);

    /**
     * ECPM比较后失败回调
     */
    void onECPMFailed(int floorPrice, int finalPrice, int reportPrice);
}
