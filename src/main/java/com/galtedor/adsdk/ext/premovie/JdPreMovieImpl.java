/*
 * Loads one feed ad through the JadYun SDK and adapts it to PreMovieExtAdData. getAd initialises
 * the SDK with the app ID and an OAID supplier, and sizes the image request from the screen width.
 * It then loads with the caller's Activity. On load, the first material is checked, mapped,
 * filtered by the banned-keyword list and passed to onADCached. The container is then registered,
 * so clicks and visibility return as onADClick and onADShow. An empty load is routed through
 * nativeAdDidFail, so it and SDK failures both reach onADError with the error's code.
 */
package com.galtedor.adsdk.ext.premovie;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.model.error.JadErrorBuilder;
import com.jd.ad.sdk.widget.JadCustomController;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class JdPreMovieImpl {
    public static final String TAG = "PREMOVIE_JD";
    public Context mContext;
    public PreMovieExtAdListener mListener;

    /**
     * Divides pixels by display density and adds 0.5 before truncating, which rounds positive
     * values to the nearest dp. For example, 1080 px at density 2.75 gives 392.7 + 0.5 = 393.2,
     * which becomes 393.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void getAd(final SdkParams params, PreMovieExtAdListener listener) {
        this.mContext = params.getContext();
        this.mListener = listener;
        if (SystemUtil.isJdAAROk()) {
            Context context = this.mContext.getApplicationContext();
            JadYunSdkConfig config = new JadYunSdkConfig.Builder()
                    .setAppId(params.getAppId())
                    .setEnableLog(true)
                    .build();
            // The cast requires the application context to be an Application instance.
            JadYunSdk.init((Application) context, config);
            JadYunSdk.setCustomController(new JadCustomController() {
                                              @Override
                                              public String getOaid() {
                                                  return params.getOaid();
                                              }
                                          }
            );

            String containerWidthMsg = "jd width: " + params.getViewContainerWidth();
            String containerHeightMsg = "jd height: " + params.getViewContainerHeight();
            int width = 0;
            int height = 0;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int widthPixels = outMetrics.widthPixels;
            width = px2dip(context, widthPixels);

            // The width is the screen width in dp less 20, and the height keeps 16:9. A 393 dp
            // screen gives 373 wide and 373 * 9 / 16 = 209 high, with integer division truncating
            // 209.8. The container size from params does not feed into this.
            width = width - 20;
            height = width * 9 / 16;

            String widthMsg = "jd width: " + width;
            String heightMsg = "jd height: " + height;
            JadNativeSlot slot = new JadNativeSlot.Builder()
                    .setPlacementId(params.getPosId())
                    .setImageSize(width, height)
                    .build();
            // mContext must be an Activity, both here and for registerNativeView below.
            JadNative.getInstance().loadFeedAd((Activity) mContext, slot, new JadNativeAdCallback() {
                @Override
                public void nativeAdDidLoad(JadNativeAd jadNativeAd) {
                    // A null ad, a null or empty list, or a null first item becomes a 102006
                    // error. It is sent through nativeAdDidFail, so the listener receives it
                    // exactly like an SDK failure.
                    if (jadNativeAd == null || jadNativeAd.getDataList() == null || jadNativeAd.getDataList().isEmpty() || jadNativeAd.getDataList().get(0) == null) {
                        nativeAdDidFail(jadNativeAd, JadErrorBuilder.buildError(102006, "load ad is empty"));
                        return;
                    }
                    String countMsg = "getjd 3, size: " + params.getAdCount();
                    int adIndex = 0;
                    int adSize = params.getAdCount();
                    if (adSize == 0) {
                        adSize = 1;
                    }
                    int size = jadNativeAd.getDataList().size();

                    if (size < adSize) {
                        size = jadNativeAd.getDataList().size();
                    }
                    String sizeMsg = "getjd 3, size: " + jadNativeAd.getDataList().size();

                    // Only the item at index 0 is mapped; the ad count from params does not change
                    // which item is used.
                    JadMaterialData adData = jadNativeAd.getDataList().get(adIndex);
                    PreMovieExtAdData nativeData = new PreMovieExtAdData(mContext);
                    nativeData.setMute(params.isMute());
                    nativeData.setTitle(adData.getAdTitle());
                    // An empty title is replaced with fixed text before the ban check, so the ban
                    // list is tested against that text too.
                    if (TextUtils.isEmpty(adData.getAdTitle())) {
                        nativeData.setTitle("赞助商");
                    }
                    nativeData.setDescription(adData.getAdDescription());

                    // The ban list uses the same comma-separated, trimmed, case-sensitive
                    // substring check as the other loaders. Empty entries are skipped.
                    if (params.getBanKeyWord() != null && params.getBanKeyWord().length() > 0) {
                        String[] words = params.getBanKeyWord().trim().split("\\s*,\\s*");
                        boolean isBanKey = false;
                        for (String word : words) {
                            if (!word.isEmpty() && ((nativeData.getTitle() != null && nativeData.getTitle().contains(word))
                                    || (nativeData.getDescription() != null && nativeData.getDescription().contains(word)))) {
                                isBanKey = true;
                                break;
                            }
                        }
                        if (isBanKey) {
                            if (mListener != null) {
                                mListener.onADError(102006);
                            }
                            return;
                        }
                    }

                    // The icon is always a fixed logo. The image is the first ad image when there
                    // is one; otherwise it is left unset.
                    nativeData.setIconUrl("http://static.adsdk.example/static/jd_logo_256.png");
                    if (adData.getAdImages() != null && !adData.getAdImages().isEmpty()) {
                        nativeData.setImageUrl(adData.getAdImages().get(0));
                    }

                    // Interact type 0 and the second label are used regardless of the material.
                    nativeData.setInteractType(0);
                    nativeData.setUpType(12);
                    nativeData.setNativeType(0);
                    nativeData.setAction("查看详情");
                    // The whole JadNativeAd is stored, not just the mapped first material.
                    nativeData.setJdNativeData(jadNativeAd);
                    // onADCached fires before the view is registered, so click and visibility
                    // forwarding starts only after the listener has the data.
                    if (mListener != null) {
                        mListener.onADCached(nativeData);
                    }

                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(params.getViewContainer());
                    // The container is both the registered view and the only click target. Close
                    // events are not forwarded.
                    jadNativeAd.registerNativeView((Activity) mContext, params.getViewContainer(), clickViews, null, new JadNativeAdInteractionListener() {
                        @Override
                        public void nativeAdDidClick(JadNativeAd jadNativeAd, View view) {
                            if (mListener != null) {
                                mListener.onADClick();
                            }
                        }

                        @Override
                        public void nativeAdDidClose(JadNativeAd jadNativeAd, View view) {

                        }

                        @Override
                        public void nativeAdBecomeVisible(JadNativeAd jadNativeAd) {
                            if (mListener != null) {
                                mListener.onADShow();
                            }
                        }
                    });
                }

                @Override
                public void nativeAdDidFail(JadNativeAd jadNativeAd, JadError jadError) {
                    String msg = "getjd failed: " + jadError.getMessage();
                    // Only the error code reaches the listener; for an empty load that code is
                    // 102006.
                    if (mListener != null) {
                        mListener.onADError(jadError.getCode());
                    }
                }
            });
        } else {
            if (mListener != null) {
                // Without the SDK nothing is initialised, and 102006 is reported synchronously.
                mListener.onADError(102006);
            }
        }
    }
}
