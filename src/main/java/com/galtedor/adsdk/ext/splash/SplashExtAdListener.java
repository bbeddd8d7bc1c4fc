package com.galtedor.adsdk.ext.splash;

/**
 * Callbacks from the splash adapters to the caller; the adapters shown here pass 0 for all price
 * arguments.
 */
public interface SplashExtAdListener {
    /**
     * 广告展示
     *
     * @param floorPrice
     * @param finalPrice
     * @param ecpm
     */
    void onADPresent(int floorPrice, int finalPrice, int ecpm);

    /**
     * 广告关闭
     */
    void onADDismissed();

    /**
     * 广告加载失败
     *
     * @param errorCode
     */
    void onADError(int errorCode);

    /**
     * 广告点击
     *
     * @param floorPrice
     * @param finalPrice
     * @param ecpm
     */
    void onADClicked(int floorPrice, int finalPrice, int ecpm);

    /**
     * 广告加载成功
     *
     * @param expireTimestamp
     * @param floorPrice
     * @param finalPrice
     * @param ecpm
     */
    void onADLoaded(long expireTimestamp, int floorPrice, int finalPrice, int ecpm);

    /**
     * 广告倒计时
     *
     * @param millisUntilFinished
     */
    void onADTick(long millisUntilFinished);

    /**
     * 竞价失败
     * @param floorPrice 设置的底价
     * @param finalPrice 竞价价格
     * @param ecpm 当前广告的 ecpm
     */
    void onECPMFailed(int floorPrice, int finalPrice, int ecpm);

    /**
     * 无广告错误
     */
    void onNoAD();
}
