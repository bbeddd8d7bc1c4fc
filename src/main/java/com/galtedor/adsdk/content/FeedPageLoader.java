/*
 * Fetches an ordered list of ad sources for one placement and tries them in turn until one loads a
 * feed page. requestAds first replays any cached response for the placement, then fetches a fresh
 * list over HTTP. The fresh body always refreshes the cache but is parsed only when no cache was
 * used, so the cache serves the current call and the network serves the next one. parseResponse
 * fills adList and posts message 1, and the main-thread handler then drives loadNextAd, which pops
 * entries until one is handed to loadExtAd. Errors reach the listener through message 0, or
 * directly from loadNextAd and the ext callbacks.
 */
package com.galtedor.adsdk.content;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galtedor.adsdk.base.AdRequestBuilder;
import com.galtedor.adsdk.base.PlatformAd;
import com.galtedor.adsdk.comm.CacheFileUtil;
import com.galtedor.adsdk.comm.HttpClientHolder;
import com.galtedor.adsdk.comm.AppUtil;
import com.galtedor.adsdk.comm.UserAgentUtil;
import com.galtedor.adsdk.ext.base.SdkParams;
import com.galtedor.adsdk.ext.content.FeedExtAdData;
import com.galtedor.adsdk.ext.content.FeedExtAdListener;
import com.galtedor.adsdk.ext.content.KsFeedPageImpl;

import java.io.File;
import java.io.IOException;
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

public class FeedPageLoader {
    public Context context;
    public FeedPageAd.FeedPageAdListener listener;
    public String appId;
    public String posId;
    /**
     * Queue of sources still to try: loadNextAd removes from the head, and parseResponse clears
     * and refills it.
     */
    public List<PlatformAd> adList = new ArrayList<>();
    /**
     * Entry most recently popped by loadNextAd; loadExtAd reads its ids for the result report.
     */
    public PlatformAd currentAd = null;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread even when posted from
     * the OkHttp callback thread. A message with what 0 carries an Integer error code in obj, and
     * what 1 advances to the next source.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The unboxing expects obj to be an Integer; every sender in this class stores
                    // an int, which is autoboxed.
                    int code = (Integer) msg.obj;
                    if (listener != null) {
                        listener.onADError(code);
                    }
                    break;

                case 1:
                    loadNextAd();
                    break;
            }
        }
    };

    public FeedPageLoader(Context context, String appId, String posId, FeedPageAd.FeedPageAdListener listener) {
        this.listener = listener;
        this.context = context;
        this.appId = appId;
        this.posId = posId;
    }

    public void requestAds() {

        // Runs synchronously on the caller's thread: if a non-empty cached body exists, it is
        // parsed now and any message it produces is posted before the network call starts.
        final boolean cached = loadCache();

        String url = AdRequestBuilder.getInstance().buildAdUrl(context, appId, posId, 4, 1);

        OkHttpClient client = HttpClientHolder.getClient();
        Request.Builder builder = new Request.Builder();
        // Each header is removed and then added, so the request carries exactly one User-Agent
        // (the app's own value) and an empty X-Requested-With in place of any default.
        Request request = builder.get()
                .url(url)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", UserAgentUtil.getUserAgent(context))
                .removeHeader("X-Requested-With")
                .addHeader("X-Requested-With", "")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When a cache is in use, neither branch reports anything, because the inner check
                // also requires !cached. So -1 is reported only when no cache was parsed, whatever
                // the failure message says.
                if (cached && e.getMessage() != null && e.getMessage().contains("Unable to resolve host") && e.getMessage().contains("No address associated with hostname")) {
                    // unresolvable host with a cache: no error is reported
                } else {
                    if (!cached) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = -1;
                        mainHandler.sendMessage(message);
                    }
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.code() == 200) {
                    // string() reads the whole body on the OkHttp callback thread, so the parsing
                    // and the adList changes on this path happen off the main thread.
                    String content = response.body().string();
                    // Every 200 body goes to writeCache, which stores it only if it parses as
                    // JSON. With a cache in use, the fresh list is saved for the next requestAds
                    // but not acted on now.
                    writeCache(content);
                    if (!cached) {
                        parseResponse(content);
                    }
                } else {
                    // Any non-200 status reports -1, again only when no cache was parsed.
                    if (!cached) {
                        Message message = new Message();
                        message.what = 0;
                        message.obj = -1;
                        mainHandler.sendMessage(message);
                    }
                }
                // Closed after both branches, releasing the response whether or not its body was
                // read.
                response.close();
            }
        });
    }

    /**
     * Pops the head of adList and either hands it to loadExtAd or skips it by posting message 1.
     * The loop ends when an ext load starts, or when the list is empty, which reports 102006.
     */
    private void loadNextAd() {
        if (adList.size() <= 0) {
            if (listener != null) {
                listener.onADError(102006);
            }
        } else {
            currentAd = adList.get(0);
            adList.remove(0);
            // Entries with mode 0 are skipped whatever their media id. Example: for a list [mode 0
            // id 14, mode 1 id 2, mode 1 id 14], the first two entries are skipped via message 1
            // and the third is loaded.
            if (currentAd.getMode() != 0) {
                if (currentAd.getMediaId().equals("1")) {
                    // not loaded by this loader
                } else if (currentAd.getMediaId().equals("2")) {
                    // not loaded by this loader
                } else if (currentAd.getMediaId().equals("8")) {
                    // not loaded by this loader
                } else if (currentAd.getMediaId().equals("14")) {
                    loadExtAd(currentAd.getAppId(), currentAd.getPosId());
                    return;
                }
            }
            // Posting instead of recursing returns control to the looper between entries.
            mainHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Loads a feed page through KsFeedPageImpl using the entry's own app and pos ids. On an ext
     * error it falls back to the next entry if any remain; otherwise it passes the ext code on.
     */
    private void loadExtAd(String extAppId, String extPosId) {
        if (AppUtil.isExtAvailable()) {
            KsFeedPageImpl ks = new KsFeedPageImpl();
            FeedExtAdListener l = new FeedExtAdListener() {
                @Override
                public void onPageLoaded(FeedExtAdData data) {
                    if (listener != null) {
                        // Wraps the ext result so the caller's listener receives this package's
                        // FeedPageAdData type.
                        FeedPageAdData adData = new FeedPageAdData();
                        adData.setExtData(data);
                        listener.onPageLoaded(adData);
                    }
                }

                @Override
                public void onADError(int code) {
                    if (adList.size() > 0) {
                        mainHandler.sendEmptyMessage(1);
                    } else {
                        if (listener != null) {
                            listener.onADError(code);
                        }
                    }
                }
            };
            SdkParams params = new SdkParams();
            params.setContext(context);
            params.setAppId(extAppId);
            params.setPosId(extPosId);
            params.setAppName(AppUtil.getAppName(context));
            ks.getAd(params, l);
            // The report is sent right after getAd is called, without waiting for either callback.
            // It pairs this loader's appId and posId with the entry's ids.
            AdRequestBuilder.getInstance().reportAdResult(context, appId, posId, 4, 1, currentAd.getAppId(), currentAd.getPosId(),
                    1, 0, 0, 0, 0);
        } else {
            // When the ext layer is unavailable, the entry is skipped the same way as after an ext
            // error, but the final error is 102006 instead of an ext code.
            if (adList.size() > 0) {
                mainHandler.sendEmptyMessage(1);
            } else {
                if (listener != null) {
                    listener.onADError(102006);
                }
            }
        }
    }

    /**
     * Reads the per-placement cache file, decodes it with CacheFileUtil and parses it. Returns
     * true whenever the decoded text is non-empty, even if parsing then fails and posts an error.
     * Returns false when there is no external cache dir or no file.
     */
    private boolean loadCache() {
        if (context == null || context.getExternalCacheDir() == null) {
            return false;
        }
        // The name ends in posId, so each placement has its own cache file; writeCache builds the
        // same path.
        String filePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "mh_feed_page_" + posId;

        boolean exist = CacheFileUtil.exists(filePath);

        if (exist) {
            String decryptedReport = CacheFileUtil.decode(CacheFileUtil.read(filePath));
            if (decryptedReport != null && decryptedReport.length() > 0) {
                parseResponse(decryptedReport);
                return true;
            }
        }
        return false;
    }

    /**
     * Round-trips the body through JSONObject, so only a body that parses as a JSON object is
     * stored. A parse failure is printed and any existing file is left as it was.
     */
    private void writeCache(String report) {
        if (context == null || context.getExternalCacheDir() == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(report);
            String filePath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "mh_feed_page_" + posId;
            // toString() re-serializes the object, so the stored text can differ from the received
            // body in whitespace or key order.
            String encryptedReport = CacheFileUtil.encode(jsonObject.toString());
            CacheFileUtil.write(filePath, encryptedReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a body into adList entries and posts the outcome. Status 1 with a data array refills
     * the list and starts the loop with message 1, status 0 does nothing, any other status is
     * posted as the error code, and malformed JSON posts -1.
     */
    private void parseResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // optInt gives 0 when the key is absent or not a number, so such a body falls into
            // case 0 and reports nothing.
            int result = object.optInt("");
            switch (result) {
                case 0:
                    break;
                case 1:
                    JSONArray array = object.optJSONArray("data");
                    // A status-1 body without a data array leaves both adList and the listener
                    // untouched.
                    if (array != null) {
                        adList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            PlatformAd platformAd = new PlatformAd(context);
                            platformAd.setAppId(array.optJSONObject(i).optString("platform_app_id"));
                            platformAd.setPosId(array.optJSONObject(i).optString("platform_pos_id"));
                            platformAd.setMediaId(array.optJSONObject(i).optString("platform_media_id"));
                            platformAd.setMode(array.optJSONObject(i).optInt("mode"));
                            // The link arrays come from the top-level object, not from the entry,
                            // so every entry gets the same links, each suffixed with its own media
                            // id. For example, link t?a=1 on an entry with media id 14 becomes
                            // t?a=1&channel_id=14.
                            if (object.has("impression_link") && object.has("click_link")) {
                                JSONArray impressionArr = object.optJSONArray("impression_link");
                                platformAd.impression_link.clear();
                                for (int j = 0; j < impressionArr.length(); j++) {
                                    platformAd.impression_link.add(impressionArr.optString(j) + "&channel_id=" + platformAd.getMediaId());
                                }
                                JSONArray clickArr = object.optJSONArray("click_link");
                                platformAd.click_link.clear();
                                for (int j = 0; j < clickArr.length(); j++) {
                                    platformAd.click_link.add(clickArr.optString(j) + "&channel_id=" + platformAd.getMediaId());
                                }
                                platformAd.req_width = "" + 0;
                                platformAd.req_height = "" + 0;
                            }
                            adList.add(platformAd);
                        }
                        // Posted once, after the whole list is built, so loadNextAd sees every
                        // entry.
                        mainHandler.sendEmptyMessage(1);
                    }
                    break;
                default:
                    Message message = new Message();
                    message.what = 0;
                    message.obj = result;
                    mainHandler.sendMessage(message);
                    break;
            }
        } catch (JSONException e) {
            Message message = new Message();
            message.what = 0;
            message.obj = -1;
            mainHandler.sendMessage(message);
        }
    }
}
