/*
 * Fetches a remote Y/N flag once per process, caches the raw label in SPHelperTemp, and lets two
 * channel checks report it. requestRemoteState first restores the flag from the cache; a cached
 * "N" skips the network, otherwise it posts a task request whose listener parses the response,
 * updates mIsShield and stores the new label. isBlockedForChannelA and isBlockedForChannelB return
 * the flag only when the device channel id is in their fixed list, and false for every other
 * channel.
 */
package app.utils;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONObject;

import http.HttpEvent;
import http.HttpListener;

/**
 * Description: 用于获取审核屏蔽标识（sukanFuliPingbi）
 */
public class ReviewShieldManager {
    public static final String TAG = "审核屏蔽";
    public static final String SP_KEY_LAST_PINGBI_STATE = "SP_LAST_PINGBI_STATE";
    /**
     * Written by the HTTP listener and read by the channel checks; volatile makes each write
     * visible across threads.
     */
    public volatile boolean mIsShield = false;
    /**
     * Set at the end of every requestRemoteState call, whatever the outcome, so a failed or
     * skipped request is not retried in this process.
     */
    public boolean mHasRequested;

    /**
     * The nested holder builds INSTANCE on first access, and JVM class initialization ensures it
     * is built once.
     */
    public static class SingletonHolder {
        public static final ReviewShieldManager INSTANCE = new ReviewShieldManager();

        public static ReviewShieldManager getInstance() {
            return INSTANCE;
        }
    }

    public ReviewShieldManager() {

    }

    public static ReviewShieldManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Restores the flag from the cached label: an empty or unknown label gives false and returns
     * true so a request goes out, "Y" gives true and still requests, and only "N" returns false.
     */
    private boolean loadCachedState() {
        String versionLabel = SPHelperTemp.getInstance().getString(SP_KEY_LAST_PINGBI_STATE, "");
        mIsShield = "Y".equalsIgnoreCase(versionLabel);
        if ("N".equalsIgnoreCase(versionLabel)) {
            LOG.I(TAG, "已经结束审核，不需要重复请求接口");
            return false;
        }
        return true;
    }

    public boolean isBlockedForChannelA() {
        String channel = Device.CHANNEL_ID;
        // Channel ids outside this list always get false, whatever the flag.
        boolean shouldBlockNewChannelA =
                channel.equals("315003") || channel.equals("317003") || channel.equals("318003")
                        || channel.equals("319003") || channel.equals("321003")
                        || channel.equals("322003") || channel.equals("320003")
                        || channel.equals("107650") || channel.equals("107629")
                        || channel.equals("107632") || channel.equals("107636")
                        || channel.equals("107651") || channel.equals("107654");
        if (shouldBlockNewChannelA) {
            return mIsShield;
        }
        return false;
    }

    public boolean isBlockedForChannelB() {
        String channel = Device.CHANNEL_ID;
        boolean shouldBlockNewChannelB =
                channel.equals("315004") || channel.equals("317004") || channel.equals("318004")
                        || channel.equals("319004") || channel.equals("321004")
                        || channel.equals("322004") || channel.equals("320004")
                        || channel.equals("107651") || channel.equals("107630")
                        || channel.equals("107633") || channel.equals("107637")
                        || channel.equals("107652") || channel.equals("107655");
        if (shouldBlockNewChannelB) {
            return mIsShield;
        }
        return false;
    }

    /**
     * Synchronized so concurrent callers cannot both pass the mHasRequested check and send two
     * requests.
     */
    public synchronized void requestRemoteState() {
        if (mHasRequested) {
            return;
        }
        if (loadCachedState()) {
            LOG.I(TAG, "请求9号任务");
            byte[] postData = null;
            try {
                // The body is "tasks=9&versions=0".
                postData = ("tasks=" + 9 + "&versions=0").getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (postData != null) {
                HttpChannel httpChannel = new HttpChannel();
                httpChannel.setOnHttpEventListener(new HttpListener() {
                    @Override
                    public void onHttpEvent(HttpEvent event, int type, Object o) {
                        // 6 为收到响应数据，0 为请求出错
                        switch (type) {
                            case 6:
                                try {
                                    byte[] bytes = (byte[]) o;
                                    String json = new String(bytes, "UTF-8");
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONArray subArray = jsonObject.optJSONArray("data");
                                    // A missing or empty "data" array throws here; the catch logs
                                    // it and leaves the flag and cache unchanged.
                                    JSONObject subObject = (JSONObject) subArray.get(0);
                                    String dataStr = subObject.optString("data");
                                    JSONObject dataObj = new JSONObject(dataStr);
                                    // A missing field yields the text "null", which is stored and
                                    // later read as neither Y nor N, so the next process start
                                    // requests again.
                                    String labelForPingbi = dataObj.optString("sukanFuliPingbi", "null");
                                    LOG.I(TAG, "9号任务sukanFuliPingbi = " + labelForPingbi);
                                    mIsShield = "Y".equalsIgnoreCase(labelForPingbi);
                                    SPHelperTemp.getInstance().setString(SP_KEY_LAST_PINGBI_STATE, labelForPingbi);
                                } catch (Exception e) {
                                    LOG.E(TAG, e.toString());
                                }
                                break;
                            case 0:
                                LOG.E(TAG, "http event on ERROR :" + o);
                                break;
                        }
                    }
                });
                // The query string carries this app's package name and then goes through
                // URL.appendURLParam, after device info is initialized, before the post.
                StringBuilder urlBuilder = new StringBuilder(URL.URL_INIT_MSG_TASK);
                String packageName = APP.getAppContext().getPackageName();
                if (packageName != null) {
                    urlBuilder.append("?package=" + packageName);
                } else {
                    urlBuilder.append("?package=");
                }
                Device.initDeviceInfo();
                httpChannel.post(URL.appendURLParam(urlBuilder.toString()), postData);
            }
        }
        mHasRequested = true;
    }
}
