/*
 * Loads a content ad for one app and placement by fetching a list of platform entries and trying
 * them in order until one starts. loadAd first parses any cached response from external cache
 * storage, then always requests a fresh list over HTTP and writes it back to the cache; the
 * network result is parsed only when no cache was used. parseAds fills the platformAds queue and
 * posts message 1 to the main-thread handler, whose loadNextItem pops entries one at a time and
 * passes suitable ones to loadKsContentAd. A failed attempt posts message 1 again while entries
 * remain, and the user's ContentListener receives the page, video and error callbacks.
 */
package com.galtedor.adsdk.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtedor.adsdk.base.AdRequestBuilder;
import com.galtedor.adsdk.base.PlatformAd;
import com.galtedor.adsdk.comm.AppUtil;
import com.galtedor.adsdk.comm.CacheFileUtil;
import com.galtedor.adsdk.comm.HttpClientHolder;
import com.galtedor.adsdk.comm.UserAgentUtil;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.content.ContentExtAdData;
import com.galtedor.adsdk.ext.content.ContentExtAdListener;
import com.galtedor.adsdk.ext.content.KsContentImpl;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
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

public class ContentAdLoader {
    /**
     * Queue of entries still to try: parseAds replaces its contents and loadNextItem removes
     * entries from the front.
     */
    public List<PlatformAd> platformAds = new ArrayList<>();
    /**
     * Entry most recently taken from the queue; loadKsContentAd reads its ids when it reports the
     * result.
     */
    public PlatformAd currentAd = null;
    public ContentAd.ContentListener listener;
    public String appId;
    public String posId;
    public Context context;
    /**
     * Holds the KS loader created by the latest attempt, and each new attempt replaces it.
     */
    public KsContentImpl ksContent;

    /**
     * Moves work onto the main thread. Message 0 carries an Integer error code in obj, which is
     * forwarded to onADError, and message 1 advances to the next queued entry. Because
     * loadNextItem runs only here, entries are consumed on the main looper even when parseAds ran
     * on the network callback thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                int code = (int) msg.obj;
                if (listener != null) {
                    listener.onADError(code);
                }
            } else if (msg.what == 1) {
                loadNextItem();
            }
        }
    };

    public ContentAdLoader(Context context, String appId, String posId, ContentAd.ContentListener contentListener) {
        listener = contentListener;
        this.context = context;
        this.appId = appId;
        this.posId = posId;
    }

    public void loadAd() {
        // This must run before the request is sent. Its result decides whether the network
        // response is parsed or only cached, and cached entries start loading without waiting for
        // the network.
        final boolean isUseCache = loadCachedAds();
        String requestURL = AdRequestBuilder.getInstance().buildAdUrl(context, appId, posId, 4, 1);
        OkHttpClient client = HttpClientHolder.getClient();
        // Replaces the client's default User-Agent with the one UserAgentUtil gives for this
        // context.
        Request request = new Request.Builder().get().url(requestURL).removeHeader("User-Agent")
                .addHeader("User-Agent", UserAgentUtil.getUserAgent(context)).removeHeader("X-Requested-With")
                .addHeader("X-Requested-With", "").build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When a cache is in use, both branches stay silent, because the cached entries
                // are already being tried. Without a cache, error -1 reaches the listener through
                // the handler.
                if (isUseCache && e.getMessage() != null && e.getMessage().contains("Unable to resolve host") && e.getMessage().contains("No address associated with hostname")) {
                    // 网络不存在，已有缓存
                } else if (!isUseCache) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = -1;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status other than 200 counts as a failure and, when no cache is in use, is
                // reported as -1 through the handler.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    // A 200 body is always cached for the next loadAd but is parsed now only when
                    // nothing came from the cache. On a first launch there is no file, so the body
                    // is parsed and loading begins.
                    String result = response.body().string();
                    writeCache(result);
                    if (!isUseCache) {
                        parseAds(result);
                    }
                } else if (!isUseCache) {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = -1;
                    handler.sendMessage(msg);
                }
                // Closes the response on both paths, after the 200 path has already read the body
                // with string().
                response.close();
            }
        });
    }

    /**
     * Writes the response under the external cache dir as mh_content_ plus posId, so posId p1
     * gives .../mh_content_p1, after CacheFileUtil.encode. The body is parsed as a JSONObject
     * first, so a body that is not a JSON object is only logged and never written. Nothing is
     * written when the context or its external cache dir is null.
     */
    private void writeCache(String response) {
        if (context != null) {
            if (context.getExternalCacheDir() != null) {
                try {
                    JSONObject origin = new JSONObject(response);
                    CacheFileUtil.write((context.getExternalCacheDir().getAbsolutePath() + File.separator + "mh_content_" + posId), CacheFileUtil.encode(origin.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when the cache file for this posId exists and decodes to non-empty text,
     * and that text has then already been passed to parseAds. True therefore means cached data was
     * used, not that it parsed. A missing context, cache dir or file, or empty content, gives
     * false.
     */
    private boolean loadCachedAds() {
        if (context != null) {
            if (context.getExternalCacheDir() != null) {
                String file = context.getExternalCacheDir().getAbsolutePath() + File.separator + "mh_content_" + posId;
                if (CacheFileUtil.exists(file)) {
                    String content = CacheFileUtil.decode(CacheFileUtil.read(file));
                    if (content != null && content.length() > 0) {
                        parseAds(content);
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Turns a response into the platformAds queue and starts trying it. The top-level integer
     * status decides the path: 1 loads the data array, 0 does nothing and sends no callback, and
     * any other value goes to onADError as the code. Malformed JSON is reported as -1.
     */
    private void parseAds(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.optInt("");
            switch (code) {
                case 1:
                    JSONArray platformList = jsonObject.optJSONArray("data");
                    if (platformList != null) {
                        // Clears entries left from an earlier parse, so a later response replaces
                        // the queue rather than adding to it.
                        platformAds.clear();

                        for (int i = 0; i < platformList.length(); i++) {
                            PlatformAd platformAd = new PlatformAd(context);

                            platformAd.setAppId(platformList.optJSONObject(i).optString("platform_app_id"));
                            platformAd.setPosId(platformList.optJSONObject(i).optString("platform_pos_id"));
                            platformAd.setMediaId(platformList.optJSONObject(i).optString("platform_media_id"));
                            platformAd.setMode(platformList.optJSONObject(i).optInt("mode"));

                            // The link arrays are read from the top-level object and copied into
                            // each entry with that entry's media id appended, so link x with media
                            // id 14 becomes x&channel_id=14. Without both arrays, the entry's
                            // inherited link lists and size fields are left untouched.
                            if (jsonObject.has("impression_link") && jsonObject.has("click_link")) {
                                JSONArray impression = jsonObject.optJSONArray("impression_link");
                                platformAd.impression_link.clear();
                                for (int j = 0; j < impression.length(); j++) {
                                    String s = impression.optString(j) + "&channel_id=" + platformAd.getMediaId();
                                    platformAd.impression_link.add(s);
                                }
                                JSONArray click = jsonObject.optJSONArray("click_link");
                                platformAd.click_link.clear();
                                for (int j = 0; j < click.length(); j++) {
                                    String s = click.optString(j) + "&channel_id=" + platformAd.getMediaId();
                                    platformAd.click_link.add(s);
                                }
                                platformAd.req_width = "0";
                                platformAd.req_height = "0";
                            }

                            platformAds.add(platformAd);
                        }
                        // Posted only when the data array exists. An empty array still posts, and
                        // loadNextItem then reports 102006 at once.
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 0:
                    break;
                default:
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = code;
                    handler.sendMessage(msg);
                    break;
            }
        } catch (JSONException e) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = -1;
            handler.sendMessage(msg);
        }
    }

    /**
     * Takes the head of the queue on the main thread. Only an entry with a non-zero mode and media
     * id 14 goes to loadKsContentAd, and any other entry is dropped by posting message 1 again. A
     * queue of a mode 0 entry followed by a mode 1, media 14 entry therefore skips the first and
     * loads the second. An empty queue ends the chain with error 102006.
     */
    private void loadNextItem() {
        if (platformAds.size() > 0) {
            currentAd = platformAds.get(0);
            platformAds.remove(0);
            if (currentAd.getMode() != 0 && !currentAd.getMediaId().equals("1") && !currentAd.getMediaId().equals("2")
                    && !currentAd.getMediaId().equals("8") && currentAd.getMediaId().equals("14")) {
                loadKsContentAd(currentAd.getAppId(), currentAd.getPosId());
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            if (listener != null) {
                listener.onADError(102006);
            }
        }
    }

    /**
     * 根据返回的广告信息请求 KS 内容广告
     *
     * @param sdkAppId 媒体id
     * @param sdkPosId 广告位id
     */
    private void loadKsContentAd(String sdkAppId, String sdkPosId) {
        // When the KS content SDK is unavailable, the entry counts as failed: the next entry is
        // tried, or 102006 is reported if none remain.
        if (AppUtil.isKsContentAvailable()) {
            ksContent = new KsContentImpl();

            // Adapts the KS callbacks to the user's ContentListener, and every forward first
            // checks the listener for null.
            ContentExtAdListener contentListener = new ContentExtAdListener() {
                @Override
                public void onADError(int errorCode) {
                    // Falls through to the next queued entry while any remain, so the user only
                    // sees the error from the last attempt.
                    if (getPlatformAds().size() > 0) {
                        getHandler().sendEmptyMessage(1);
                    } else {
                        if (listener != null) {
                            listener.onADError(errorCode);
                        }
                    }
                }

                @Override
                public void onPageEnter(String sdkTag, int mediaId, int position) {
                    if (listener != null) {
                        listener.onPageEnter(sdkTag, mediaId, position);
                    }
                }

                @Override
                public void onPageLeave(String sdkTag, int mediaId, int position) {
                    if (listener != null) {
                        listener.onPageLeave(sdkTag, mediaId, position);
                    }
                }

                @Override
                public void onPageLoaded(ContentExtAdData contentExtAd) {
                    if (listener != null) {
                        ContentAdData contentAdData = new ContentAdData();
                        contentAdData.setExtData(contentExtAd);
                        listener.onPageLoaded(contentAdData);
                    }
                }

                @Override
                public void onPagePause(String sdkTag, int mediaId, int position) {
                    if (listener != null) {
                        listener.onPagePause(sdkTag, mediaId, position);
                    }
                }

                @Override
                public void onPageResume(String sdkTag, int mediaId, int position) {
                    if (listener != null) {
                        listener.onPageResume(sdkTag, mediaId, position);
                    }
                }

                @Override
                public void onVideoPlayCompleted(String sdkTag, int mediaId, int position) {
                    if (listener != null) {
                        listener.onVideoPlayCompleted(sdkTag, mediaId, position);
                    }
                }

                @Override
                public void onVideoPlayError(String sdkTag, int mediaId, int position) {
                    // A playback error also moves on to the next entry while any remain. The
                    // listener receives onVideoPlayError only when the queue is empty.
                    if (getPlatformAds().size() > 0) {
                        getHandler().sendEmptyMessage(1);
                    } else {
                        if (listener != null) {
                            listener.onVideoPlayError(sdkTag, mediaId, position);
                        }
                    }
                }

                @Override
                public void onVideoPlayPaused(String sdkTag, int mediaId, int position) {
                    if (listener != null) {
                        listener.onVideoPlayPaused(sdkTag, mediaId, position);
                    }
                }

                @Override
                public void onVideoPlayResume(String sdkTag, int mediaId, int position) {
                    if (listener != null) {
                        listener.onVideoPlayResume(sdkTag, mediaId, position);
                    }
                }

                @Override
                public void onVideoPlayStart(String sdkTag, int mediaId, int position) {
                    if (listener != null) {
                        listener.onVideoPlayStart(sdkTag, mediaId, position);
                    }
                }
            };

            // SdkParams carries the entry's own app and placement ids rather than this loader's,
            // plus the host app name.
            SdkParams params = new SdkParams();
            params.setContext(context);
            params.setAppId(sdkAppId);
            params.setPosId(sdkPosId);
            params.setAppName(AppUtil.getAppName(context));

            ksContent.getAd(params, contentListener);

            // Reported right after getAd is called, before any KS callback can arrive, and pairs
            // this loader's ids with the current entry's ids.
            AdRequestBuilder.getInstance().reportAdResult(context, appId, posId, 4, 1,
                    currentAd.getAppId(), currentAd.getPosId(), 1, 0, 0, 0, 0);
        } else {
            if (getPlatformAds().size() > 0) {
                getHandler().sendEmptyMessage(1);
            } else {
                if (listener != null) {
                    listener.onADError(102006);
                }
            }
        }
    }

    /**
     * Accessors that the anonymous KS listener uses to reach the queue and the handler.
     */
    private List<PlatformAd> getPlatformAds() {
        return platformAds;
    }

    private Handler getHandler() {
        return handler;
    }
}
