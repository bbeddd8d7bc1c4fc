/*
 * Builds request URLs. The constants hold paths only. getServerHost supplies the host from the
 * settings, or a built-in default when none is saved. appendURLParam joins host and path and adds
 * the version code as p2.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;

/**
 * 服务端地址。主机取自设置项 KEY_SERVER_HOST，各接口只写路径
 */
public class URL {

    public static final String KEY_SERVER_HOST = "KEY_SERVER_HOST";
    public static final String DEFAULT_SERVER_HOST = "http://127.0.0.1:8917";

    public static final String URL_ONLINE_HOMEPAGE = "/channel?key=home";
    public static final String URL_CHANNEL_VIP = "/channel?key=vip";
    public static final String URL_CHANNEL_LISTEN_BOOK = "/channel?key=listen";
    public static final String URL_ONLINE_CATEGORY = "/channel?key=category";
    public static final String URL_FREE_MODE_SIGN_JUMP_DEFAULT = "/free/welfare?key=sign";
    /** 查询免费模式 */
    public static final String URL_FREE_MODE = "/free/mode";
    /** 设置免费模式，参数 type */
    public static final String URL_FREE_MODE_SET = "/free/set";

    public static String getServerHost() {
        return SPHelper.getInstance().getString(KEY_SERVER_HOST, DEFAULT_SERVER_HOST);
    }

    /**
     * 路径补上服务端主机，并加上公共参数 p2（版本号）
     */
    public static String appendURLParam(String url) {
        // A null URL returns null.
        if (url == null) {
            return null;
        }
        // Only paths starting with a slash get the host prepended. Full URLs pass through
        // unchanged except for the added p2.
        if (url.startsWith("/")) {
            url = getServerHost() + url;
        }
        // For example, with host H and version 120, "/free/mode" becomes "H/free/mode?p2=120" and
        // "/channel?key=vip" gets "&p2=120". A URL that already carries p2 gets a second one.
        return url + (url.contains("?") ? "&" : "?") + "p2=" + Device.getVersionCode();
    }
}
