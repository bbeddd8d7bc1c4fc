/*
 * Loads GDT native express ad views, applies an optional price threshold, renders the views that
 * pass, and tells a NativeExtAdListener once every render has finished. getAd initialises GDTAdSdk
 * and calls loadAD. onADLoaded filters the views and calls render on each one. onRenderSuccess and
 * onRenderFail then count against mGdtNativeExpressSize. The captured arrayList collects a wrapper
 * for each successfully rendered view. The click, close and exposure callbacks find their wrapper
 * in that list by reference.
 */
package com.galtedor.adsdk.ext.nativ;

import android.content.Context;

import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeExpressImpl {
    public static final String TAG = "NAI";
    public Context mContext;
    /**
     * Number of views still expected to finish rendering. It is set to the filtered count and
     * lowered by each render failure, and delivery happens when arrayList reaches this size.
     */
    public int mGdtNativeExpressSize = 0;
    public NativeExtAdListener mListener;
    public SdkParams mSdkParams;

    /**
     * Sets autoplay policy 0 with muted autoplay in the feed, and sound on in the detail page.
     */
    private VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        return builder.build();
    }

    public void getAd(final SdkParams sdkParams, NativeExtAdListener nativeExtAdListener) {
        this.mContext = sdkParams.getContext();
        this.mListener = nativeExtAdListener;
        this.mSdkParams = sdkParams;
        // Without a usable GDT library the caller gets 102006 and nothing is loaded.
        if (!SystemUtil.isGdtAAROk()) {
            NativeExtAdListener listener = this.mListener;
            if (listener != null) {
                listener.onADError(102006);
                return;
            }
            return;
        }
        this.mContext.getApplicationContext();
        // This list is shared by every callback of this load. It is filled only in onRenderSuccess
        // and cleared at the start of onADLoaded.
        final List<NativeExtAdData> arrayList = new ArrayList<>();
        GDTAdSdk.init(this.mContext.getApplicationContext(), this.mSdkParams.getAppId());
        NativeExpressAD nativeExpressAD = new NativeExpressAD(this.mContext, new ADSize(-1, -2), this.mSdkParams.getPosId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // Views are matched by reference, so only the wrapper built for this exact view is
                // notified. A view that never rendered has no wrapper and its events are ignored.
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getGDTExpressData() == nativeExpressADView) {
                        arrayList.get(i).onExpressClicked();
                    }
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getGDTExpressData() == nativeExpressADView) {
                        arrayList.get(i).onExpressClosed();
                    }
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).getGDTExpressData() == nativeExpressADView) {
                        arrayList.get(i).onExpressExposure();
                    }
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.isEmpty()) {
                    if (GdtNativeExpressImpl.this.mListener != null) {
                        GdtNativeExpressImpl.this.mListener.onADError(102006);
                        return;
                    }
                    return;
                }
                // Clearing drops wrappers left from any earlier onADLoaded on this listener before
                // the new batch renders.
                arrayList.clear();
                List<NativeExpressADView> arrayList2 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    NativeExpressADView nativeExpressADView = list.get(i);
                    // bids not above the final price are reported as lost and dropped
                    if (GdtNativeExpressImpl.this.mSdkParams.getFinalPrice() > 0) {
                        if (nativeExpressADView.getECPM() <= GdtNativeExpressImpl.this.mSdkParams.getFinalPrice()) {
                            nativeExpressADView.sendLossNotification((int) (nativeExpressADView.getECPM() * ((Math.random() * 0.5d) + 1.5d)), 1, "2");
                            if (GdtNativeExpressImpl.this.mListener != null) {
                                GdtNativeExpressImpl.this.mListener.onECPMFailed(GdtNativeExpressImpl.this.mSdkParams.getFloorPrice(), GdtNativeExpressImpl.this.mSdkParams.getFinalPrice(), nativeExpressADView.getECPM());
                            }
                            continue;
                        } else {
                            nativeExpressADView.sendWinNotification(nativeExpressADView.getECPM());
                        }
                    }
                    arrayList2.add(nativeExpressADView);
                }
                // If every view lost on price, the caller gets 102006 and nothing is rendered.
                if (arrayList2.size() == 0) {
                    if (GdtNativeExpressImpl.this.mListener != null) {
                        GdtNativeExpressImpl.this.mListener.onADError(102006);
                        return;
                    }
                    return;
                }
                // The count must be set before render() is called, because both render callbacks
                // compare against it.
                GdtNativeExpressImpl.this.mGdtNativeExpressSize = arrayList2.size();
                for (int j = 0; j < arrayList2.size(); j++) {
                    arrayList2.get(j).render();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                String message = "getGDTNativeExpressAD\uff0conNoAD\uff0c err: " + adError.getErrorCode();
                if (GdtNativeExpressImpl.this.mListener != null) {
                    GdtNativeExpressImpl.this.mListener.onADError(adError.getErrorCode());
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // Worked example: with three views, if two render and one fails, the expected
                // count drops to 2 and matches the two wrappers, so they are delivered. The order
                // of events does not matter. If all three fail, the count reaches 0 with an empty
                // list and 102006 is reported.
                GdtNativeExpressImpl.this.mGdtNativeExpressSize = GdtNativeExpressImpl.this.mGdtNativeExpressSize - 1;
                if (arrayList.size() != GdtNativeExpressImpl.this.mGdtNativeExpressSize) {
                    return;
                }
                String message = "getGdtNativeExpressAD, left size: " + GdtNativeExpressImpl.this.mGdtNativeExpressSize;
                if (GdtNativeExpressImpl.this.mGdtNativeExpressSize == 0) {
                    if (GdtNativeExpressImpl.this.mListener != null) {
                        GdtNativeExpressImpl.this.mListener.onADError(102006);
                    }
                } else if (GdtNativeExpressImpl.this.mListener != null) {
                    GdtNativeExpressImpl.this.mListener.onADLoaded(arrayList);
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // Each successful render wraps the view with upType 6, native type 2, and the
                // floor price, final price and eCPM for later reporting.
                NativeExtAdData nativeExtAdData = new NativeExtAdData(GdtNativeExpressImpl.this.mContext);
                nativeExtAdData.setUpType(6);
                nativeExtAdData.setNativeType(2);
                nativeExtAdData.setGDTExpressData(nativeExpressADView);
                nativeExtAdData.setFloorPrice(GdtNativeExpressImpl.this.mSdkParams.getFloorPrice());
                nativeExtAdData.setFinalPrice(GdtNativeExpressImpl.this.mSdkParams.getFinalPrice());
                nativeExtAdData.setEcpm(nativeExpressADView.getECPM());
                arrayList.add(nativeExtAdData);
                // Delivery waits until the wrapper count equals the expected count. The same list
                // object is handed over, so the caller sees the one that later click, close and
                // exposure lookups use.
                if (arrayList.size() != GdtNativeExpressImpl.this.mGdtNativeExpressSize || GdtNativeExpressImpl.this.mListener == null) {
                    return;
                }
                GdtNativeExpressImpl.this.mListener.onADLoaded(arrayList);
            }
        });
        nativeExpressAD.setVideoOption(getVideoOption());
        nativeExpressAD.setMaxVideoDuration(0);
        nativeExpressAD.setMinVideoDuration(0);
        // Asks for getAdCount ads. Results arrive in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(this.mSdkParams.getAdCount());
    }
}
