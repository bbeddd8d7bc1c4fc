/*
 * Loads a pre-roll ad into a host container and drives its display, countdown and tracking. loadAd
 * uses a cached ad list if one exists and also requests a fresh list; parseAdList turns the list
 * into a queue of PlatformAd entries and posts message 3, whose handler runs loadNextAd.
 * loadNextAd pops the head entry and either calls requestAd for an own-interface ad (mode 0) or
 * hands off to one ext implementation chosen by media id. requestAd parses the bid response into
 * PreMovieAdData and shows it on the UI thread with displayVideoAd (MediaPlayer on a TextureView)
 * or displayImageAd. While entries remain, a failure moves on to the next one; otherwise message 0
 * reports an error code to the listener, and all timers run as messages on one main-looper handler
 * that destroy clears.
 */
package com.galtedor.adsdk.premovie;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.base.AdRequestBuilder;
import com.galtedor.adsdk.base.ConversionTrack;
import com.galtedor.adsdk.base.EventTrack;
import com.galtedor.adsdk.base.PlatformAd;
import com.galtedor.adsdk.comm.AdManager;
import com.galtedor.adsdk.comm.AppUtil;
import com.galtedor.adsdk.comm.CacheFileUtil;
import com.galtedor.adsdk.comm.HttpClientHolder;
import com.galtedor.adsdk.comm.UserAgentUtil;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.premovie.BdPreMovieImpl;
import com.galtedor.adsdk.ext.premovie.GdtPreMovieImpl;
import com.galtedor.adsdk.ext.premovie.IqiyiPreMovieImpl;
import com.galtedor.adsdk.ext.premovie.JdPreMovieImpl;
import com.galtedor.adsdk.ext.premovie.KsPreMovieImpl;
import com.galtedor.adsdk.ext.premovie.PreMovieExtAdData;
import com.galtedor.adsdk.ext.premovie.PreMovieExtAdListener;
import com.galtedor.adsdk.ext.premovie.TtPreMovieImpl;
import com.galtedor.adsdk.view.CustomNativeVideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and mutable, and fields are read and written both on the main thread and
 * on OkHttp callback threads (parseAdList and the response parsing run on the latter).
 */
public class PreMovieAdManager {
    /**
     * Used in the URLs, as the key of the ad object inside the bid response's data, and as the
     * suffix of the cache file name, so it must be set before loadAd.
     */
    public String posId;
    /**
     * Passed to AdManager.init in the constructor and to both request URL builders.
     */
    public String appId;
    public Context context;
    /**
     * Set by loadAd and used by every display path and ext loader; displayVideoAd and onADCached
     * use it without a null check, so loadAd must run before any ad is shown.
     */
    public ViewGroup container;
    /**
     * Assigned only by displayVideoAd; while it is null the message 17 tick returns at once and
     * schedules nothing more.
     */
    public TextureView textureView;
    /**
     * The ad being shown; its mIsExposed, mIsVideoStarted and mIsVideoEnd flags make sure the
     * countdown tick, handleClick and displayImageAd report each event once.
     */
    public PreMovieAdData currentAdData;
    public TextView countDownView;
    /**
     * Created in displayVideoAd and nulled by releasePlayer; a null player stops the message 17
     * chain and makes the focus, draw and surface listeners do nothing.
     */
    public MediaPlayer mediaPlayer;
    public Surface surface;
    /**
     * Applied to the player volume and passed to ext SDKs when an ad is loaded; changing it later
     * does not touch a player that already exists.
     */
    public boolean mute = true;
    /**
     * Taken from the ad list response and used as the download compliance value for own and Gdt
     * ads whenever the host package is not the demo package.
     */
    public int nativeDownloadCompliance = 0;
    /**
     * Taken from the ad list response; when it equals 1, an own ad whose deep link cannot be
     * opened is reported through reportError instead of being shown.
     */
    public int deeplinkFailedError = 0;
    /**
     * Consulted only when the host app's package name equals the demo package checked in requestAd
     * and loadGdtAd: true gives compliance 1, false gives 0.
     */
    public boolean downloadAllowed = true;
    /**
     * Measured once in the constructor and used only to build the Rect passed to
     * getLocalVisibleRect.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the message is
     * sent from an OkHttp thread; it carries message codes 0, 3, 17, 18 and 19.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Senders put a boxed Integer in msg.obj; the cast unboxes it.
                case 0: // 广告加载出错
                    int errorCode = (int) msg.obj;
                    if (adListener != null) {
                        adListener.onADError(errorCode);
                    }
                    break;
                // Each message 3 consumes one queue entry, so a chain of failures ends with
                // loadNextAd's empty-queue error.
                case 3: // 从请求队列获取广告
                    loadNextAd();
                    break;
                // Started by onPrepared with remainingSeconds equal to totalSeconds. For a 15 s
                // video: the first tick runs at 15 remaining (difference 0, no exposure) and drops
                // it to 14; the second tick, one second later, has difference 1 and reports
                // exposure; the tick at 0 tracks video end, the count drops to -1 and no further
                // tick is scheduled.
                case 17: // 倒计时用
                    if (textureView == null || mediaPlayer == null) {
                        return;
                    }
                    // Exposure is counted once one full second of playback has passed; the flag
                    // stops handleClick or a repeated tick from reporting it twice.
                    if (totalSeconds - remainingSeconds == 1) {
                        if (!currentAdData.mIsExposed) {
                            currentAdData.mIsExposed = true;
                            currentAdData.onVideoExposed();
                            if (adListener != null) {
                                adListener.onVideoExposed();
                            }
                        }
                    }
                    // The flag keeps the end track from firing more than once from this path.
                    if (remainingSeconds <= 0) {
                        if (!currentAdData.mIsVideoEnd) {
                            currentAdData.mIsVideoEnd = true;
                            currentAdData.onTrackVideoEnd();
                        }
                    }
                    // Decrementing before the check lets the tick at 0 run and then stops the
                    // chain once the count is negative.
                    remainingSeconds--;
                    if (remainingSeconds >= 0) {
                        handler.sendEmptyMessageDelayed(17, 1000);
                    }
                    break;
                // Posted when the message 19 countdown finishes, or 15 s after an ext ad is
                // cached.
                case 18: // 视频完成
                    if (adListener != null) {
                        adListener.onVideoCompleted();
                    }
                    break;
                // Shows the current count and then decrements it. Starting from 15, ticks show 15
                // down to 0 (16 ticks); the next tick sets -1, decrements to -2, hides the view in
                // the same run and posts message 18, so -1 is never seen.
                case 19: // 倒计时显示用
                    if (countDownView != null) {
                        countDownView.setText(Html.fromHtml("<font color='#FF0000'>" + countDownSeconds + " </font>秒"));
                    }
                    countDownSeconds--;
                    if (countDownSeconds >= -1) {
                        handler.sendEmptyMessageDelayed(19, 1000);
                    } else {
                        if (countDownView != null) {
                            countDownView.setVisibility(View.GONE);
                        }
                        handler.sendEmptyMessage(18);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * May be null; every call site checks it before calling it.
     */
    public PreMovieAd.PreMovieAdListener adListener = null;
    /**
     * The waterfall queue: parseAdList clears and refills it, and loadNextAd takes entries from
     * its head until it is empty.
     */
    public List<PlatformAd> adList = new ArrayList<PlatformAd>();
    /**
     * The entry taken by loadNextAd; the ext loaders read its ban keyword, so they must only run
     * after it has been set.
     */
    public PlatformAd currentAd = null;
    /**
     * Written by the video view's focus listener; the draw listener restarts playback only while
     * it is true.
     */
    public boolean windowFocused = true;
    /**
     * Both are whole seconds from the player duration; message 17 compares them to find the first
     * elapsed second.
     */
    public int totalSeconds = 0;
    public int remainingSeconds = 0;
    /**
     * Counter shown by message 19; each display method resets it to 15.
     */
    public int countDownSeconds = 0;
    /**
     * Filled in onPrepared; until then they are 0, and the landscape resize returns early so it
     * never divides by zero.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
            // The player is created and started before this listener is set, so the surface
            // usually arrives later and is attached to the existing player here.
            surface = new Surface(surfaceTexture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
            // Portrait fills the parent both ways; landscape keeps the video aspect ratio against
            // the new height, e.g. a height of 1080 and a 1280x720 video give 1080 * 1280 / 720 =
            // 1920 pixels wide.
            if (context != null) {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    ViewGroup.LayoutParams lp = textureView.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    textureView.setLayoutParams(lp);
                } else {
                    // Guards the division below until onPrepared has stored the video size.
                    if (videoHeight <= 0) return;
                    ViewGroup.LayoutParams lp = textureView.getLayoutParams();
                    lp.width = i1 * videoWidth / videoHeight;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    textureView.setLayoutParams(lp);
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            // Returning true lets the TextureView release the SurfaceTexture itself; the player is
            // released first so it no longer renders into it.
            releasePlayer();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            // 视图不可见时暂停播放
            if (!isViewVisible(context, textureView)) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }
        }
    };

    /**
     * Initializes AdManager with the app id and measures the display once. The own-interface path
     * later casts the context to Activity for runOnUiThread, so it must be an Activity there.
     */
    public PreMovieAdManager(Context context, String appId, String posId, PreMovieAd.PreMovieAdListener listener) {
        adListener = listener;
        this.context = context;
        this.appId = appId;
        this.posId = posId;
        AdManager.getInstance().init(this.appId);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * The result is that of getLocalVisibleRect, true when any part of the view is on screen; it
     * is used both to pause playback and to restart it.
     */
    private Boolean isViewVisible(Context context, View view) {
        Rect localRect = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (view.getLocalVisibleRect(localRect)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 发送无广告error
     */
    private void reportNoAd() {
        if (adList.size() > 0) {
            handler.sendEmptyMessage(3);
        } else {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = 100503;
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送错误error
     */
    private void reportError(int errorCode) {
        if (adList.size() > 0) {
            handler.sendEmptyMessage(3);
        } else {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = errorCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * Reports are sent here only for own-interface ads; ext SDK ads report clicks through their
     * own onADClick callbacks.
     */
    private void handleClick(View view) {
        if (currentAd == null) {
            return;
        }
        if (currentAd.getMode() == 0) { // 自有广告才在这里上报曝光和点击
            // A click can come before the first countdown tick, so exposure and start are tracked
            // here first if not yet done, keeping the order exposure, start, click.
            if (!currentAdData.mIsExposed) {
                currentAdData.mIsExposed = true;
                currentAdData.onVideoExposed();
                if (adListener != null) {
                    adListener.onVideoExposed();
                }
            }
            if (!currentAdData.mIsVideoStarted) {
                currentAdData.mIsVideoStarted = true;
                currentAdData.onTrackVideoStart();
            }
            currentAdData.onVideoClicked();
            if (adListener != null) {
                adListener.onVideoClicked();
            }
            // Hands the clicked view to the ad data, which performs the ad's click action.
            currentAdData.clickToGo(view);
        } else {
            currentAd.getPlatformMediaId().equals("14");
        }
    }

    /**
     * Must run on the main thread; requestAd posts it with runOnUiThread. Image ads are treated as
     * 15 s long, reported as exposed at once, and finish through the message 19 countdown, which
     * ends in message 18 and onVideoCompleted.
     */
    private void displayImageAd(final PreMovieAdData adData) {
        currentAdData = adData;
        final View root = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.mh_premovie_image_view, null);
        final ImageView imageView = root.findViewById(R.id.mh_premovie_iv);
        final TextView goTextView = root.findViewById(R.id.mh_premovie_go_tv);
        // The go label is shown only when compliance is 1, and its text is cleared when the
        // advertised package is already installed.
        if (currentAdData.download_compliance == 1) {
            if (!TextUtils.isEmpty(currentAdData.package_name)) {
                if (AppUtil.isAppInstalled(context, currentAdData.package_name)) {
                    goTextView.setText("");
                }
            }
            goTextView.setVisibility(View.VISIBLE);
        } else {
            goTextView.setVisibility(View.GONE);
        }
        String imgUrl = adData.img_url;
        // Downloads the image once on a plain thread just to read its size; a portrait or square
        // image (width <= height) is switched to CENTER_INSIDE on the main thread, and on failure
        // the layout's scale type stays.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 竖图居中显示
                    int[] w = loadImageSize(imgUrl);
                    if (w[0] <= w[1]) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        // A second, separate download decodes the image and sets it on the ImageView once done.
        new ImageLoadTask(imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adData.img_url);
        adData.duration = 15 * 1000;
        if (container != null) {
            // The whole container is the click target and passes the inflated root to handleClick.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handleClick(root);
                }
            });
        }
        currentAdData.duration = 15 * 1000;
        if (container != null) {
            container.removeAllViews();
            container.addView(root);
        }
        // The image is visible as soon as it is added, so exposure is reported here; the flag
        // stops handleClick from reporting it again.
        if (!currentAdData.mIsExposed) {
            currentAdData.mIsExposed = true;
            currentAdData.onVideoExposed();
            if (adListener != null) {
                adListener.onVideoExposed();
            }
        }
        if (adListener != null) {
            adListener.onADLoaded(currentAdData);
        }
        // 开始倒计时
        countDownView = root.findViewById(R.id.mh_sdk_count_down_tv);
        countDownView.setVisibility(View.VISIBLE);
        countDownSeconds = 15;
        // Removing pending ticks first stops two countdown chains from running at once when a new
        // ad is shown; the first tick comes after one second, so 15 shows at 1 s and message 18 is
        // sent at 17 s.
        handler.removeMessages(19);
        handler.sendEmptyMessageDelayed(19, 1000);
    }

    /**
     * Must run on the main thread with container set. Plays the video on a TextureView, tracks
     * progress with message 17, shows the cover image when playback ends, and runs the same
     * 15-step countdown as image ads.
     */
    private void displayVideoAd(final PreMovieAdData adData) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        currentAdData = adData;
        container.removeAllViews();
        // Horizontally centred and sized to its content at first; the surface size callback then
        // widens or fills the texture view.
        final ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_HORIZONTAL);
        final CustomNativeVideoView videoView = (CustomNativeVideoView) inflater.inflate(R.layout.mh_premovie_video_view, null);
        // Runs before each draw of the view tree and restarts a paused player when the texture
        // view is on screen and the window has focus; it undoes the pause made in
        // onSurfaceTextureUpdated.
        videoView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                boolean isVisible = isViewVisible(context, textureView);
                if (mediaPlayer != null && windowFocused && isVisible) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
            }
        });
        final TextView goTextView = videoView.findViewById(R.id.mh_premovie_go_tv);
        // Same go-label rule as for image ads.
        if (currentAdData.download_compliance == 1) {
            if (!TextUtils.isEmpty(currentAdData.package_name)) {
                if (AppUtil.isAppInstalled(context, currentAdData.package_name)) {
                    goTextView.setText("");
                }
            }
            goTextView.setVisibility(View.VISIBLE);
        } else {
            goTextView.setVisibility(View.GONE);
        }
        videoView.setOnWindowFocusChangeListener(new CustomNativeVideoView.WindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                // The draw listener reads this flag, so a draw while unfocused does not restart
                // playback.
                windowFocused = hasFocus;
                if (mediaPlayer != null) {
                    if (hasFocus) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    } else {
                        mediaPlayer.pause();
                    }
                }
            }
        });
        // The URL is handed to the player as its data source.
        final String filePath = currentAdData.video_url;
        mediaPlayer = new MediaPlayer();
        // prepare is synchronous, so the calling main thread waits until the media is ready. On an
        // IOException the player is released and the waterfall moves on through reportNoAd.
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            releasePlayer();
            reportNoAd();
            return;
        }
        // Sets the tick counters from the duration, starts the message 17 chain, tracks the video
        // start and stores the frame size for the landscape resize.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                // Integer division drops the fraction, e.g. 15500 ms gives 15 seconds.
                totalSeconds = mp.getDuration() / 1000;
                remainingSeconds = mp.getDuration() / 1000;
                handler.sendEmptyMessage(17);
                currentAdData.onTrackVideoStart();
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
            }
        });
        // Tracks the end, frees the player, and shows the cover image over the finished video when
        // a cover URL exists; the video view stays in the container.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                currentAdData.onTrackVideoEnd();
                releasePlayer();
                if (!TextUtils.isEmpty(adData.cover_url)) {
                    ImageView coverView = videoView.findViewById(R.id.sdk_cover_bg_iv);
                    new ImageLoadTask(coverView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adData.cover_url);
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Volume 0 mutes both channels; 1.0 is full volume.
        if (mute) {
            mediaPlayer.setVolume(0, 0);
        } else {
            mediaPlayer.setVolume(1.0f, 1.0f);
        }
        textureView = videoView.findViewById(R.id.sdk_texture_view);
        // The surface is attached in onSurfaceTextureAvailable once the view is laid out.
        textureView.setSurfaceTextureListener(surfaceTextureListener);
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(videoView);
            }
        });
        container.addView(videoView, layoutParams);
        if (adListener != null) {
            adListener.onADLoaded(currentAdData);
        }
        // Unlike the image path, the first countdown tick is sent at once, so 15 shows at 0 s and
        // message 18 goes out at 16 s.
        countDownView = videoView.findViewById(R.id.mh_sdk_count_down_tv);
        countDownView.setVisibility(View.VISIBLE);
        countDownSeconds = 15;
        handler.removeMessages(19);
        handler.sendEmptyMessage(19);
    }

    /**
     * Ext loaders share one pattern. Without the ext SDK they fall back to the next entry or
     * report 102006. The SDK's own error code is not forwarded; an error either advances the queue
     * or reports 102006. The SDK renders into the container, and completion is simulated with
     * message 18 15 s after caching.
     */
    private void loadKsAd(String p_app_id, String p_pos_id) {
        if (AppUtil.hasExtSdk()) {
            KsPreMovieImpl ksPreMovieImpl = new KsPreMovieImpl();
            PreMovieExtAdListener ksPreMovieExtAdListener = new PreMovieExtAdListener() {
                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onADError(int errorCode) {
                    if (adList.size() > 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (adListener != null) {
                            adListener.onADError(102006);
                        }
                    }
                }
    
                @Override
                public void onADCached(PreMovieExtAdData data) {
                    // The listener gets a fresh PreMovieAdData with nothing copied from the ext
                    // data.
                    PreMovieAdData adData = new PreMovieAdData(context);
                    container.removeAllViews();
                    container.addView(data.getVideoView());

                    // Clearing a pending message 18 first means only the newest cached ad's 15 s
                    // timer fires.
                    handler.removeMessages(18);
                    handler.sendEmptyMessageDelayed(18, 15 * 1000);

                    if (adListener != null) {
                        adListener.onADLoaded(adData);
                    }
                }

                @Override
                public void onADShow() {
                    if (adListener != null) {
                        adListener.onVideoExposed();
                    }
                }

                @Override
                public void onADClick() {
                    if (adListener != null) {
                        adListener.onVideoClicked();
                    }
                }

                @Override
                public void onADClose() {

                }

                @Override
                public void onSkipped() {

                }
            };
            // One ad is requested, with the host container, mute setting and the entry's ban
            // keyword.
            SdkParams sdkParams = new SdkParams();
            sdkParams.setContext(context);
            sdkParams.setAppId(p_app_id);
            sdkParams.setPosId(p_pos_id);
            sdkParams.setAppName(AppUtil.getAppName(context));
            sdkParams.setBanKeyWord(currentAd.getBanKeyWord());
            sdkParams.setMute(mute);
            sdkParams.setAdCount(1);
            sdkParams.setViewContainer(container);
            ksPreMovieImpl.getAd(sdkParams, ksPreMovieExtAdListener);
        } else {
            if (adList.size() > 0) {
                handler.sendEmptyMessage(3);
            } else {
                if (adListener != null) {
                    adListener.onADError(102006);
                }
            }
        }
    }

    /**
     * Same flow as loadKsAd, driving TtPreMovieImpl.
     */
    private void loadTtAd(String p_app_id, String p_pos_id) {
        if (AppUtil.hasExtSdk()) {
            TtPreMovieImpl ttPreMovieImpl = new TtPreMovieImpl();
            PreMovieExtAdListener ttPreMovieExtAdListener = new PreMovieExtAdListener() {
                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onADError(int errorCode) {
                    // The ext error code is dropped; either the next entry is tried or 102006 is
                    // reported.
                    if (adList.size() > 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (adListener != null) {
                            adListener.onADError(102006);
                        }
                    }
                }

                @Override
                public void onADCached(PreMovieExtAdData data) {
                    // The SDK's view replaces the container content and message 18 stands in for
                    // completion after 15 s.
                    PreMovieAdData adData = new PreMovieAdData(context);
                    container.removeAllViews();
                    container.addView(data.getVideoView());
                    handler.removeMessages(18);
                    handler.sendEmptyMessageDelayed(18, 15 * 1000);
                    if (adListener != null) {
                        adListener.onADLoaded(adData);
                    }
                }

                @Override
                public void onADShow() {
                    if (adListener != null) {
                        adListener.onVideoExposed();
                    }
                }

                @Override
                public void onADClick() {
                    if (adListener != null) {
                        adListener.onVideoClicked();
                    }
                }

                @Override
                public void onADClose() {

                }

                @Override
                public void onSkipped() {

                }
            };
            // Same single-ad parameters as the other ext loaders.
            SdkParams sdkParams = new SdkParams();
            sdkParams.setContext(context);
            sdkParams.setAppId(p_app_id);
            sdkParams.setPosId(p_pos_id);
            sdkParams.setAppName(AppUtil.getAppName(context));
            sdkParams.setBanKeyWord(currentAd.getBanKeyWord());
            sdkParams.setMute(mute);
            sdkParams.setAdCount(1);
            sdkParams.setViewContainer(container);
            ttPreMovieImpl.getAd(sdkParams, ttPreMovieExtAdListener);
        } else {
            if (adList.size() > 0) {
                handler.sendEmptyMessage(3);
            } else {
                if (adListener != null) {
                    adListener.onADError(102006);
                }
            }
        }
    }

    /**
     * Same flow as loadKsAd, driving IqiyiPreMovieImpl.
     */
    private void loadIqiyiAd(String p_app_id, String p_pos_id) {
        if (AppUtil.hasExtSdk()) {
            IqiyiPreMovieImpl iqiyiPreMovieImpl = new IqiyiPreMovieImpl();
            PreMovieExtAdListener iqiyiPreMovieExtAdListener = new PreMovieExtAdListener() {
                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onADError(int errorCode) {
                    // The ext error code is dropped; either the next entry is tried or 102006 is
                    // reported.
                    if (adList.size() > 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (adListener != null) {
                            adListener.onADError(102006);
                        }
                    }
                }

                @Override
                public void onADCached(PreMovieExtAdData data) {
                    // The SDK's view replaces the container content and message 18 stands in for
                    // completion after 15 s.
                    PreMovieAdData adData = new PreMovieAdData(context);
                    container.removeAllViews();
                    container.addView(data.getVideoView());
                    handler.removeMessages(18);
                    handler.sendEmptyMessageDelayed(18, 15 * 1000);
                    if (adListener != null) {
                        adListener.onADLoaded(adData);
                    }
                }

                @Override
                public void onADShow() {
                    if (adListener != null) {
                        adListener.onVideoExposed();
                    }
                }

                @Override
                public void onADClick() {
                    if (adListener != null) {
                        adListener.onVideoClicked();
                    }
                }

                @Override
                public void onADClose() {

                }

                @Override
                public void onSkipped() {

                }
            };
            // Same single-ad parameters as the other ext loaders.
            SdkParams sdkParams = new SdkParams();
            sdkParams.setContext(context);
            sdkParams.setAppId(p_app_id);
            sdkParams.setPosId(p_pos_id);
            sdkParams.setAppName(AppUtil.getAppName(context));
            sdkParams.setBanKeyWord(currentAd.getBanKeyWord());
            sdkParams.setMute(mute);
            sdkParams.setAdCount(1);
            sdkParams.setViewContainer(container);
            iqiyiPreMovieImpl.getAd(sdkParams, iqiyiPreMovieExtAdListener);
        } else {
            if (adList.size() > 0) {
                handler.sendEmptyMessage(3);
            } else {
                if (adListener != null) {
                    adListener.onADError(102006);
                }
            }
        }
    }

    /**
     * Same flow as loadKsAd, driving JdPreMovieImpl.
     */
    private void loadJdAd(String p_app_id, String p_pos_id) {
        if (AppUtil.hasExtSdk()) {
            JdPreMovieImpl jdPreMovieImpl = new JdPreMovieImpl();
            PreMovieExtAdListener jdPreMovieExtAdListener = new PreMovieExtAdListener() {
                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onADError(int errorCode) {
                    // The ext error code is dropped; either the next entry is tried or 102006 is
                    // reported.
                    if (adList.size() > 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (adListener != null) {
                            adListener.onADError(102006);
                        }
                    }
                }

                @Override
                public void onADCached(PreMovieExtAdData data) {
                    // The SDK's view replaces the container content and message 18 stands in for
                    // completion after 15 s.
                    PreMovieAdData adData = new PreMovieAdData(context);
                    container.removeAllViews();
                    container.addView(data.getVideoView());
                    handler.removeMessages(18);
                    handler.sendEmptyMessageDelayed(18, 15 * 1000);
                    if (adListener != null) {
                        adListener.onADLoaded(adData);
                    }
                }

                @Override
                public void onADShow() {
                    if (adListener != null) {
                        adListener.onVideoExposed();
                    }
                }

                @Override
                public void onADClick() {
                    if (adListener != null) {
                        adListener.onVideoClicked();
                    }
                }

                @Override
                public void onADClose() {

                }

                @Override
                public void onSkipped() {

                }
            };
            // Same single-ad parameters as the other ext loaders.
            SdkParams sdkParams = new SdkParams();
            sdkParams.setContext(context);
            sdkParams.setAppId(p_app_id);
            sdkParams.setPosId(p_pos_id);
            sdkParams.setAppName(AppUtil.getAppName(context));
            sdkParams.setBanKeyWord(currentAd.getBanKeyWord());
            sdkParams.setMute(mute);
            sdkParams.setAdCount(1);
            sdkParams.setViewContainer(container);
            jdPreMovieImpl.getAd(sdkParams, jdPreMovieExtAdListener);
        } else {
            if (adList.size() > 0) {
                handler.sendEmptyMessage(3);
            } else {
                if (adListener != null) {
                    adListener.onADError(102006);
                }
            }
        }
    }

    /**
     * Same flow as loadKsAd, driving BdPreMovieImpl.
     */
    private void loadBdAd(String p_app_id, String p_pos_id) {
        if (AppUtil.hasExtSdk()) {
            BdPreMovieImpl bdPreMovieImpl = new BdPreMovieImpl();
            PreMovieExtAdListener bdPreMovieExtAdListener = new PreMovieExtAdListener() {
                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onADError(int errorCode) {
                    // The ext error code is dropped; either the next entry is tried or 102006 is
                    // reported.
                    if (adList.size() > 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (adListener != null) {
                            adListener.onADError(102006);
                        }
                    }
                }

                @Override
                public void onADCached(PreMovieExtAdData data) {
                    // The SDK's view replaces the container content and message 18 stands in for
                    // completion after 15 s.
                    PreMovieAdData adData = new PreMovieAdData(context);
                    container.removeAllViews();
                    container.addView(data.getVideoView());
                    handler.removeMessages(18);
                    handler.sendEmptyMessageDelayed(18, 15 * 1000);
                    if (adListener != null) {
                        adListener.onADLoaded(adData);
                    }
                }

                @Override
                public void onADShow() {
                    if (adListener != null) {
                        adListener.onVideoExposed();
                    }
                }

                @Override
                public void onADClick() {
                    if (adListener != null) {
                        adListener.onVideoClicked();
                    }
                }

                @Override
                public void onADClose() {

                }

                @Override
                public void onSkipped() {

                }
            };
            // Same single-ad parameters as the other ext loaders.
            SdkParams sdkParams = new SdkParams();
            sdkParams.setContext(context);
            sdkParams.setAppId(p_app_id);
            sdkParams.setPosId(p_pos_id);
            sdkParams.setAppName(AppUtil.getAppName(context));
            sdkParams.setBanKeyWord(currentAd.getBanKeyWord());
            sdkParams.setMute(mute);
            sdkParams.setAdCount(1);
            sdkParams.setViewContainer(container);
            bdPreMovieImpl.getAd(sdkParams, bdPreMovieExtAdListener);
        } else {
            if (adList.size() > 0) {
                handler.sendEmptyMessage(3);
            } else {
                if (adListener != null) {
                    adListener.onADError(102006);
                }
            }
        }
    }

    /**
     * Same flow as loadKsAd, driving GdtPreMovieImpl, and it also passes a download compliance
     * value.
     */
    private void loadGdtAd(String p_app_id, String p_pos_id) {
        if (AppUtil.hasExtSdk()) {
            GdtPreMovieImpl gdtPreMovieImpl = new GdtPreMovieImpl();
            PreMovieExtAdListener gdtPreMovieExtAdListener = new PreMovieExtAdListener() {
                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onADError(int errorCode) {
                    // The ext error code is dropped; either the next entry is tried or 102006 is
                    // reported.
                    if (adList.size() > 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (adListener != null) {
                            adListener.onADError(102006);
                        }
                    }
                }

                @Override
                public void onADCached(PreMovieExtAdData data) {
                    // The SDK's view replaces the container content and message 18 stands in for
                    // completion after 15 s.
                    PreMovieAdData adData = new PreMovieAdData(context);
                    container.removeAllViews();
                    container.addView(data.getVideoView());
                    handler.removeMessages(18);
                    handler.sendEmptyMessageDelayed(18, 15 * 1000);
                    if (adListener != null) {
                        adListener.onADLoaded(adData);
                    }
                }

                @Override
                public void onADShow() {
                    if (adListener != null) {
                        adListener.onVideoExposed();
                    }
                }

                @Override
                public void onADClick() {
                    if (adListener != null) {
                        adListener.onVideoClicked();
                    }
                }

                @Override
                public void onADClose() {

                }

                @Override
                public void onSkipped() {

                }
            };
            // Same single-ad parameters as the other ext loaders, plus download compliance below.
            SdkParams sdkParams = new SdkParams();
            sdkParams.setContext(context);
            sdkParams.setAppId(p_app_id);
            sdkParams.setPosId(p_pos_id);
            sdkParams.setAppName(AppUtil.getAppName(context));
            sdkParams.setBanKeyWord(currentAd.getBanKeyWord());
            sdkParams.setMute(mute);
            sdkParams.setAdCount(1);
            sdkParams.setViewContainer(container);
            // Both branches below overwrite this value: in the demo package it follows
            // downloadAllowed, elsewhere the list response's nativeDownloadCompliance; requestAd
            // applies the same rule to own ads.
            int downloadCompliance = 1;
            if (AppUtil.getPackageName(context).equals("com.galtedor.adsdk.demo")) {
                if (downloadAllowed) {
                    downloadCompliance = 1;
                } else {
                    downloadCompliance = 0;
                }
            } else {
                downloadCompliance = nativeDownloadCompliance;
            }
            sdkParams.setDownloadCompliance(downloadCompliance);
            gdtPreMovieImpl.getAd(sdkParams, gdtPreMovieExtAdListener);
        } else {
            if (adList.size() > 0) {
                handler.sendEmptyMessage(3);
            } else {
                if (adListener != null) {
                    adListener.onADError(102006);
                }
            }
        }
    }

    /**
     * Runs on the main thread through message 3. Each call removes exactly one entry before
     * loading it, so retries through message 3 always advance and finally reach the empty case,
     * which reports 102006.
     */
    private void loadNextAd() {
        if (adList.size() <= 0) {
            if (adListener != null) {
                adListener.onADError(102006);
            }
            return;
        }

        // Removing the head before loading means any later failure of this entry moves to the next
        // one instead of retrying the same entry.
        currentAd = adList.get(0);
        adList.remove(0);

        // Own-interface entries are fetched with requestAd using the entry's platform ids; others
        // are matched by media id string.
        if (currentAd.getMode() == 0) { // 自有接口广告
            requestAd(currentAd.getPlatformAppId(), currentAd.getPlatformPosId());
        } else {
            if (currentAd.getPlatformMediaId().equals("1")) {  // GDT
                loadGdtAd(currentAd.getPlatformAppId(), currentAd.getPlatformPosId());
            } else if (currentAd.getPlatformMediaId().equals("8")) { // BD
                loadBdAd(currentAd.getPlatformAppId(), currentAd.getPlatformPosId());
            } else if (currentAd.getPlatformMediaId().equals("2")) { // TT
                loadTtAd(currentAd.getPlatformAppId(), currentAd.getPlatformPosId());
            } else if (currentAd.getPlatformMediaId().equals("14")) { // KS
                loadKsAd(currentAd.getPlatformAppId(), currentAd.getPlatformPosId());
            } else if (currentAd.getPlatformMediaId().equals("19")) { // JD
                loadJdAd(currentAd.getPlatformAppId(), currentAd.getPlatformPosId());
            } else if (currentAd.getPlatformMediaId().equals("18")) { // IQIYI
                loadIqiyiAd(currentAd.getPlatformAppId(), currentAd.getPlatformPosId());
            } else {
                // An unmatched media id is skipped by asking for the next entry.
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * The body is parsed as JSON first so only valid JSON is cached; it is re-serialized, encoded
     * by CacheFileUtil and written to the per-position path that loadCachedAd reads. Without an
     * external cache dir nothing is written; invalid JSON sends message 0 with -1.
     */
    private void writeAdCache(String adData) {
        if (context == null) {
            return;
        }
        if (context.getExternalCacheDir() == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(adData);
            String path = context.getExternalCacheDir().getAbsolutePath() + File.separator + "mh_premovie_" + posId;
            String content = jsonObject.toString();
            byte[] buffer = CacheFileUtil.encode(content);
            CacheFileUtil.writeFile(path, buffer);
        } catch (JSONException e) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the main thread from loadNextAd and parses on an OkHttp thread. The bid URL carries
     * both this manager's app and position ids and the entry's platform ids, which are also stored
     * on the ad data.
     */
    private void requestAd(String p_app_id, String p_pos_id) {
        String requestUrl = AdRequestBuilder.getInstance().buildBidUrl(context, appId, posId, p_app_id, p_pos_id, 0, 1);
        Request.Builder requestBuilder = new Request.Builder().get().url(requestUrl);
        requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", UserAgentUtil.getUserAgent(context));
        requestBuilder.removeHeader("X-Requested-With").addHeader("X-Requested-With", "");
        Request request = requestBuilder.build();
        OkHttpClient client = HttpClientHolder.getClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { // 服务器关闭，网络未链接，请求异常
                if (adList.size() > 0) {
                    handler.sendEmptyMessage(3);
                } else {
                    reportNoAd();
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only HTTP 200 is parsed; other statuses go to reportNoAd, and the body can be
                // read only once.
                if (response.code() == 200) {
                    String body = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("");
                        // 0 means the ad payload follows; any other code is passed to reportError,
                        // which still tries the next entry first.
                        if (code == 0) {
                            JSONObject jsonObjData = jsonObject.optJSONObject("data");
                            if (jsonObjData != null) {
                                // getJSONObject throws when the data has no object for posId, and
                                // the catch below turns that into reportNoAd.
                                JSONObject jsonObjAd = jsonObjData.getJSONObject(posId);
                                JSONArray jsonArrList = jsonObjAd.getJSONArray("list");
                                if (jsonArrList.length() > 0) {
                                    final PreMovieAdData adData = new PreMovieAdData(context);
                                    // Only the first item of the list is used.
                                    JSONObject item = jsonArrList.optJSONObject(0);
                                    adData.p_app_id = p_app_id;
                                    adData.p_pos_id = p_pos_id;
                                    adData.ad_id = item.optString("");
                                    JSONArray impression_link_list = item.optJSONArray("impression_link");
                                    // The lists are cleared before filling, so only links from
                                    // this response remain.
                                    adData.impression_link.clear();
                                    if (impression_link_list != null) {
                                        for (int i = 0; i < impression_link_list.length(); i++) {
                                            adData.impression_link.add(impression_link_list.optString(i));
                                        }
                                    }
                                    JSONArray click_link_list = item.optJSONArray("click_link");
                                    adData.click_link.clear();
                                    if (click_link_list != null) {
                                        for (int i = 0; i < click_link_list.length(); i++) {
                                            adData.click_link.add(click_link_list.optString(i));
                                        }
                                    }

                                    adData.interact_type = item.optInt("interact_type");
                                    adData.crt_type = item.optInt("");
                                    adData.title = item.optString("title");
                                    adData.description = item.optString("description");
                                    adData.icon_url = item.optString("icon_url");
                                    adData.ad_url = item.optString("ad_url");
                                    adData.req_width = item.optString("req_width");
                                    adData.req_height = item.optString("req_height");
                                    adData.app_name = item.optString("app_name");
                                    adData.package_name = item.optString("package_name");
                                    adData.deep_link = item.optString("deep_link");

                                    adData.app_version = item.optString("app_version");
                                    adData.package_size = item.optInt("package_size");
                                    adData.privacy_url = item.optString("privacy_url");
                                    adData.permission = item.optString("permission");
                                    adData.publisher = item.optString("publisher");
                                    // Same compliance rule as loadGdtAd.
                                    if (AppUtil.getPackageName(context).equals("com.galtedor.adsdk.demo")) {
                                        if (downloadAllowed) {
                                            adData.download_compliance = 1;
                                        } else {
                                            adData.download_compliance = 0;
                                        }
                                    } else {
                                        adData.download_compliance = nativeDownloadCompliance;
                                    }

                                    JSONArray imgs = item.optJSONArray("imgs");
                                    if (imgs != null) {
                                        if (imgs.length() > 0) {
                                            adData.img_url = imgs.optJSONObject(0).optString("url");

                                            // 按图片宽高确定横竖屏
                                            int width = imgs.optJSONObject(0).optInt("width");
                                            int height = imgs.optJSONObject(0).optInt("height");
                                            // Only when direction equals 2 is it replaced from the
                                            // image size: wider than tall gives 0, otherwise 1,
                                            // e.g. 1280x720 gives 0 and 720x1280 gives 1.
                                            if (adData.direction == 2) {
                                                if (width > height) {
                                                    adData.direction = 0;
                                                } else {
                                                    adData.direction = 1;
                                                }
                                            }

                                        }
                                    }
                                    // A video object in the item decides between displayVideoAd
                                    // and displayImageAd.
                                    boolean is_video = false;
                                    JSONObject video = item.optJSONObject("video");
                                    if (video != null) {
                                        is_video = true;
                                        adData.duration = video.optInt("duration");
                                        adData.mime_type = video.optString("mime_type");
                                        adData.video_width = video.optString("width");
                                        adData.video_height = video.optString("height");
                                        adData.video_url = video.optString("video_url");
                                        adData.cover_url = video.optString("cover_url");
                                        adData.video_length = video.optString("length");
                                        adData.video_type = video.optString("video_type");
                                        adData.skip = video.optString("skip");
                                        adData.skip_min_time = video.optInt("skip_min_time");
                                        adData.preload_ttl = video.optString("preload_ttl");
                                        adData.endcard_url = video.optString("endcard_url");
                                        adData.endcard_html = video.optString("endcard_html");
                                        adData.endcard_range = video.optString("endcard_range");
                                        // Each event track takes its type and its URLs from the
                                        // JSON entry.
                                        JSONArray event_tracks = video.optJSONArray("event_tracks");
                                        adData.event_tracks.clear();
                                        if (event_tracks != null) {
                                            for (int i = 0; i < event_tracks.length(); i++) {
                                                EventTrack eventTrack = new EventTrack(context);
                                                JSONObject eventTrackJsonObject = event_tracks.getJSONObject(i);
                                                eventTrack.type = eventTrackJsonObject.optInt("event_type");
                                                JSONArray urls = eventTrackJsonObject.optJSONArray("event_track_urls");
                                                for (int j = 0; j < urls.length(); j++) {
                                                    eventTrack.urls.add(urls.optString(j));
                                                }
                                                adData.event_tracks.add(eventTrack);
                                            }
                                        }
                                        // Read from the item, not the video object, but only when
                                        // a video object exists, so image ads keep empty
                                        // conversion tracks.
                                        JSONArray conv_tracks = item.optJSONArray("conv_tracks");
                                        adData.conv_tracks.clear();
                                        if (conv_tracks != null) {
                                            for (int i = 0; i < conv_tracks.length(); i++) {
                                                ConversionTrack convTrack = new ConversionTrack(context);
                                                JSONObject jsonObjConvTrack = conv_tracks.getJSONObject(i);
                                                convTrack.type = jsonObjConvTrack.optInt("conv_type");
                                                JSONArray urls = jsonObjConvTrack.optJSONArray("conv_urls");
                                                for (int j = 0; j < urls.length(); j++) {
                                                    convTrack.urls.add(urls.optString(j));
                                                }
                                                adData.conv_tracks.add(convTrack);
                                            }
                                        }
                                    }
                                    boolean showNoAdError = false;
                                    // The deep link is tested only when the flag is on and the
                                    // link is not empty.
                                    if (deeplinkFailedError == 1) { // 开启时，deeplink无法打开则报错
                                        if (!TextUtils.isEmpty(adData.deep_link)) {
                                            if (!AppUtil.canOpenDeepLink(context, adData.deep_link)) {
                                                showNoAdError = true;
                                            }
                                        }
                                    }
                                    if (showNoAdError) {
                                        reportError(102006);
                                    } else {
                                        // Views can only be changed on the main thread; the cast
                                        // assumes the context is an Activity.
                                        if (is_video) {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    displayVideoAd(adData);
                                                }
                                            });
                                        } else {
                                            ((Activity) context).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    displayImageAd(adData);
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    reportNoAd();
                                }
                            } else {
                                reportError(102006);
                            }
                        } else { // 后台响应的错误码提交给应用
                            reportError(code);
                        }
                    } catch (JSONException e) {
                        reportNoAd();
                    }
                } else {
                    reportNoAd();
                }
                // Closed on every path except an exception thrown before this point.
                response.close();
            }
        });
    }

    /**
     * Returns true once non-empty cached content has been decoded and passed to parseAdList, even
     * if parsing then fails silently; loadAd uses true to skip parsing the fresh response.
     */
    private boolean loadCachedAd() {
        if (context == null) {
            return false;
        }
        if (context.getExternalCacheDir() == null) {
            return false;
        }
        String path = context.getExternalCacheDir().getAbsolutePath() + File.separator + "mh_premovie_" + posId;
        if (CacheFileUtil.fileExists(path)) {
            byte[] buffer = CacheFileUtil.readFile(path);
            String content = CacheFileUtil.decode(buffer);
            if (content != null && content.length() > 0) {
                parseAdList(content);
                return true;
            }
        }
        return false;
    }

    /**
     * Success for the list response is code 1, unlike the bid response where it is 0. Code 0 and a
     * missing data array give no callback; any other code is reported through message 0. Parse
     * errors are swallowed, so nothing reaches the listener.
     */
    private void parseAdList(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int code = jsonObject.optInt("");
            if (code != 0) {
                if (code == 1) {
                    // These flags are stored before the entries so the own-ad and Gdt paths see
                    // them when the queue runs.
                    nativeDownloadCompliance = jsonObject.optInt("native_download_compliance");
                    deeplinkFailedError = jsonObject.optInt("is_deeplinkfailed_error");
                    JSONArray jsonArrData = jsonObject.optJSONArray("data");
                    if (jsonArrData != null) {
                        adList.clear();
                        for (int i = 0; i < jsonArrData.length(); i++) {
                            PlatformAd ad = new PlatformAd(context);
                            ad.setPlatformAppId(jsonArrData.optJSONObject(i).optString("platform_app_id"));
                            ad.setPlatformPosId(jsonArrData.optJSONObject(i).optString("platform_pos_id"));
                            ad.setPlatformPosType(jsonArrData.optJSONObject(i).optInt("platform_pos_type"));
                            ad.setPlatformMediaId(jsonArrData.optJSONObject(i).optString("platform_media_id"));
                            ad.setMode(jsonArrData.optJSONObject(i).optInt("mode"));
                            // 扩展的曝光和点击链接
                            if (jsonObject.has("impression_link") && jsonObject.has("click_link")) {
                                JSONArray impression_link_list = jsonObject.optJSONArray("impression_link");
                                ad.impression_link.clear();
                                for (int j = 0; j < impression_link_list.length(); j++) {
                                    ad.impression_link.add(impression_link_list.optString(j) + "&channel_id=" + ad.getPlatformMediaId());
                                }
                                JSONArray click_link_list = jsonObject.optJSONArray("click_link");
                                ad.click_link.clear();
                                for (int j = 0; j < click_link_list.length(); j++) {
                                    ad.click_link.add(click_link_list.optString(j) + "&channel_id=" + ad.getPlatformMediaId());
                                }
                                ad.req_width = "0";
                                ad.req_height = "0";
                            }
                            adList.add(ad);
                        }
                        // Starts the waterfall on the main thread even when the array is empty, in
                        // which case loadNextAd reports 102006.
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = code;
                    handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            // 解析失败时忽略
        }
    }

    /**
     * Order matters: container is set before the cache is read, because a cached list starts the
     * waterfall at once. The fresh response is always written to the cache but parsed only when no
     * cache was used, so a cached list shows now and the fresh one on the next call.
     */
    public void loadAd(ViewGroup container) {
        this.container = container;
        boolean isCached = loadCachedAd();
        String requestUrl = AdRequestBuilder.getInstance().buildAdUrl(context, appId, posId, 0, 1);
        Request.Builder requestBuilder = new Request.Builder().get().url(requestUrl);
        requestBuilder.removeHeader("User-Agent").addHeader("User-Agent", UserAgentUtil.getUserAgent(context));
        requestBuilder.removeHeader("X-Requested-With").addHeader("X-Requested-With", "");
        Request request = requestBuilder.build();
        OkHttpClient client = HttpClientHolder.getClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) { // 服务器关闭，网络未链接，请求异常
                if (e.getMessage() != null) {
                    // With a cache nothing is reported for any failure; the host-resolution check
                    // only returns earlier. Without a cache the listener gets -1.
                    if (isCached && e.getMessage().contains("Unable to resolve host") && e.getMessage().contains("No address associated with hostname")) {
                        // 没网且有缓存时不回调
                        return;
                    }
                }
                if (!isCached) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = -1;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.code() == 200) {
                    String body = response.body().string();
                    // Caching happens before parsing so the next loadAd can show this list without
                    // waiting for the network.
                    writeAdCache(body);
                    if (!isCached) {
                        parseAdList(body);
                    }
                } else {
                    // A non-200 status with a cached list already showing is ignored; without one,
                    // -1 is reported.
                    if (!isCached) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = -1;
                        handler.sendMessage(msg);
                    }
                }
                response.close();
            }
        });
    }

    /**
     * Read when the next player is created or the next ext ad is requested.
     */
    public void setMute(boolean value) {
        mute = value;
    }

    /**
     * Only takes effect in the demo package; see requestAd and loadGdtAd.
     */
    public void setDownloadAllowed(boolean value) {
        downloadAllowed = value;
    }

    /**
     * Removes the timer messages 17, 18 and 19 and frees the player; messages 0 and 3 and running
     * network calls are not cancelled.
     */
    public void destroy() {
        if (handler != null) {
            handler.removeMessages(18);
            handler.removeMessages(17);
            handler.removeMessages(19);
        }
        releasePlayer();
    }

    /**
     * Nulling the player after release is what the tick, focus, draw and surface listeners check
     * to stop acting on it.
     */
    private void releasePlayer() {
        surface = null;
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Downloads and decodes the bitmap on the thread-pool executor and sets it on the main thread;
     * on any failure the bitmap is null, which clears the ImageView.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        public ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Bitmap doInBackground(String... params) {
            String url = params[0];
            Bitmap bmp = null;
            try {
                InputStream stream = new URL(url).openStream();
                bmp = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (Exception e) {
                Log.e("PREMOVIE", "" + e.getMessage());
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Does network I/O, so it must run off the main thread, as displayImageAd does. It decodes the
     * whole image just to read its size and recycles it; the result is {width, height}.
     */
    public static int[] loadImageSize(String imgUrl) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(imgUrl).openConnection();
        conn.setDoInput(true);
        conn.connect();
        InputStream is = conn.getInputStream();

        Bitmap bitmap = BitmapFactory.decodeStream(is);

        int[] screenSize = new int[2];
        screenSize[0] = bitmap.getWidth();
        screenSize[1] = bitmap.getHeight();
        bitmap.recycle();
        is.close();
        conn.disconnect();

        return screenSize;
    }
}
