/*
 * Holds one video ad's creative fields and fires its tracking requests. Impression and click links
 * inherited from AdDataBase get SDK-specific query parameters and macro substitution before being
 * requested; event and conversion tracks are plain URL lists chosen by type code and requested as
 * stored. Every request goes through onOkHttpRequest as an asynchronous GET whose response is
 * ignored. A click with a deep link checks for an app that can open it, then a main-thread Handler
 * decides success or failure five seconds later.
 */
package com.galtedor.adsdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.galtedor.adsdk.comm.AdManager;
import com.galtedor.adsdk.comm.AppUtil;
import com.galtedor.adsdk.comm.HttpClientHolder;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class VideoAdData extends AdDataBase {
    public static final String TAG = "BaseAdVideoData";

    public String video_width; //视频宽度
    public String video_height; //视频高度
    public String video_length; //视频size
    public String video_url; //视频素材地址
    public String video_type; //视频素材类型
    public String cover_url; // 视频封面图地址
    public int duration; //视频时长
    /**
     * Playback trackers; each onTrackVideo callback requests the URLs of entries whose type
     * matches its code.
     */
    public List<EventTrack> event_tracks = new ArrayList<EventTrack>();
    /**
     * Conversion trackers: types 1 and 2 fire on download start and end, 10 and 11 on deep-link
     * success and failure.
     */
    public List<ConversionTrack> conv_tracks = new ArrayList<ConversionTrack>();

    /* video */
    public String mime_type;
    public String skip;
    public String preload_ttl;
    public int skip_min_time;
    /* endcard */
    public String endcard_url; // 结尾视频区域-图片地址
    public String endcard_html; // 结尾视频区域-html
    public String endcard_range;
    public String p_app_id;
    public String p_pos_id;

    public boolean mIsExposed = false;

    /**
     * Handler message code for the delayed deep-link check posted by onVideoClicked.
     */
    public static final int MSG_TRACK_DEEP = 1;

    /**
     * Used for AdManager checks, package queries, IMEI lookup and the User-Agent header.
     */
    public Context mContext;

    public VideoAdData(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Uses WebView's default user agent on API 17 and later, falling back to the http.agent system
     * property if that call throws or on older releases.
     */
    public static String getUserAgent(Context context) {
        String sUserAgent = "";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                sUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                sUserAgent = System.getProperty("http.agent");
            }
        } else {
            sUserAgent = System.getProperty("http.agent");
        }

        StringBuffer sb = new StringBuffer();
        // Escape characters outside printable ASCII
        int length = sUserAgent.length();
        for (int i = 0; i < length; ++i) {
            char c = sUserAgent.charAt(i);
            // The reason: OkHttp's header check throws on control or non-ASCII characters, which
            // would abort the tracking request.
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Hex-encodes the digest of the string's default-charset bytes in lowercase; empty or null
     * input, or a NoSuchAlgorithmException, yields an empty string.
     */
    private String md5(String plainText) {
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("");
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negatives are shifted into 0 to 255 and values below
                // 16 get a leading zero: byte -1 becomes "ff", byte 10 becomes "0a".
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString().toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends a fire-and-forget GET with this class's User-Agent; a null url sends nothing, failures
     * are ignored and each response is closed to free its connection.
     */
    private void onOkHttpRequest(String url) {
        if (url == null) {
            return;
        }

        Call call = HttpClientHolder.getClient().newCall(new Request.Builder().get().url(url)
                .removeHeader("User-Agent").addHeader("User-Agent", getUserAgent(mContext))
                .removeHeader("X-Requested-With").addHeader("X-Requested-With", "")
                .build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /**
     * Sends one request per impression link unless AdManager reports the context as blocked.
     */
    public void onVideoExposed() {
        if (AdManager.getInstance().isBlocked(mContext)) {
            return;
        }

        for (int i = 0; i < impression_link.size(); i++) {
            String link = impression_link.get(i);
            // Links containing the SDK tag get the platform app and pos ids and real_count=1
            // appended before macros are replaced.
            if (link.contains("sampleads")) {
                link += "&p_app_id=" + p_app_id + "&p_pos_id=" + p_pos_id + "&real_count=1";
            }
            // MAC, Android ID, IDFA and IMEI3 macros are always replaced with empty strings.
            link = link.replace("__MAC__", "");
            link = link.replace("__MAC2__", "");
            link = link.replace("__MAC3__", "");

            // Replace ANDROIDID X
            link = link.replace("__ANDROIDID__", "");
            link = link.replace("__ANDROIDID2__", "");
            link = link.replace("__ANDROIDID3__", "");

            // The IMEI fills __IMEI__ raw and __IMEI2__ through md5; when getImei returns null
            // both macros are removed instead.
            String imei = AppUtil.getImei(mContext);
            if (imei != null) {
                link = link.replace("__IMEI__", imei);
                link = link.replace("__IMEI2__", md5(imei));
            } else {
                link = link.replace("__IMEI__", "");
                link = link.replace("__IMEI2__", "");
            }

            link = link.replace("__IMEI3__", "");

            link = link.replace("__IDFA__", "");
            link = link.replace("__IDFA2__", "");
            link = link.replace("__IDFA3__", "");
            link = link.replace("", String.valueOf(System.currentTimeMillis()));
            onOkHttpRequest(link);
        }
    }

    /**
     * Sends the click links like onVideoExposed, without real_count and skipping links that end up
     * empty, then handles the deep link if present.
     */
    public void onVideoClicked() {
        if (AdManager.getInstance().isBlocked(mContext)) {
            return;
        }

        for (int i = 0; i < click_link.size(); i++) {
            String link = click_link.get(i);
            if (link.contains("sampleads")) {
                link += "&p_app_id=" + p_app_id + "&p_pos_id=" + p_pos_id;
            }
            link = link.replace("__MAC__", "");
            link = link.replace("__MAC2__", "");
            link = link.replace("__MAC3__", "");

            // Replace ANDROIDID X
            link = link.replace("__ANDROIDID__", "");
            link = link.replace("__ANDROIDID2__", "");
            link = link.replace("__ANDROIDID3__", "");

            String imei = AppUtil.getImei(mContext);
            if (imei != null) {
                link = link.replace("__IMEI__", imei);
                link = link.replace("__IMEI2__", md5(imei));
            } else {
                link = link.replace("__IMEI__", "");
                link = link.replace("__IMEI2__", "");
            }

            link = link.replace("__IMEI3__", "");

            link = link.replace("__IDFA__", "");
            link = link.replace("__IDFA2__", "");
            link = link.replace("__IDFA3__", "");
            link = link.replace("", String.valueOf(System.currentTimeMillis()));
            if (link.length() > 0) {
                onOkHttpRequest(link);
            }
        }

        // The deep link is only checked here, not launched: a matching activity schedules
        // MSG_TRACK_DEEP after 5000 ms, none reports failure code 2, and any throwable reports
        // code 3.
        if (deep_link != null && deep_link.length() > 0) {
            try {
                Uri uri = Uri.parse(this.deep_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                PackageManager packageManager = mContext.getPackageManager();
                // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT,
                // the ones a plain startActivity could reach.
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                boolean isInstall = activities.size() > 0;

                if (isInstall) {
                    mHandler.sendEmptyMessageDelayed(MSG_TRACK_DEEP, 5000);
                } else {
                    onVideoTrackDeepLinkFailed("2");
                }
            } catch (Throwable e) {
                Log.e(TAG, "" + e.toString());
                onVideoTrackDeepLinkFailed("3");
            }
        }
    }


    /**
     * Runs on the main looper. Message 0 requests the url in msg.obj; MSG_TRACK_DEEP asks
     * AppUtil.canOpenDeepLink and fires the success or failure conversion URLs.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    String url = (String) msg.obj;
                    onOkHttpRequest(url);
                    break;

                case MSG_TRACK_DEEP:
                    boolean result = AppUtil.canOpenDeepLink(mContext);
                    if (result) {
                        onVideoTrackDeepLinkOK();
                    } else {
                        onVideoTrackDeepLinkFailed("3");
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Requests every URL of conversion tracks with type 10.
     */
    public void onVideoTrackDeepLinkOK() {
        int count = conv_tracks.size();
        for (int i = 0; i < count; i++) {
            ConversionTrack track = conv_tracks.get(i);
            if (track.type == 10) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

    /**
     * Requests every URL of conversion tracks with type 11; fail_code does not change which URLs
     * are sent.
     */
    public void onVideoTrackDeepLinkFailed(String fail_code) {
        int count = conv_tracks.size();
        for (int i = 0; i < count; i++) {
            ConversionTrack track = conv_tracks.get(i);
            if (track.type == 11) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

    /**
     * Type 1 event URLs; like the other playback callbacks they are sent without macro replacement
     * or the blocked check.
     */
    @Override
    public void onTrackVideoStart() {
        int count = event_tracks.size();
        for (int i = 0; i < count; i++) {
            EventTrack track = event_tracks.get(i);
            if (track.type == 1) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

    /**
     * Sends type 2 event URLs.
     */
    @Override
    public void onTrackVideo25Per() {
        int count = event_tracks.size();
        for (int i = 0; i < count; i++) {
            EventTrack track = event_tracks.get(i);
            if (track.type == 2) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

    /**
     * Sends type 3 event URLs.
     */
    @Override
    public void onTrackVideo50Per() {
        int count = event_tracks.size();
        for (int i = 0; i < count; i++) {
            EventTrack track = event_tracks.get(i);
            if (track.type == 3) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

    /**
     * Sends type 4 event URLs.
     */
    @Override
    public void onTrackVideo75Per() {
        int count = event_tracks.size();
        for (int i = 0; i < count; i++) {
            EventTrack track = event_tracks.get(i);
            if (track.type == 4) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

    /**
     * Close sends type 8 event URLs.
     */
    @Override
    public void onTrackVideoClose() {
        int count = event_tracks.size();
        for (int i = 0; i < count; i++) {
            EventTrack track = event_tracks.get(i);
            if (track.type == 8) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

    /**
     * End sends type 5 event URLs.
     */
    @Override
    public void onTrackVideoEnd() {
        int count = event_tracks.size();
        for (int i = 0; i < count; i++) {
            EventTrack track = event_tracks.get(i);
            if (track.type == 5) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

    /**
     * Sends conversion type 1 URLs when a download starts.
     */
    @Override
    public void onDownloadStart() {
        int count = conv_tracks.size();
        for (int i = 0; i < count; i++) {
            ConversionTrack track = conv_tracks.get(i);
            if (track.type == 1) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

    /**
     * Sends conversion type 2 URLs when a download ends.
     */
    @Override
    public void onDownloadEnd() {
        int count = conv_tracks.size();
        for (int i = 0; i < count; i++) {
            ConversionTrack track = conv_tracks.get(i);
            if (track.type == 2) {
                int count2 = track.urls.size();
                for (int ii = 0; ii < count2; ii++) {
                    String url = track.urls.get(ii);
                    onOkHttpRequest(url);
                }
            }
        }
    }

}
