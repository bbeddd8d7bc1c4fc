/*
 * Carries all the inputs an ad request needs in one mutable object: the host context, the
 * container view and its size, the placement and app identifiers, load options, and two prices.
 * Fields are public and also have plain getters and setters, so callers may use either. Nothing is
 * validated, and the only defaults are the zeros shown. A loader keeps the instance it is given
 * and reads it again in later callbacks, so changing fields after a request changes what those
 * callbacks see.
 */
package com.galtedor.adsdk.ext.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class SdkParams {
    /**
     * Both interstitial loaders cast this context to Activity to create or show the ad, so for
     * them it must be an Activity.
     */
    public Context context;
    public ViewGroup viewContainer;
    /**
     * The TT interstitial passes the container width and height as the accepted express view size.
     */
    public int viewContainerWidth;
    public int viewContainerHeight;
    public View skipView;

    public String posId;
    public String appId;
    public String appName;
    public int splashLoadType = 0;
    public int downloadCompliance = 0;
    public int adCount;

    /**
     * Only passed through to listener callbacks; no loader here compares anything against it.
     */
    public int floorPrice;//最低ECPM
    /**
     * At 0 or below, the GDT interstitial skips the win/loss check and shows the ad directly.
     * Above 0, an ad whose eCPM is not strictly higher than this value loses.
     */
    public int finalPrice;//最终展示ECPM

    public int orientation;
    public boolean isMute;
    public String banKeyWord;
    public String oaid;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public ViewGroup getViewContainer() {
        return viewContainer;
    }

    public void setViewContainer(ViewGroup viewContainer) {
        this.viewContainer = viewContainer;
    }

    public int getViewContainerWidth() {
        return viewContainerWidth;
    }

    public void setViewContainerWidth(int viewContainerWidth) {
        this.viewContainerWidth = viewContainerWidth;
    }

    public int getViewContainerHeight() {
        return viewContainerHeight;
    }

    public void setViewContainerHeight(int viewContainerHeight) {
        this.viewContainerHeight = viewContainerHeight;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The getter's name differs from the field and the setter, so callers read this value through
     * getSplashType.
     */
    public int getSplashType() {
        return splashLoadType;
    }

    public void setSplashLoadType(int splashLoadType) {
        this.splashLoadType = splashLoadType;
    }

    public int getDownloadCompliance() {
        return downloadCompliance;
    }

    public void setDownloadCompliance(int downloadCompliance) {
        this.downloadCompliance = downloadCompliance;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public int getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(int floorPrice) {
        this.floorPrice = floorPrice;
    }

    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }

    public String getBanKeyWord() {
        return banKeyWord;
    }

    public void setBanKeyWord(String banKeyWord) {
        this.banKeyWord = banKeyWord;
    }

    public View getSkipView() {
        return skipView;
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }




}
