/*
 * Banner container view that builds a BannerAdController with itself as the host view and forwards
 * loading, background and destroy calls to it.
 */
package com.galtedor.adsdk.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public BannerAdController mController;
    /**
     * These equal the standard layout-param values, so they can be passed as the width and height
     * constructor arguments to mean full width and automatic height.
     */
    public static final int FULL_WIDTH = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int AUTO_HEIGHT = ViewGroup.LayoutParams.WRAP_CONTENT;

    public interface BannerAdListener {
        void onADReceive();

        void onADClicked();

        void onADError(int code);
    }

    public BannerAdView(Context context, String appId, String posId, int width, int height, BannerAdListener bannerAdListener) {
        super(context);
        mController = new BannerAdController(this, context, appId, posId, width, height, bannerAdListener);
    }

    public void destroy() {
        // Hands destruction to the controller's checkCurrentPlatformAd.
        mController.checkCurrentPlatformAd();
    }

    public void loadAd() {
        mController.loadAds();
    }

    public void setBannerBackground(boolean isShowBackground) {
        mController.setUseBackground(isShowBackground);
    }
}
