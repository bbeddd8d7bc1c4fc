/*
 * Describes one ad platform entry from the server configuration: the platform's app, placement and
 * media ids, a mode, priority and ad count, and show and request counters. It extends AdDataBase,
 * whose impression and click link lists and request size fields ContentAdLoader fills per entry.
 * Every field is public and is also reachable through a plain getter and setter.
 */
package com.galtedor.adsdk.base;

import android.content.Context;

import com.galtedor.adsdk.nativ.NativeAdData;

import java.util.List;

public class PlatformAd extends AdDataBase {
    /**
     * Native ad data attached through setNativeAds; the setter stores the given list reference and
     * the getter returns that same reference.
     */
    public List<NativeAdData> nativeAds;
    /**
     * ContentAdLoader compares this as a string and only loads entries whose media id is 14.
     */
    public String mediaId;
    public String platformName;
    public String platformKey;
    public String platformTag;
    public String posId;
    public int adCount;
    public int priority;
    /**
     * ContentAdLoader skips any entry whose mode is 0.
     */
    public int mode;
    public String appId;
    /**
     * Both counters start at zero and change only through their setters, since nothing in this
     * class increments them.
     */
    public int showCount = 0;
    public int requestCount = 0;

    public PlatformAd(Context context) {
        super(context);
    }

    public String getAppId() {
        return appId;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setNativeAds(List<NativeAdData> nativeAds) {
        this.nativeAds = nativeAds;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformKey() {
        return platformKey;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlatformKey(String platformKey) {
        this.platformKey = platformKey;
    }

    public String getPlatformTag() {
        return platformTag;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setPlatformTag(String platformTag) {
        this.platformTag = platformTag;
    }

    public List<NativeAdData> getNativeAds() {
        return nativeAds;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getMode() {
        return mode;
    }

    public String getPosId() {
        return posId;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getPriority() {
        return priority;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getRequestCount() {
        return requestCount;
    }
}
