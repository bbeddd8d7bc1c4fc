/*
 * Adapts the com.jd.ad.sdk native splash ad into a view built from this module's own layout. getAd
 * checks the library, initialises JadYunSdk with the app id and an OAID supplier, and sizes the
 * slot in dp from the container. It loads with the context cast to Activity, so the params'
 * context must be an Activity whose application context is an Application. On load the ad is kept
 * in mJdNativeAd. With splash type 0 the view is built and placed at once; otherwise showAd does
 * this later. inflateSplashView wires clicks, countdown, visibility and close. A close posts a 200
 * ms delayed dismissal through mHandler.
 */
package com.galtedor.adsdk.ext.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jd.ad.sdk.JadNative;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.core.an.JadMaterialData;
import com.jd.ad.sdk.core.an.JadNativeAd;
import com.jd.ad.sdk.core.an.JadNativeAdCallback;
import com.jd.ad.sdk.core.an.JadSplashNativeAdInteractionListener;
import com.jd.ad.sdk.model.JadNativeSlot;
import com.jd.ad.sdk.model.error.JadError;
import com.jd.ad.sdk.widget.JadCustomController;
import com.galtedor.adsdk.ext.R;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.comm.SystemUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class JdSplashImpl {
    public static final String TAG = "SPI";
    public Context mContext;
    public SplashExtAdListener mListener;
    public JadNativeAd mJdNativeAd;
    public SdkParams mSdkParams;

    private static final int MSG_AD_DISMISS = 0x01;

    /**
     * Runs on the main looper. It does not clear mListener, so each close posts and delivers its
     * own dismissal.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AD_DISMISS) {
                if (mListener != null) {
                    mListener.onADDismissed();
                }
            }
        }
    };

    public void getAd(SdkParams sdkParams, SplashExtAdListener adListener) {
        mContext = sdkParams.getContext();
        mListener = adListener;
        mSdkParams = sdkParams;

        if (!SystemUtil.isJdAAROk()) {
            if (mListener != null) {
                mListener.onADError(102006);
            }
            return;
        }

        Context applicationContext = mContext.getApplicationContext();
        JadYunSdkConfig config = new JadYunSdkConfig.Builder().
                setAppId(sdkParams.getAppId())
                .setEnableLog(true)
                .build();
        // The cast requires the application context to be an Application.
        JadYunSdk.init((Application) applicationContext, config);
        JadYunSdk.setCustomController(
                new JadCustomController() {
                    @Override
                    public String getOaid() {
                        return sdkParams.getOaid();
                    }
                }
        );

        // The container size is read at call time and is 0 before layout. A zero in either
        // dimension replaces both with 1080×1920 px. At density 3.0, for example, that gives a
        // 360×640 dp slot.
        int adWidth = px2dip(mContext, mSdkParams.getViewContainer().getWidth());
        int adHeight = px2dip(mContext, mSdkParams.getViewContainer().getHeight());
        if (adWidth == 0 || adHeight == 0) {
            adWidth = px2dip(mContext, 1080);
            adHeight = px2dip(mContext, 1920);
        }
        JadNativeSlot jadNativeSlot = new JadNativeSlot.Builder()
                .setPlacementId(sdkParams.getPosId())
                .setImageSize(adWidth, adHeight)
                .setSkipTime(5)
                .build();

        // The Activity cast fails unless the params' context is an Activity.
        JadNative.getInstance().loadSplashAd((Activity) mContext, jadNativeSlot, new JadNativeAdCallback() {
            @Override
            public void nativeAdDidLoad(JadNativeAd ad) {
                // Stored before the listener hears the load, so a showAd call made from inside
                // onADLoaded already sees the ad.
                mJdNativeAd = ad;
                if (mListener != null) {
                    long expireTimes = 30 * 60 * 1000;
                    long expireTimestamp = SystemClock.elapsedRealtime() + expireTimes;
                    mListener.onADLoaded(expireTimestamp, 0, 0, 0);
                }

                if (mSdkParams.getSplashType() == 0) { // 拉取并展示
                    View adView = inflateSplashView(ad);
                    mSdkParams.getViewContainer().removeAllViews();
                    mSdkParams.getViewContainer().addView(adView);
                }
            }
        
            @Override
            public void nativeAdDidFail(JadNativeAd ad, JadError jadError) {
                String msg = "kbg error: " + jadError;
                if (mListener != null) {
                    // Forwards the SDK's own error code rather than 102006.
                    mListener.onADError(jadError.getCode());
                }
            }
        });
    }

    public void showAd(ViewGroup container) {
        // Either a missing ad or a null container yields 102006 and shows nothing. Each successful
        // call builds a new view and registers it again.
        if (mJdNativeAd == null) {
            if (mListener != null) {
                mListener.onADError(102006);
            }
            return;
        }

        if (container == null) {
            if (mListener != null) {
                mListener.onADError(102006);
            }
            return;
        }

        View adView = inflateSplashView(mJdNativeAd);
        container.removeAllViews();
        container.addView(adView);
    }

    /**
     * Builds the splash layout, registers click and close targets and starts the image download on
     * the shared AsyncTask pool.
     */
    private View inflateSplashView(JadNativeAd ad) {
        // Inflated with a null parent, so the layout's root parameters are set only when the
        // caller adds it to a container.
        ViewGroup adView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mh_ext_jd_splash_view, null);
        ImageView imageView = adView.findViewById(R.id.mh_jd_splash_iv);
        // The download starts only when the first material entry exists and has an image. It takes
        // the first image of that entry.
        if (ad != null && ad.getDataList() != null && !ad.getDataList().isEmpty() && ad.getDataList().get(0) != null
                && ad.getDataList().get(0).getAdImages() != null && !ad.getDataList().get(0).getAdImages().isEmpty()) {
            new DownloadImageTask(imageView)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ad.getDataList().get(0).getAdImages().get(0));
        }

        // Only the image counts as a click target.
        List<View> clickView = new ArrayList<>();
        clickView.add(imageView);

        List<View> closeView = new ArrayList<>();
        // The layout's own skip view is the default close target. If the params supply a skip
        // view, the layout's copy is hidden and the caller's view becomes the only close target.
        closeView.add(adView.findViewById(R.id.mh_jd_skip_view));
        if (mSdkParams.getSkipView() != null) {
            adView.findViewById(R.id.mh_jd_skip_view).setVisibility(View.GONE);
            closeView.clear();
            closeView.add(mSdkParams.getSkipView());
        }

        if (ad != null) {
            ad.registerNativeView((Activity) mContext, adView, clickView, closeView, new JadSplashNativeAdInteractionListener() {
                @Override
                public void nativeAdForSplashCountdown(JadNativeAd ad, int countDown) {
                    if (mListener != null) {
                        // The countdown is in seconds and is passed on in milliseconds: 3 becomes
                        // 3000.
                        mListener.onADTick(countDown * 1000);
                    }
                }
        
                @Override
                public void nativeAdDidClose(JadNativeAd ad, View view) {
                    // Dismissal goes through the handler 200 ms after the close instead of being
                    // sent inside the SDK callback.
                    mHandler.sendEmptyMessageDelayed(MSG_AD_DISMISS, 200);
                }
        
                @Override
                public void nativeAdDidClick(JadNativeAd ad, View view) {
                    if (mListener != null) {
                        mListener.onADClicked(0, 0, 0);
                    }
                }
        
                @Override
                public void nativeAdBecomeVisible(JadNativeAd ad) {
                    if (mListener != null) {
                        mListener.onADPresent(0, 0, 0);
                    }
                }
            });
        }
        return adView;
    }

    /**
     * Opens the URL and decodes a Bitmap on a worker thread, then sets the result on the main
     * thread. Any exception is logged and yields a null bitmap.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        public ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        @Override
        public Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // A null result sets no image, so a failed download leaves the ImageView empty.
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Converts pixels to dp by dividing by the screen density and rounding half up. For example,
     * 1080 px at density 2.75 gives 392.7 + 0.5 = 393.2, which truncates to 393.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
