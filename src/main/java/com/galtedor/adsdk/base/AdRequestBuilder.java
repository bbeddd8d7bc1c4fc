/*
 * Builds the query strings for ad, anti-cheat, bid and result-report requests, and sends the
 * report and price requests. Each build method fills a map whose values come from the private
 * param helpers, which gather app, slot, device, identifier, network and location data into JSON
 * and URL-encode it; buildQuery then joins the map into key=value pairs in sorted key order. The
 * did value is additionally encrypted before encoding. Reports go out through sendGet as
 * fire-and-forget asynchronous GETs on the shared OkHttp client.
 */
package com.galtedor.adsdk.base;

import android.content.Context;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.AppUtil;
import com.galtedor.adsdk.comm.CryptoUtil;
import com.galtedor.adsdk.comm.HttpClientHolder;
import com.galtedor.adsdk.comm.UserAgentUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestBuilder {
    /**
     * The builder keeps no fields, so this one shared instance serves every caller; getInstance
     * returns it.
     */
    public static AdRequestBuilder instance = new AdRequestBuilder();


    /**
     * Maps an ad space type to the requested width in pixels, returned as text; with getHeight,
     * type 3 gives 640 by 960 and any type outside 1 to 5 gives 0.
     */
    private String getWidth(int adSpaceType) {
        if (adSpaceType == 0) {
            return "0";
        } else if (adSpaceType == 1) {
            return "640";
        } else if (adSpaceType == 2) {
            return "600";
        } else if (adSpaceType == 3) {
            return "640";
        } else if (adSpaceType == 4) {
            return "640";
        } else if (adSpaceType == 5) {
            return "1280";
        }
        return "0";
    }

    /**
     * Height counterpart of getWidth, keyed by the same ad space type codes.
     */
    private String getHeight(int adSpaceType) {
        if (adSpaceType == 0) {
            return "0";
        } else if (adSpaceType == 1) {
            return "100";
        } else if (adSpaceType == 2) {
            return "500";
        } else if (adSpaceType == 3) {
            return "960";
        } else if (adSpaceType == 4) {
            return "360";
        } else if (adSpaceType == 5) {
            return "720";
        }
        return "0";
    }

    private String getApiVersion() {
        return "1.0";
    }

    /**
     * Returns the first line of the kernel's per-boot random ID file, which changes on each
     * reboot; an IOException leaves the result as an empty string.
     */
    private String readBootId() {
        String boot_id = "";

        try {
            String filePath = "/proc/sys/kernel/random/boot_id";
            RandomAccessFile file = new RandomAccessFile(filePath, "");
            boot_id = file.readLine();
            file.close();
        } catch(IOException e) {
            e.printStackTrace();
        }

        return boot_id;
    }

    /**
     * Runs the stat command on /data/data and turns its Change: timestamp into seconds plus the
     * original fractional digits; returns an empty string if the command fails or prints no such
     * line, and the last matching line wins if there are several.
     */
    private String getUpdateMark() {
        String result = "";
        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("stat /data/data");
            BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String line;

            while((line = in.readLine()) != null) {
                if(line.contains("Change:")) {
                    // line format: Change: <date> <time>.<fraction> +<zone>
                    try {
                        // Removing the label leaves the date, time, fraction and zone, e.g. "
                        // 2020-01-01 10:00:00.123456789 +0800".
                        String time = line.replace("Change:", "");
                        if(time.length() == 0) {
                            continue;
                        }

                        // Splitting on the plus sign drops the time zone; arr[0] keeps the date,
                        // time and fraction.
                        String[] arr = time.split("\\+");
                        if(arr.length == 0) {
                            continue;
                        }

                        String timeStr = arr[0];
                        // tmpArr[1] holds the fractional digits plus trailing space, e.g.
                        // "123456789 ", which later become the part after the dot.
                        String tmpArr[] = timeStr.split("\\.");
                        if(tmpArr.length == 0) {
                            continue;
                        }

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS", Locale.getDefault());
                        cal.setTime(sdf.parse(timeStr));
                        long timeMil = cal.getTimeInMillis();
                        // The result is whole seconds from the parsed time, a dot, then the
                        // fraction copied as text with spaces removed, e.g. "<seconds>.123456789".
                        result = String.valueOf(timeMil / 1000) + "." + tmpArr[1].replace(" ", "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
            in.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * JSON for the media field: app id plus the host app's bundle id and version, URL-encoded;
     * returns null only if UTF-8 encoding is reported unsupported.
     */
    private String buildAppParam(Context context, String appId) {
        JSONObject jo = new JSONObject();
        try{
            jo.put("app_id", appId);
            jo.put("app_bundle_id", AppUtil.getBundleId(context));
            jo.put("app_version", AppUtil.getAppVersion(context));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        String param = null;
        try {
            param = jo.toString();
            param = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    /**
     * JSON for the pos field. posId must parse as an integer: otherwise Integer.valueOf throws,
     * the catch swallows it, and width, height and ad_count are left out of the object.
     */
    private String buildPosParam(String posId, int adSpaceType, int adCount) {
        JSONObject jo = new JSONObject();
        try{
            jo.put("", Integer.valueOf(posId));
            jo.put("width", getWidth(adSpaceType));
            jo.put("height", getHeight(adSpaceType));
            jo.put("ad_count", adCount);
        } catch(Exception e) {
            e.printStackTrace();
        }

        String param = null;
        try {
            param = jo.toString();
            param = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    /**
     * JSON for the device field: OS, model, manufacturer, screen metrics, store and HMS versions,
     * plus the boot and update marks read from the system; device_type is fixed at 1.
     */
    private String buildDeviceParam(Context context) {
        JSONObject jo = new JSONObject();
        try{
            jo.put("", "android");
            jo.put("os_version", AppUtil.getOsVersion());
            jo.put("model", AppUtil.getModel());
            jo.put("manufacturer", AppUtil.getManufacturer());
            jo.put("device_type", 1);
            jo.put("screen_width", AppUtil.getScreenWidth(context));
            jo.put("screen_height", AppUtil.getScreenHeight(context));
            jo.put("screen_density", AppUtil.getScreenDensity(context));
            jo.put("appstore_version", AppUtil.getAppStoreVersion(context));
            jo.put("hms_version", AppUtil.getHmsVersion(context, ""));
            jo.put("boot_mark", readBootId());
            jo.put("update_mark", getUpdateMark());

        } catch(JSONException e) {
            e.printStackTrace();
        }

        String param = null;
        try {
            param = jo.toString();
            param = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    /**
     * Collects the device identifiers into JSON, encrypts it with CryptoUtil, then URL-encodes the
     * cipher text so whatever characters it holds survive as a query value.
     */
    public String buildDidParam(Context context) {
        JSONObject jo = new JSONObject();
        try{
            jo.put("imei", AppUtil.getImei(context));
            jo.put("android_id", AppUtil.getAndroidId(context));
            jo.put("oaid", AppUtil.getOaid(context));
            jo.put("harmony_os", AppUtil.getHarmonyOs());
            jo.put("harmony_os_version", AppUtil.getHarmonyOsVersion());
        } catch(JSONException e) {
            e.printStackTrace();
        }

        String param = null;
        try {
            param = jo.toString();

            String key = "";
            param = CryptoUtil.encrypt(param, key);
            param = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    /**
     * JSON for the network field: connection type and carrier from AppUtil.
     */
    private String buildNetworkParam(Context context){
        JSONObject jo = new JSONObject();
        try{
            jo.put("connect_type", AppUtil.getConnectType(context));
            jo.put("carrier", AppUtil.getCarrier(context));
        } catch(JSONException e) {
            e.printStackTrace();
        }

        String param = null;
        try {
            param = jo.toString();
            param = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    /**
     * JSON for the location field; any exception, including one from a null location, is caught
     * and leaves the object empty, so "{}" is still encoded and sent.
     */
    private String buildLocationParam(Context context) {
        JSONObject jo = new JSONObject();
        try{
            AppUtil.Location loc = AppUtil.getLocation(context);
            jo.put("lat", loc.lat);
            jo.put("lng", loc.lng);
        } catch(Exception e){
            e.printStackTrace();
        }

        String param = null;
        try {
            param = jo.toString();
            param = URLEncoder.encode(param, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            param = null;
        }
        return param;
    }

    /**
     * Builds the ad request URL: SDK version plus the encoded pos, media, device, did, network and
     * location JSON, joined in sorted key order after the endpoint path.
     */
    public String buildAdUrl(final Context context, String appId, String posId, int adSpaceType, int adCount) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("sdk_version", GaltedorSDK.getVersion());
        data.put("pos", buildPosParam(posId, adSpaceType, adCount));
        data.put("media", buildAppParam(context, appId));
        data.put("device", buildDeviceParam(context));
        data.put("did", buildDidParam(context));
        data.put("network", buildNetworkParam(context));
        data.put("", buildLocationParam(context));

        String url;
        url = "https://adx.sampleads.example/sdk/v3?" + buildQuery(data);
        return url;
    }

    /**
     * Anti-cheat request URL carrying only the app id and the encrypted identifier JSON.
     */
    public String buildAnticheatUrl(Context context, String appId, String posId, String harmonyOs) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("app_id", appId);
        data.put("did", buildDidParam(context));

        String url;

        url = "https://adx.sampleads.example/sdk/anticheatv3?" + buildQuery(data);

        return url;
    }

    /**
     * Bid query string: the ad request fields plus the platform app and pos ids, which are
     * appended as given, without URL encoding.
     */
    public String buildBidUrl(final Context context, String appId, String posId, String platformAppId, String platformPosId, int adSpaceType, int adCount) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("api_version", getApiVersion());
        data.put("pos", buildPosParam(posId, adSpaceType, adCount));
        data.put("media", buildAppParam(context, appId));
        data.put("device", buildDeviceParam(context));
        data.put("did", buildDidParam(context));
        data.put("network", buildNetworkParam(context));
        data.put("platform_app_id", platformAppId);
        data.put("platform_pos_id", platformPosId);
        data.put("", buildLocationParam(context));

        String url = "";
        url = "" + buildQuery(data);
        return url;
    }

    /**
     * Reports the outcome of an ad request: the bid fields plus response count, result code and
     * the floor, final and up prices, all sent as one GET through sendGet.
     */
    public void reportAdResult(final Context context, String appId, String posId, int adSpaceType, int adCount, String platformAppId, String platformPosId,
                               int respNum, int code, int floorPrice, int finalPrice, int upPrice) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("api_version", getApiVersion());
        data.put("pos", buildPosParam(posId, adSpaceType, adCount));
        data.put("media", buildAppParam(context, appId));
        data.put("device", buildDeviceParam(context));
        data.put("did", buildDidParam(context));
        data.put("network", buildNetworkParam(context));
        data.put("platform_app_id", platformAppId);
        data.put("platform_pos_id", platformPosId);
        data.put("resp_num", String.valueOf(respNum));
        data.put("code", String.valueOf(code));
        data.put("", buildLocationParam(context));
        data.put("floor_price", String.valueOf(floorPrice));
        data.put("final_price", String.valueOf(finalPrice));
        data.put("up_price", String.valueOf(upPrice));
        data.put("sdk_version", GaltedorSDK.getVersion());

        String url = "";
        url = "" + buildQuery(data);
        sendGet(context, url);
    }

    /**
     * Fires a GET and returns at once; the callback ignores failures and closes every response,
     * releasing its connection back to the shared client. A null url sends nothing.
     */
    private void sendGet(Context context, String url) {
        if(url == null) {
            return;
        }

        // Any default User-Agent is removed and replaced with the value from UserAgentUtil, and
        // the X-Requested-With header is reset the same way.
        Call call = HttpClientHolder.getClient().newCall(new Request.Builder().get().url(url)
                .removeHeader("User-Agent").addHeader("User-Agent", UserAgentUtil.getUserAgent(context))
                .removeHeader("X-Requested-With").addHeader("X-Requested-With", "")
                .build());
        call.enqueue(new Callback() {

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
     * Reports price data for a position: app and pos ids, device and did JSON, platform ids and
     * the three prices, sent through sendGet.
     */
    public void reportPrice(Context context, String appId, String pos, String p_app_id, String p_pos_id, int floor_price, int final_price, int cent_price) {

        Map<String, String> data = new HashMap<String, String>();

        data.put("app_id",appId);
        data.put("pos_id",pos);
        data.put("device",buildDeviceParam(context));
        data.put("did",buildDidParam(context));
        data.put("platform_app_id",p_app_id);
        data.put("platform_pos_id",p_pos_id);
        data.put("floor_price",String.valueOf(floor_price));
        data.put("final_price",String.valueOf(final_price));
        data.put("",String.valueOf(cent_price));

        String url = "";
        url = "" + buildQuery(data);
        sendGet(context, url);
    }

    /**
     * Returns the fixed endpoint host used by the ad and anti-cheat URLs.
     */
    public String getBaseUrl(Context context) {
        String url = "";
        url = "https://adx.sampleads.example";
        return url;
    }

    /**
     * Joins params as k=v pairs separated by &, in ascending key order so output does not depend
     * on HashMap iteration; e.g. {b=2, a=1} gives "a=1&b=2". Null or empty input gives an empty
     * string. Values are appended as given, and a null value appears as the text null.
     */
    private String buildQuery(Map<String, String> params) {
        StringBuffer buffer = new StringBuffer();
        if(params == null) {
            return buffer.toString();
        }

        if(!params.isEmpty()){

            Set<String> keySet = params.keySet();
            ArrayList<String> keyList = new ArrayList<String>(keySet);
            Collections.sort(keyList);
            int count = keyList.size();
            for(int i = 0; i < count; i ++) {
                String k = keyList.get(i);
                String v = params.get(k);

                if(i != 0) {
                    buffer.append("&");
                }
                buffer.append(k);
                buffer.append("=");
                buffer.append(v);
            }

        }
        return buffer.toString();
    }

    public static AdRequestBuilder getInstance() {
        return instance;
    }
}
