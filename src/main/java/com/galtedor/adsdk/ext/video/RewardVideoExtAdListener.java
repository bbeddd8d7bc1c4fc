/*
 * Events that a reward video loader reports to its caller. The cache, bid failure, show and click
 * events carry the floor price, the final price and the eCPM.
 */
package com.galtedor.adsdk.ext.video;

//激励
public interface RewardVideoExtAdListener {
    void onADCached(int floorPrice, int finalPrice, int ecpm);

    void onADError(int code);

    void onECPMFailed(int floorPrice, int finalPrice, int ecpm);

    void onADShow(int floorPrice, int finalPrice, int ecpm);

    void onADClick(int floorPrice, int finalPrice, int ecpm);

    void onVideoComplete();

    void onADClose();

    void onReward();
}
