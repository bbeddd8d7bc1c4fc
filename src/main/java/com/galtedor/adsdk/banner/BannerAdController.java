/*
 * Loads banner ads for one slot and shows them in a caller-supplied FrameLayout. loadAds first
 * replays any cached channel list from external cache, then requests a fresh one; each response is
 * cached and is parsed by parseAds into adQueue only when no cache was replayed. loadNextAd takes
 * the head of adQueue and either fetches creatives from the bid endpoint (mode 0) or hands the
 * container to an extension banner chosen by channel id. Failures fall back to the next queued
 * entry while adQueue is non-empty and report an error once it is empty. OkHttp callbacks reach
 * the views only through handler messages 0, 1 and 3.
 */
package com.galtedor.adsdk.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.base.AdRequestBuilder;
import com.galtedor.adsdk.base.PlatformAd;
import com.galtedor.adsdk.comm.AppUtil;
import com.galtedor.adsdk.comm.AdManager;
import com.galtedor.adsdk.comm.CacheFileUtil;
import com.galtedor.adsdk.comm.HttpClientHolder;
import com.galtedor.adsdk.comm.UserAgentUtil;
import com.galtedor.adsdk.ext.banner.BannerExtAdListener;
import com.galtedor.adsdk.ext.banner.BdBannerImpl;
import com.galtedor.adsdk.ext.banner.GdtBannerImpl;
import com.galtedor.adsdk.ext.banner.TtBannerImpl;
import com.galtedor.adsdk.ext.base.SdkParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerAdController {
    /**
     * Height in dp of every self-rendered creative, scaled by density at layout time, e.g. 64 dp
     * at density 2.75 gives (int) 176.0 = 176 px.
     */
    private static int baseHeightDp = 64;

    private FrameLayout container;
    private Context context;
    private BannerAdItem currentAd;
    private String placementId;
    private String slotId;
    private BannerAdView.BannerAdListener listener;
    /**
     * Passed unchanged as the last argument to both buildAdUrl and buildBidUrl; nothing in this
     * class changes it.
     */
    private int requestType = 1;
    /**
     * Touch coordinates relative to the touched view, recorded on ACTION_DOWN and ACTION_UP and
     * forwarded to BannerAdItem.onClicked.
     */
    private float downX  = 0;
    private float downY = 0;
    private float upX = 0;
    private float upY = 0;
    /**
     * Filled once in the constructor from the default display.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private float density = 0;
    /**
     * Requested size in dp after the constructor has normalised the FULL_WIDTH and AUTO_HEIGHT
     * markers; only loadTtAd passes these on.
     */
    private int widthDp = 0;
    private int heightDp = 0;
    /**
     * Set by parseAds from the channel list; when it is 1, fetchAdList drops creatives whose deep
     * link cannot be opened.
     */
    private int deeplinkFailedError = 0;

    /**
     * Bound to the main looper so view changes and most listener calls made from OkHttp threads
     * run on the UI thread: what 1 renders currentAd and reports receipt, what 0 reports the
     * Integer in obj as an error, what 3 tries the next queued platform.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    renderCurrentAd();
                    if (listener != null) {
                        listener.onADReceive();
                    }
                    break;
                case 0:
                    // Unboxing cast: every sender of what 0 in this class puts a boxed int in obj,
                    // so any new sender must do the same or this throws.
                    int code = (int) msg.obj;
                    if (listener != null) {
                        listener.onADError(code);
                    }
                    break;
                case 3:// next ad
                    loadNextAd();
                    break;
            }
        }
    };

    /**
     * Read only while a text or text-image view is being built, so it affects views rendered after
     * it is set.
     */
    boolean useBackground = false;

    /**
     * The container is shared by self-rendered creatives and extension banners; the listener may
     * be null and is checked before each call.
     */
    public BannerAdController(FrameLayout container, Context context, String placementId, String slotId, int widthDp, int heightDp, BannerAdView.BannerAdListener listener) {
        this.container = container;
        this.context = context;
        this.placementId = placementId;
        this.slotId = slotId;
        this.listener = listener;
        // Initialises AdManager with the placement before any request is built.
        AdManager.getInstance().init(placementId);

        // Screen metrics come from the WindowManager's default display, not from the container, so
        // FULL_WIDTH means the whole screen width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;

        this.widthDp = widthDp;
        this.heightDp = heightDp;

        // 默认尺寸
        if (this.widthDp == BannerAdView.FULL_WIDTH) {
            this.widthDp = pxToDp(context, screenWidth);
        }
        // AUTO_HEIGHT is stored as 0; heightDp is only read when building the SdkParams in
        // loadTtAd.
        if (this.heightDp == BannerAdView.AUTO_HEIGHT) {
            // 高度留空（置0）
            this.heightDp = 0;
        }
    }

    /**
     * Shared by every self-rendered view; returning true on ACTION_DOWN keeps the gesture routed
     * here so ACTION_UP arrives.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:{
                    downX = event.getX();
                    downY = event.getY();

                }
                break;
                case MotionEvent.ACTION_MOVE:break;
                case MotionEvent.ACTION_UP: {
                    upX = event.getX();
                    upY = event.getY();

                    // A touch whose start or end lies left of or above the view is consumed
                    // without counting as a click.
                    if (downX < 0 || downY < 0 || upX < 0 || upY < 0) {
                        return true;
                    }

                    // Without a current creative or its requested sizes the UP is not consumed and
                    // no click is reported.
                    if (currentAd == null || currentAd.req_height == null || currentAd.req_width == null) {
                        return false;
                    }

                    if (currentAd != null) {
                        // Reports the container's size in px, the down and up points truncated to
                        // int, and the ids of the platform entry that produced the creative.
                        currentAd.onClicked(container.getWidth(), container.getHeight(), (int) downX, (int) downY, (int) upX, (int) upY, currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
                    }
                    if (listener != null) {
                        listener.onADClicked();
                    }
                }
                break;
                case MotionEvent.ACTION_CANCEL:break;
            }
            return true;
        }
    };

    /**
     * Ordered fallback list from the latest parseAds; loadNextAd removes from index 0, so each
     * entry is tried at most once per parsed list.
     */
    List<PlatformAd> adQueue = new ArrayList<>();
    /**
     * Entry most recently taken from adQueue by loadNextAd; its app and pos ids tag reports,
     * exposures and clicks.
     */
    PlatformAd currentPlatformAd = null;

    /**
     * Adds 0.5 before truncating to round to the nearest dp, e.g. 100 px at density 1.5 gives
     * 66.67 + 0.5 = 67.17, so 67.
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Falls back to the next queued platform when one is left; only an empty queue lets the code
     * reach the listener, via message 0.
     */
    private void notifyError(int code) {
        if (adQueue.size() > 0) {
            handler.sendEmptyMessage(3);
        } else {
            Message message = new Message();
            message.what = 0;
            message.obj = code;
            handler.sendMessage(message);
        }
    }

    /**
     * Handles channel "1"; unlike loadBdAd and loadTtAd it also passes the entry's floor and final
     * prices to the extension.
     */
    private void loadPlatformAd(PlatformAd ad) {
        // When extensions are disabled the entry is skipped in the same way as a failed load.
        if (AppUtil.isExtEnabled()) {
            // gdt
            GdtBannerImpl gdtBanner = new GdtBannerImpl();
            BannerExtAdListener gdtBannerExtAdListener = new BannerExtAdListener() {
                @Override
                public void onADError(int code) {
                    // Reports the failed result for currentPlatformAd before falling back.
                    AdRequestBuilder.getInstance().reportAdResult(context, placementId, slotId, 1, 1, currentPlatformAd.getAppId(), currentPlatformAd.getPosId(), 0, -1, 0, 0, 0);
                    // Fallback and error here are called from the extension's callback thread, not
                    // routed through message 0.
                    if (adQueue.size() > 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (listener != null)
                            listener.onADError(code);
                    }
                }

                @Override
                public void onADReceive() {
                    if (listener != null) {
                        listener.onADReceive();
                    }
                    // An extension receipt counts as an exposure of the current platform entry.
                    if (currentPlatformAd != null) {
                        currentPlatformAd.onExposed(1, currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
                    }
                }

                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    if (currentPlatformAd != null) {
                        // Zeros stand for the coordinates because touches inside the extension's
                        // view do not pass through touchListener.
                        currentPlatformAd.onSDKClicked(0, 0, 0, 0, 0, 0, currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
                    }
                }
            };
            SdkParams sdkParams = new SdkParams();
            sdkParams.setContext(context);
            sdkParams.setAppId(ad.getAppId());
            sdkParams.setPosId(ad.getPosId());
            sdkParams.setAppName(AppUtil.getAppName(context));
            sdkParams.setBanKeyWord(ad.getBanKeyWord());
            // The extension renders into the same container that renderCurrentAd clears.
            sdkParams.setViewContainer(container);
            sdkParams.setFloorPrice(ad.getFloorPrice());
            sdkParams.setFinalPrice(ad.getFinalPrice());

            gdtBanner.getAd(sdkParams, gdtBannerExtAdListener);
        } else {
            if (adQueue.size() > 0) {
                handler.sendEmptyMessage(3);
            } else {
                if (listener != null)
                    listener.onADError(102006);
            }
        }

    }

    /**
     * Used for crt_type 2 and 11; the view is added at once and the bitmap is filled in later by
     * ImageLoadTask.
     */
    private void showImageBanner(BannerAdItem currentAd) {
        String imgUrl = currentAd.img_url;
        View view = LayoutInflater.from(context).inflate(R.layout.mh_banner_type_2_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.sdk_banner_2_img_tv);
        ImageLoadTask imageLoadTask = new ImageLoadTask(imageView);
        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgUrl);
        // 点击埋点
        view.setOnTouchListener(touchListener);

        // Full width and a fixed height of baseHeightDp converted to px, centred vertically in the
        // container.
        FrameLayout.LayoutParams main_layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (baseHeightDp * density));
        main_layout_params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(view, main_layout_params);
    }

    /**
     * Turns a channel list, from cache or network, into adQueue and starts loading with message 3;
     * it runs on the calling thread, so only messages touch views.
     */
    private void parseAds(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("");
            // Only code 1 builds the queue; code 0 sends nothing, so the listener hears nothing,
            // and any other code reaches the listener as an error.
            if (code == 1) {
                deeplinkFailedError = jsonObject.optInt("is_deeplinkfailed_error");
                JSONArray channelList = jsonObject.optJSONArray("data");
                if (channelList != null) {
                    // The queue is replaced only when a data array is present; otherwise any
                    // earlier entries stay.
                    adQueue.clear();
                    for (int i = 0; i < channelList.length(); i++) {
                        PlatformAd adItem = new PlatformAd(context);
                        adItem.setAppId(channelList.optJSONObject(i).optString("platform_app_id"));
                        adItem.setPosId(channelList.optJSONObject(i).optString("platform_pos_id"));
                        adItem.setMediaId(channelList.optJSONObject(i).optString("platform_media_id"));
                        adItem.setMode(channelList.optJSONObject(i).optInt("mode"));
                        adItem.setFloorPrice(channelList.optJSONObject(i).optInt("floor_price"));
                        adItem.setFinalPrice(channelList.optJSONObject(i).optInt("final_price"));
                        // Tracking links come from the top level and are shared by every channel;
                        // each copy gets "&channel_id=" plus that entry's getChannelId() appended,
                        // and such entries get req sizes of "0".
                        if (jsonObject.has("impression_link") && jsonObject.has("click_link")) {
                            JSONArray impressionLink = jsonObject.optJSONArray("impression_link");
                            adItem.impression_link.clear();
                            for (int j = 0; j < impressionLink.length(); j++) {
                                adItem.impression_link.add(impressionLink.optString(j) + "&channel_id=" + adItem.getChannelId());
                            }
                            JSONArray clickLink = jsonObject.optJSONArray("click_link");
                            adItem.click_link.clear();
                            for (int j = 0; j < clickLink.length(); j++) {
                                adItem.click_link.add(clickLink.optString(j) + "&channel_id=" + adItem.getChannelId());
                            }
                            adItem.req_width = "0";
                            adItem.req_height = "0";
                        }
                        adQueue.add(adItem);
                    }
                    // Message 3 makes the handler run loadNextAd on the main thread.
                    handler.sendEmptyMessage(3);
                }
            } else if (code != 0) {
                Message message = new Message();
                message.what = 0;
                message.obj = code;
                handler.sendMessage(message);
            }

        } catch (JSONException e) {
            Message message = new Message();
            message.what = 0;
            message.obj = -1;
            handler.sendMessage(message);
        }
    }

    /**
     * Mode-0 path: requests creatives for the given app and pos ids; the first usable one becomes
     * currentAd and is shown through message 1.
     */
    private void fetchAdList(String appId, String posId) {
        String requestUrl = AdRequestBuilder.getInstance().buildBidUrl(context, placementId, slotId, appId, posId, 1, requestType);
        // Replaces the User-Agent header with UserAgentUtil's value and sets X-Requested-With to
        // an empty value.
        Request request = new Request.Builder().get().url(requestUrl).removeHeader("User-Agent").addHeader("User-Agent", UserAgentUtil.getUserAgent(context)).removeHeader("X-Requested-With").addHeader("X-Requested-With", "").build();
        HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyNoAd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-200 status and a network failure both end in notifyNoAd, which falls back
                // to the next queued entry.
                if (response.code() == 200) {
                    String data = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.optInt("");
                        // Here code 0 means success, whereas parseAds expects 1; any other code
                        // goes to notifyError.
                        if (code == 0) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            if (jsonObjectData != null) {
                                // Creatives are read from data, then the object keyed by slotId,
                                // then list; a missing key throws JSONException and ends in
                                // notifyNoAd.
                                JSONArray jsonArrayList = jsonObjectData.getJSONObject(slotId).getJSONArray("list");


                                List<BannerAdItem> mAdItemList = new ArrayList<>();
                                for (int i = 0; i < jsonArrayList.length(); i++) {

                                    BannerAdItem adItem = new BannerAdItem(context);
                                    adItem.ad_id = jsonArrayList.optJSONObject(i).optString("");
                                    JSONArray impressionLink = jsonArrayList.optJSONObject(i).optJSONArray("impression_link");
                                    adItem.impression_link.clear();
                                    if (impressionLink != null) {
                                        for (int j = 0; j < impressionLink.length(); j++) {
                                            adItem.impression_link.add(impressionLink.optString(j));
                                        }
                                    }
                                    JSONArray clickLink = jsonArrayList.optJSONObject(i).optJSONArray("click_link");
                                    adItem.click_link.clear();
                                    if (clickLink != null) {
                                        for (int j = 0; j < clickLink.length(); j++) {
                                            adItem.click_link.add(clickLink.optString(j));
                                        }
                                    }
                                    adItem.interact_type = jsonArrayList.optJSONObject(i).optInt("interact_type");
                                    adItem.crt_type = jsonArrayList.optJSONObject(i).optInt("");
                                    adItem.title = jsonArrayList.optJSONObject(i).optString("title");
                                    adItem.description = jsonArrayList.optJSONObject(i).optString("description");
                                    JSONArray imgs = jsonArrayList.optJSONObject(i).optJSONArray("imgs");
                                    if (imgs != null && imgs.length() > 0) {
                                        // Only the first entry of imgs is used as the image.
                                        adItem.img_url = imgs.optJSONObject(0).optString("url");
                                    }
                                    adItem.icon_url = jsonArrayList.optJSONObject(i).optString("icon_url");
                                    adItem.ad_url = jsonArrayList.optJSONObject(i).optString("ad_url");
                                    adItem.req_width = jsonArrayList.optJSONObject(i).optString("req_width");
                                    adItem.req_height = jsonArrayList.optJSONObject(i).optString("req_height");
                                    adItem.package_name = jsonArrayList.optJSONObject(i).optString("package_name");
                                    adItem.deep_link = jsonArrayList.optJSONObject(i).optString("deep_link");
                                    boolean deepLinkValid = true;
                                    // A creative is dropped only when deeplinkFailedError is 1,
                                    // its deep link is non-empty and AppUtil cannot open it;
                                    // otherwise it is kept.
                                    if (deeplinkFailedError == 1 && !TextUtils.isEmpty(adItem.deep_link) && !AppUtil.canOpenDeepLink(context, adItem.deep_link)) {
                                        deepLinkValid = false;
                                    }
                                    if (deepLinkValid) {
                                        mAdItemList.add(adItem);
                                    }
                                }

                                // Only index 0 is shown; later usable creatives are discarded.
                                if (mAdItemList.size() > 0) {
                                    // Written on the OkHttp thread before the message is sent, so
                                    // renderCurrentAd reads it after delivery on the main thread.
                                    currentAd = mAdItemList.get(0);

                                    Message message = new Message();
                                    message.what = 1;
                                    handler.sendMessage(message);
                                } else {
                                    // No usable creative: the next queued entry, or the error once
                                    // the queue is empty.
                                    notifyError(102006);
                                }
                            }


                        } else {
                            notifyError(code);
                        }
                    } catch (JSONException e) {
                        notifyNoAd();
                    }
                } else {
                    notifyNoAd();
                }
                response.close();
            }
        });
    }

    /**
     * Same fallback rule as notifyError, but with the fixed code 100503 once the queue is empty.
     */
    private void notifyNoAd() {
        if (adQueue.size() > 0) {
            handler.sendEmptyMessage(3);
        } else {
            Message message = new Message();
            message.what = 0;
            message.obj = 100503;
            handler.sendMessage(message);
        }
    }

    /**
     * 显示 图+文 广告
     */
    private void showTextImageBanner(BannerAdItem bannerAdData) {
        // Used for crt_type 7; the text is set at once and the image arrives later through
        // ImageLoadTask.
        String title = bannerAdData.title;
        String description = bannerAdData.description;
        String imgUrl = bannerAdData.img_url;
        View view = LayoutInflater.from(context).inflate(R.layout.mh_banner_type_7_view, null);
        if (useBackground) {
            view.setBackgroundResource(R.drawable.mh_sdk_banner_backgroud);
        }
        TextView titleTv = (TextView) view.findViewById(R.id.sdk_banner_7_title_tv);
        titleTv.setText(title);
        TextView descTv = (TextView) view.findViewById(R.id.sdk_banner_7_description_tv);
        descTv.setText(description);
        ImageView imageView = (ImageView) view.findViewById(R.id.sdk_banner_7_img_tv);
        ImageLoadTask imageLoadTask = new ImageLoadTask(imageView);
        imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imgUrl);

        // 交互样式
        TextView htmlTag = (TextView) view.findViewById(R.id.banner_html_tag);
        ImageView downloadTag = (ImageView) view.findViewById(R.id.banner_download_tag);
        // interact_type 0 shows the text tag and any other value the download icon; INVISIBLE
        // keeps both slots in the layout.
        if (bannerAdData.interact_type == 0) {
            htmlTag.setVisibility(View.VISIBLE);
            downloadTag.setVisibility(View.INVISIBLE);
        } else {
            htmlTag.setVisibility(View.INVISIBLE);
            downloadTag.setVisibility(View.VISIBLE);
        }

        // 点击埋点
        view.setOnTouchListener(touchListener);

        FrameLayout.LayoutParams main_layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (baseHeightDp * density));
        main_layout_params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(view, main_layout_params);
    }

    /**
     * Re-serialises the response and writes it, encoded by CacheFileUtil, to a file named by
     * slotId; unparsable data is not written. loadCachedAds builds the same path, so both must
     * change together.
     */
    private void saveCache(String data) {
        if (context == null || context.getExternalCacheDir() == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            CacheFileUtil.writeFile(context.getExternalCacheDir().getAbsolutePath() + File.separator + "" + slotId, CacheFileUtil.encode(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles channel "8"; unlike loadPlatformAd it also calls reportAdResult on receipt, and it
     * passes no prices.
     */
    private void loadBdAd(String appId, String posId) {
        if (AppUtil.isExtEnabled()) {
            // bd
            BdBannerImpl bdBaiduBanner = new BdBannerImpl();
            BannerExtAdListener bdBaiduBannerExtAdListener = new BannerExtAdListener() {
                @Override
                public void onADError(int code) {
                    AdRequestBuilder.getInstance().reportAdResult(context, placementId, slotId, 1, 1, currentPlatformAd.getAppId(), currentPlatformAd.getPosId(), 0, -1, 0, 0, 0);
                    if (adQueue.size() > 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (listener != null)
                            listener.onADError(code);
                    }
                }

                @Override
                public void onADReceive() {
                    AdRequestBuilder.getInstance().reportAdResult(context, placementId, slotId, 1, 1, currentPlatformAd.getAppId(), currentPlatformAd.getPosId(), 0, -1, 0, 0, 0);
                    if (listener != null) {
                        listener.onADReceive();
                    }
                    if (currentPlatformAd != null) {
                        currentPlatformAd.onExposed(1, currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
                    }
                }

                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    if (currentPlatformAd != null) {
                        currentPlatformAd.onSDKClicked(0, 0, 0, 0, 0, 0, currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
                    }
                }
            };
            SdkParams sdkParams = new SdkParams();
            sdkParams.setContext(context);
            sdkParams.setAppId(appId);
            sdkParams.setPosId(posId);
            sdkParams.setAppName(AppUtil.getAppName(context));
            // Ban keywords come from currentPlatformAd, which loadNextAd has just set to the entry
            // whose ids are passed in.
            sdkParams.setBanKeyWord(currentPlatformAd.getBanKeyWord());
            sdkParams.setViewContainer(container);
            bdBaiduBanner.getAd(sdkParams, bdBaiduBannerExtAdListener);
        } else {
            if (adQueue.size() > 0) {
                handler.sendEmptyMessage(3);
            } else {
                if (listener != null)
                    listener.onADError(102006);
            }
        }
    }

    /**
     * 渲染当前广告
     */
    private void renderCurrentAd() {
        // Runs on the main thread for message 1; removing all views first drops the previous
        // creative or extension view, and a crt_type outside 1, 2, 7 and 11 leaves the container
        // empty while onADReceive still fires.
        int type = currentAd.crt_type;
        container.removeAllViews();
        switch (type) {
            case 1:// 文字
                showTextBanner(currentAd);
                break;
            case 2:// 图片
                showImageBanner(currentAd);
                break;
            case 7: // 图文
                showTextImageBanner(currentAd);
                break;
            case 11:
                showImageBanner(currentAd);
                break;
        }
        // fetchAdList is only called from loadNextAd after currentPlatformAd is set, so a rendered
        // creative is reported as exposed under that entry's ids.
        if (currentPlatformAd != null) {
            currentAd.onExposed(1, currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
        }
    }

    /**
     * Used for crt_type 1: title and description only, no image.
     */
    private void showTextBanner(BannerAdItem currentAd) {
        String title = currentAd.title;
        String description = currentAd.description;
        View view = LayoutInflater.from(context).inflate(R.layout.mh_banner_type_1_view, null);
        if (useBackground) {
            view.setBackgroundResource(R.drawable.mh_sdk_banner_backgroud);
        }
        TextView titleTv = (TextView) view.findViewById(R.id.sdk_banner_1_title_tv);
        titleTv.setText(title);
        TextView descriptionTV = (TextView) view.findViewById(R.id.sdk_banner_1_description_tv);
        descriptionTV.setText(description);

        // 交互样式
        ImageView downloadTag = (ImageView) view.findViewById(R.id.banner_download_tag);
        TextView htmlTag = (TextView) view.findViewById(R.id.banner_html_tag);
        if (currentAd.interact_type == 0) {
            htmlTag.setVisibility(View.VISIBLE);
            downloadTag.setVisibility(View.INVISIBLE);
        } else {
            htmlTag.setVisibility(View.INVISIBLE);
            downloadTag.setVisibility(View.VISIBLE);
        }
        // 点击埋点
        view.setOnTouchListener(touchListener);
        FrameLayout.LayoutParams main_layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (baseHeightDp * density));
        main_layout_params.gravity = Gravity.CENTER_VERTICAL;
        container.addView(view, main_layout_params);
    }

    /**
     * Handles channel "2"; it is the only extension loader that passes widthDp and heightDp, with
     * heightDp 0 for AUTO_HEIGHT.
     */
    private void loadTtAd(String appId, String posId) {
        if (AppUtil.isExtEnabled()) {
            // tt
            TtBannerImpl ttBanner = new TtBannerImpl();
            BannerExtAdListener ttBannerExtAdListener = new BannerExtAdListener() {
                @Override
                public void onADError(int code) {
                    AdRequestBuilder.getInstance().reportAdResult(context, placementId, slotId, 1, 1, currentPlatformAd.getAppId(), currentPlatformAd.getPosId(), 0, -1, 0, 0, 0);
                    if (adQueue.size() > 0) {
                        handler.sendEmptyMessage(3);
                    } else {
                        if (listener != null)
                            listener.onADError(code);
                    }
                }

                @Override
                public void onADReceive() {
                    AdRequestBuilder.getInstance().reportAdResult(context, placementId, slotId, 1, 1, currentPlatformAd.getAppId(), currentPlatformAd.getPosId(), 0, -1, 0, 0, 0);
                    if (listener != null) {
                        listener.onADReceive();
                    }
                    if (currentPlatformAd != null) {
                        currentPlatformAd.onExposed(1, currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
                    }
                }

                @Override
                public void onADClicked() {
                    if (listener != null) {
                        listener.onADClicked();
                    }
                    if (currentPlatformAd != null) {
                        currentPlatformAd.onSDKClicked(0, 0, 0, 0, 0, 0, currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
                    }
                }
            };
            SdkParams sdkParams = new SdkParams();
            sdkParams.setContext(context);
            sdkParams.setAppId(appId);
            sdkParams.setPosId(posId);
            sdkParams.setAppName(AppUtil.getAppName(context));
            sdkParams.setBanKeyWord(currentPlatformAd.getBanKeyWord());
            sdkParams.setViewContainer(container);
            sdkParams.setViewContainerWidth(widthDp);
            sdkParams.setViewContainerHeight(heightDp);
            ttBanner.getAd(sdkParams, ttBannerExtAdListener);
        } else {
            if (adQueue.size() > 0) {
                handler.sendEmptyMessage(3);
            } else {
                if (listener != null)
                    listener.onADError(102006);
            }
        }
    }

    /**
     * @return cache exist. success hit -> return true else return false
     */
    private boolean loadCachedAds() {
        // True means a non-empty decoded cache was handed to parseAds, not that any ad was queued;
        // loadAds then skips parsing the network response.
        if (context == null || context.getExternalCacheDir() == null) {
            return false;
        }
        String cacheFilePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "" + slotId;
        if (!CacheFileUtil.exists(cacheFilePath)) {
            return false;
        }
        byte[] contentBytes = CacheFileUtil.readFile(cacheFilePath);
        String cacheString = CacheFileUtil.decode(contentBytes);
        if (cacheString == null || cacheString.length() <= 0) {
            return false;
        }
        parseAds(cacheString);
        return true;
    }

    /**
     * Takes the head of adQueue: mode 0 fetches creatives, other modes go by channel id; the chain
     * ends when the queue is empty, with 102006 sent straight to the listener.
     */
    private void loadNextAd() {
        // top poll
        if (adQueue.size() > 0) {
            currentPlatformAd = adQueue.get(0);
            adQueue.remove(0);
            if (currentPlatformAd.getMode() == 0) {
                fetchAdList(currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
            } else {
                if (currentPlatformAd.getChannelId().equals("1")) {
                    loadPlatformAd(currentPlatformAd);
                } else if (currentPlatformAd.getChannelId().equals("8")) { //百度联盟广告
                    loadBdAd(currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
                } else if (currentPlatformAd.getChannelId().equals("2")) { //头条广告
                    loadTtAd(currentPlatformAd.getAppId(), currentPlatformAd.getPosId());
                } else {
                    // An unknown channel is skipped by posting message 3, so each skip runs in its
                    // own handler turn rather than by recursion.
                    handler.sendEmptyMessage(3);
                }

            }

        } else {
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }

    public void checkCurrentPlatformAd(){
        if (currentPlatformAd == null){
            return;
        }
        if (currentPlatformAd.getMode() == 0){
            return;
        }else {
            if (currentPlatformAd.getChannelId().equals("1")) {

            } else if (currentPlatformAd.getChannelId().equals("8")) { //百度联盟广告
            } else if (currentPlatformAd.getChannelId().equals("2")) { //头条广告
            }
        }
    }

    /**
     * Affects only text and text-image views built after the call.
     */
    public void setUseBackground(boolean useBackground) {
        this.useBackground = useBackground;
    }

    // 多媒体平台 图片加载
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * The view whose image is set once the download finishes.
         */
        private ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        /**
         * Opens the URL with java.net.URL and decodes the stream; any exception, including a
         * malformed URL, is logged and null is returned.
         */
        @Override
        protected Bitmap doInBackground(String... strings) {
            String url = strings[0];
            Bitmap bitmap = null;

            try {
                URL url_ = new URL(url);
                InputStream stream = url_.openStream();
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
            } catch (Exception e) {
                Log.e("BAVI", "" + e.getMessage());
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the main thread; a null bitmap leaves the ImageView with no image.
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Public entry point and cache first: with a cache replayed, the network response only
     * refreshes the cache for the next call.
     */
    public void loadAds() {
        boolean cacheExist = loadCachedAds();
        String requestUrl = AdRequestBuilder.getInstance().buildAdUrl(context, placementId, slotId, 1, requestType);
        Request request = new Request.Builder().get().url(requestUrl).removeHeader("User-Agent").addHeader("User-Agent", UserAgentUtil.getUserAgent(context)).removeHeader("X-Requested-With").addHeader("X-Requested-With", "").build();
        HttpClientHolder.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // With a cache replayed, a failed request sends nothing, since the cached list
                // already drives loading.
                if (cacheExist && e.getMessage() != null && e.getMessage().contains("Unable to resolve host") &&
                    e.getMessage().contains("No address associated with hostname")) {
                    return;
                }

                // Without a cache the failure reaches the listener as -1 through message 0.
                if (!cacheExist) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = -1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String data = response.body().string();

                    // cache data
                    saveCache(data);

                    // Parsed now only without a cache; otherwise the fresh list takes effect on
                    // the next loadAds.
                    if(!cacheExist){
                        parseAds(data);
                    }
                } else {
                    if(!cacheExist){
                        Message message = new Message();
                        message.what = 0;
                        message.obj = -1;
                        handler.sendMessage(message);
                    }
                }
                response.close();
            }
        });
    }
}
