package com.galtedor.adsdk.ext.content;

/**
 * KsFeedPageImpl only ever calls onADError.
 */
public interface FeedExtAdListener {
    /**
     * Feed广告加载完成
     * @param adData 广告数据
     */
    void onPageLoaded(FeedExtAdData adData);
    /**
     * Receives 102006 or -2 from KsFeedPageImpl.
     */
    void onADError(int error);
}
