/*
 * Callback contract for content pages: a loaded-page result, video playback events, page lifecycle
 * events, and a numeric error. The playback and lifecycle events each carry a placement id, an ad
 * type and a content type. The KS content and feed loaders here call only onADError, passing
 * 102006 or -2.
 */
package com.galtedor.adsdk.ext.content;

public interface ContentExtAdListener {
    /**
     * 广告数据加载回调函数
     * @param contentType 广告数据
     */
    void onPageLoaded(ContentExtAdData contentType);
    /**
     * 视频播放开始
     */
    void onVideoPlayStart(String placeId, int adType, int contentType);
    /**
     * 视频播放恢复
     */
    void onVideoPlayResume(String placeId, int adType, int contentType);
    /**
     * 视频播放完成
     */
    void onVideoPlayCompleted(String placeId, int adType, int contentType);
    /**
     * 视频播放暂停
     */
    void onVideoPlayPaused(String placeId, int adType, int contentType);
    /**
     * 视频出错
     */
    void onVideoPlayError(String placeId, int adType, int contentType);
    void onPageEnter(String placeId, int adType, int contentType);
    void onPageLeave(String placeId, int adType, int contentType);
    void onPagePause(String placeId, int adType, int contentType);
    void onPageResume(String placeId, int adType, int contentType);
    void onADError(int error);
}
