package com.galtedor.adsdk.ext.video;

/**
 * Callbacks from the full-screen video adapters; onECPMFailed is followed by onADError in the
 * shown adapter.
 */
public interface FullVideoExtAdListener {
    /**
     * 广告展示
     *
     * @param floorPrice
     * @param finalPrice
     * @param ecpm
     */
     void onADShow(int floorPrice,int finalPrice,int ecpm);

    /**
     * 广告关闭
     */
    void onADClose();

    /**
     * 跳过广告
     */
     void onSkipped();

    /**
     * 广告点击
     *
     * @param floorPrice
     * @param finalPrice
     * @param ecpm
     */
     void onADClick(int floorPrice,int finalPrice,int ecpm);

    /**
     * 广告加载失败
     *
     * @param errorCode
     */
     void onADError(int errorCode);

    /**
     * 广告数据拉取成功
     *
     * @param floorPrice
     * @param finalPrice
     * @param ecpm
     */
     void onADCached(int floorPrice,int finalPrice,int ecpm);

    /**
     * 视频播放完成回调接口，该回调的触发表示该视频播放完成
     */
    void onVideoComplete();

    /**
     * 竞价失败
     * @param floorPrice 设置的底价
     * @param finalPrice 竞价价格
     * @param ecpm 当前广告的 ecpm
     */
    void onECPMFailed(int floorPrice, int finalPrice, int ecpm);
}
