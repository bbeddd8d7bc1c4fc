/*
 * Requests one banner-style express ad through QySdk and passes it to a NativeExtAdListener as a
 * single NativeExtAdData. getAd checks that the library is usable, then initialises QySdk with the
 * app id and an OAID supplier taken from the params. It then gets the ad client and loads a banner
 * for the position id. A banner that has a view is wrapped with upType 14 and delivered through
 * onADLoaded. A failed library check, a missing client, a missing banner or view, or onError all
 * lead to onADError.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.norvabex.sspsdk.IQYNative;
import com.norvabex.sspsdk.IQyBanner;
import com.norvabex.sspsdk.QyAdSlot;
import com.norvabex.sspsdk.QyBannerStyle;
import com.norvabex.sspsdk.QyClient;
import com.norvabex.sspsdk.QyClientInfo;
import com.norvabex.sspsdk.QyCustomMade;
import com.norvabex.sspsdk.QySdk;
import com.norvabex.sspsdk.QySdkConfig;

import java.util.ArrayList;
import java.util.List;

public class IqiyiNativeExpressImpl {
    public static final String TAG = "NAI";
    public Context mContext;
    public NativeExtAdListener mListener;
    public SdkParams mSdkParams;

    public void getAd(final SdkParams sdkParams, NativeExtAdListener nativeExtAdListener) {
        this.mContext = sdkParams.getContext();
        this.mListener = nativeExtAdListener;
        this.mSdkParams = sdkParams;
        if (!SystemUtil.isIQiYiAAROk()) {
            NativeExtAdListener listener = this.mListener;
            if (listener != null) {
                listener.onADError(102006);
                return;
            }
            return;
        }
        // The OAID is read from sdkParams only when the SDK asks for it. Initialisation runs on
        // every getAd.
        QySdk.init(this.mContext.getApplicationContext(), QySdkConfig.newAdConfig().appId(sdkParams.getAppId()).qyCustomMade(new QyCustomMade() {
            @Override
            public String getOaid() {
                return sdkParams.getOaid();
            }
        }).build());
        QyClient adClient = QySdk.getAdClient();
        // If no ad client is available after init, the caller gets 102006.
        if (adClient == null) {
            NativeExtAdListener listener = this.mListener;
            if (listener != null) {
                listener.onADError(102006);
                return;
            }
            return;
        }
        adClient.setClientInfo(QyClientInfo.newQyAdsClientInfo().build());
        // The slot asks for a banner with the title above it and deeplink support. The result
        // comes back in onBannerAdLoad or onError.
        adClient.createAdNative(this.mContext).loadBannerAd(QyAdSlot.newQyAdSlot().codeId(this.mSdkParams.getPosId()).channelId(1122L).bannerStyle(QyBannerStyle.QYBANNER_TITLEABOVE).supportDeeplink(true).build(), new IQYNative.BannerAdListener() {
            @Override
            public void onBannerAdLoad(IQyBanner iQyBanner) {
                // Both the banner and its view must be non-null. Otherwise control falls through
                // to the 102006 report below.
                if (iQyBanner != null && iQyBanner.getBannerView() != null) {
                    List<NativeExtAdData> arrayList = new ArrayList<>();
                    NativeExtAdData nativeExtAdData = new NativeExtAdData(IqiyiNativeExpressImpl.this.mContext);
                    // UpType 14 and native type 2 mark this item as an express view from this
                    // source.
                    nativeExtAdData.setUpType(14);
                    nativeExtAdData.setNativeType(2);
                    nativeExtAdData.setIQiYiExpressData(iQyBanner);
                    arrayList.add(nativeExtAdData);
                    if (arrayList.size() <= 0) {
                        if (IqiyiNativeExpressImpl.this.mListener != null) {
                            IqiyiNativeExpressImpl.this.mListener.onADError(102006);
                            return;
                        }
                        return;
                    } else if (IqiyiNativeExpressImpl.this.mListener != null) {
                        IqiyiNativeExpressImpl.this.mListener.onADLoaded(arrayList);
                        return;
                    } else {
                        return;
                    }
                }
                if (IqiyiNativeExpressImpl.this.mListener != null) {
                    IqiyiNativeExpressImpl.this.mListener.onADError(102006);
                }
            }

            @Override
            public void onError(int i) {
                String message = "iqiyi error: " + i;
                if (IqiyiNativeExpressImpl.this.mListener != null) {
                    // The SDK error code is forwarded unchanged.
                    IqiyiNativeExpressImpl.this.mListener.onADError(i);
                }
            }
        });
    }
}
