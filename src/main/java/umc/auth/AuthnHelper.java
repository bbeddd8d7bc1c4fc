/*
 * Coordinates phone-number login and account queries on Android: it chooses a login path from the
 * network type string, asks AuthRequester for a token, caches successful tokens in TokenStore and
 * reports outcomes to a ResultListener as JSON built by ResultBuilder. silentLogin,
 * getAccessTokenOnImplicit and getAccessTokenOnOuth first look for a stored token whose decrypted
 * number is non-empty and, if found, answer at once without any network call. The two
 * mobile-network login paths race a server reply against a five-second Handler timer, and the
 * shared finished flag, checked under the singleton's lock, lets only the first of them proceed.
 * Implicit login adds a six-second timer and the cancelled flag, falling back to the type "5" page
 * flow when the automatic attempt fails or runs out of time.
 */
package umc.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cm.pass.sdk.utils.AuthEncryptUtil;

import callback.AuthCallback;
import callback.TokenCallback;
import callback.UserInfoCallback;

import util.AuthConfig;
import util.AuthLogger;
import util.AuthRequester;
import util.AuthUtils;
import util.LogConfig;
import util.NetworkUtils;
import util.SimInfoProvider;
import util.TokenStore;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录辅助类
 */
public class AuthnHelper {
    /**
     * Shared singleton set by getInstance and initWap; the login callbacks synchronize on it, so
     * it must be non-null before loginViaPrimary or loginViaSecondary runs, or synchronized throws
     * NullPointerException.
     */
    public static AuthnHelper instance;
    /**
     * Type strings: results of getNetworkType are compared against these, the same string is
     * passed to requestToken and stored with a cached token, and TYPE_NONE marks the no-network
     * case.
     */
    public static final String TYPE_SMS = "2";
    public static final String TYPE_3G = "3";
    public static final String TYPE_4G = "4";
    public static final String TYPE_WAP_REDIRECT = "5";
    public static final String TYPE_NONE = "-1";
    public Context appContext;
    public String appId;
    public Handler handler;
    /**
     * Static, so every helper shares it; it is the server base passed to each token request and to
     * the auth page.
     */
    public static String baseUrl = "https://dev.10086.cn";
    /**
     * Replaced in the constructor by SimInfoProvider's value; the timer fallbacks of both login
     * paths send this field.
     */
    public String subscriberId = "000";
    public String redirectUrl;
    public LoadingDialog loadingDialog;
    /**
     * Set to false when an implicit login starts and to true by its timeout, after which
     * ImplicitResultListener drops any late reply.
     */
    public boolean cancelled = false;
    /**
     * Reset at the start of each loginVia call and set by whichever of the server reply or the
     * five-second timer gets the lock first; the other side then does nothing.
     */
    public boolean finished = false;
    /**
     * Kept so ImplicitResultListener can cancel the implicit-login timeout with removeCallbacks
     * once a reply arrives.
     */
    public Runnable timeoutRunnable;
    /**
     * Last network type code read from NetworkUtils; each login entry point overwrites it before
     * using it.
     */
    public int netTypeCode;
    public AuthCallback authCallback;
    /**
     * Set only by getAccessTokenOnDisplay and read back through getResultListener.
     */
    public ResultListener resultListener;

    public AuthnHelper(Context context) {
        AuthLogger.info("umcsdk", "umcsdk_outer_v1.2.2");
        // The application context is kept so the long-lived singleton does not hold on to the
        // Activity passed in.
        appContext = context.getApplicationContext();
        // new Handler() binds to the calling thread's Looper, so the first getInstance call must
        // come from a thread that has one, and all delayed runnables later run on that thread.
        handler = new Handler();
        subscriberId = SimInfoProvider.getInstance(context).getSubscriberId();
    }

    public static void preload(Context context) {
        // Creates the singleton if needed, then warms the connection now and again after five
        // seconds when a network is available.
        getInstance(context).releaseSession(context);
    }

    public static void initWap(final Context context, String appId, String appKey) {
        AuthLogger.trace("AuthnHelper", "initWap appid:" + appId);
        // Only the TYPE_3G case does anything; on other network types the call only ensures the
        // singleton exists.
        instance = getInstance(context);
        final String netType = instance.getNetworkType(context);
        if (TYPE_3G.equals(netType)) {
            cm.pass.sdk.b.a_2 tokenInfo = TokenStore.getInstance(context).getCachedToken();
            // A stored token that already decrypts to a number means no request is needed.
            if (!TextUtils.isEmpty(decryptPhone(context, tokenInfo))) {
                return;
            }
            final int netTypeCode = NetworkUtils.getNetworkTypeCode(context);
            // Background prefetch: a successful reply is cached under netType and nothing is
            // reported to the caller, so a later silentLogin can answer from the cache.
            AuthCallback callback = new AuthCallback() {
                @Override
                public void onAuthResult(boolean success, String resultCode, String resultDesc, String uniqueId,
                        String accessToken, String passId, String account, String expanstr, String extra) {

                    AuthLogger.debug("AuthnHelper", "获取accessToken"
                            + " 数据：account=" + account + ", success="
                            + success);
                    if (success) {
                        TokenStore.getInstance(context).saveToken(accessToken,
                                uniqueId, AuthUtils.encode(account),
                                passId, expanstr, netType);
                    }
                }
            };
            AuthRequester.requestToken(context, "000", instance.subscriberId,
                    netType, appId, appKey, baseUrl, netTypeCode, callback);
        }
    }

    public static void setDebugMode(boolean enabled) {
        LogConfig.setEnabled(enabled);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String decryptPhone(Context mContext, cm.pass.sdk.b.a_2 tokenInfo) {
        // 取号
        String mobile = null;
        // A null token yields null; otherwise the token's d() value is decrypted.
        if (tokenInfo != null) {
            mobile = AuthEncryptUtil.getInstance(mContext).doDesrypt(
                    tokenInfo.d());
            // A decrypted value equal to this fixed 32-character constant is treated like no
            // number, so callers using TextUtils.isEmpty fall through to a network login.
            if ("ASDFGHJKLQWERTYUIOPZXCVBNMMNBVCX".equals(mobile)) {
                mobile = null;
            }
        }
        return mobile;
    }

    private void releaseSession(Context context) {
        // Without a network nothing is scheduled; with one, the connection is prepared immediately
        // and once more 5000 ms later on the Handler's thread.
        if (NetworkUtils.isNetworkAvailable(context)) {
            AuthRequester.prepareConnection(context);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AuthRequester.prepareConnection(context);
                }
            }, 5000);
        }
    }

    private void showAuthPage(Context context, String appId, String permisionkey, String serviceName,
            String appSecret, String redirecturl, final AuthCallback cb) {
        // Stored before validation, so authCallback holds this callback even when the call stops
        // early.
        this.authCallback = cb;
        // A null appId or serviceName is reported through cb with code "102" and no dialog is
        // shown.
        if (appId == null) {
            cb.onAuthResult(false, "102", "appid is null", null, null, null, null, null, null);
            return;
        }
        this.appId = appId;
        if (serviceName == null) {
            cb.onAuthResult(false, "102", "redirecturl is null", null, null, null, null, null, null);
            return;
        }
        this.redirectUrl = redirecturl;
        AuthLogger.debug("", "调用 auth登录方式");

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            AuthLogger.debug("", "(mContext instanceof Activity isFinishing " + activity.isFinishing());
            // A finishing Activity cannot show a dialog, so the method returns without calling cb;
            // the caller then gets no result at all.
            if (activity.isFinishing()) {
                return;
            }
        }
        //启动登录Dialog
        AuthPageDialog.create(context, this.appId, permisionkey, serviceName, appSecret, authCallback).show();

    }

    private void loginViaSecondary(final String appid, final String appkey, final int netType, final AuthCallback callback) {
        // Cleared for this attempt; the subscriber reply and the timer below both test and set it
        // under the singleton's lock.
        finished = false;
        // First path: ask for the subscriber value and request a TYPE_4G token with it.
        AuthRequester.querySubscriber(appContext, new TokenCallback() {
            @Override
            public void onComplete(boolean success, String accessToken, String errcode, String subscriber) {
                // Holding the same lock as the timer guarantees that exactly one of the two issues
                // the token request, even if both fire close together.
                synchronized (instance) {
                    if (!finished) {
                        finished = true;
                        AuthRequester.requestToken(appContext, "000", subscriber,
                                TYPE_4G, appid, appkey, getBaseUrl(), netType, callback);
                    }
                }
            }

            @Override
            public void onUpdate(String accessToken, String tokenKey) {
            }
        });

        // Fallback: if no subscriber reply has arrived within 5000 ms, the timer requests the
        // token with the constructor's subscriberId instead; a reply that comes later is ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (instance) {
                    if (!finished) {
                        finished = true;
                        AuthRequester.prepareConnection(appContext);
                        AuthRequester.requestToken(appContext, "000", instance.subscriberId,
                                TYPE_4G, appid, appkey, getBaseUrl(), netType, callback);
                    }
                }
            }
        }, 5000);
    }

    private void loginViaPrimary(final String appid, final String appkey, final ResultListener listener, final int netType, final AuthCallback callback) {
        // Cleared for this attempt; only a successful first reply or the timer sets it.
        finished = false;
        AuthRequester.prepareConnection(appContext);
        // The first TYPE_3G request has its own callback that reports straight to listener; a
        // failed reply or a null listener leaves finished false, so the timer below still retries.
        AuthRequester.requestToken(appContext, "000", instance.subscriberId,
                TYPE_3G, appid, appkey, baseUrl,
                netType, new AuthCallback() {

                    @Override
                    public void onAuthResult(boolean success, String resultCode, String resultDesc, String uniqueId,
                            String accessToken, String passId, String account, String expanstr, String extra) {

                        if (listener != null && success) {
                            synchronized (instance) {

                                if (!finished) {
                                    // Set before caching and notifying so the five-second retry
                                    // cannot also report a result.
                                    finished = true;
                                    // 缓存 token
                                    TokenStore.getInstance(appContext)
                                            .saveToken(accessToken,
                                                    uniqueId,
                                                    AuthUtils.encode(account),
                                                    passId,
                                                    expanstr,
                                                    TYPE_3G);
                                    // 通知
                                    JSONObject json = ResultBuilder.buildToken(resultCode,
                                            accessToken, uniqueId, passId, resultDesc,
                                            expanstr);
                                    listener.onResult(json);
                                }
                            }
                        }
                    }
                });
        // Retry after 5000 ms through callback, which caches under the caller's network type and
        // also reports failures; for example, a failed first reply at 2 s leaves finished false,
        // so at 5 s a second request is sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (instance) {
                    if (!finished) {
                        finished = true;
                        AuthRequester.prepareConnection(appContext);
                        AuthRequester.requestToken(appContext, "000", instance.subscriberId,
                                TYPE_3G, appid, appkey, getBaseUrl(), netType, callback);
                    }
                }
            }
        }, 5000);
    }

    private String getNetworkType(Context context) {
        return AuthUtils.getNetworkType(context);
    }

    /**
     * 获取SDK单例类
     */
    public static AuthnHelper getInstance(Context context) {
        // The first call creates the helper; later calls return the same object whatever context
        // they pass.
        if (null == instance) {
            synchronized (context) {
                if (null == instance) {
                    instance = new AuthnHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取用户信息
     *
     * @param appid
     * @param accessToken
     * @param openId
     */
    public void getUserInfo(String appid, String accessToken,
            String openId, final ResultListener listener) {
        AuthLogger.trace("AuthnHelper", "getUserInfo appid:" + appid + " uniqueId:" + openId);
        // Arguments are checked in order appid, accessToken, openId; the first empty one is
        // reported with code "102" and null data, and no request is made.
        if (TextUtils.isEmpty(appid)) {
            listener.onResult(ResultBuilder.buildData("102",
                    "appid is null", null));
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            listener.onResult(ResultBuilder.buildData("102",
                    "accessToken is null", null));
            return;
        }
        if (TextUtils.isEmpty(openId)) {
            listener.onResult(ResultBuilder.buildData("102",
                    "uniqueId is null", null));
            return;
        }
        // The server's code, description and data map are forwarded as they come, for success and
        // failure alike.
        AuthRequester.getUserInfo(appid, accessToken,
                openId, new UserInfoCallback() {
                    @Override
                    public void onResult(
                            boolean success,
                            String resultCode,
                            String resultDesc,
                            Map<String, String> data) {
                        listener.onResult(ResultBuilder
                                .buildData(resultCode, resultDesc, data));
                    }
                });
    }

    /**
     * 获取UI监听
     */
    public ResultListener getResultListener() {
        return resultListener;
    }

    /**
     * 判断终端类型是否支持SDK
     *
     * @return boolean
     */
    public boolean checkSupported() {
        return AuthConfig.getInstance().isSupported(appContext);
    }

    /**
     * 自动登录 (判断本机是否可以自动登录)
     */
    public void silentLogin(final String appid, final String appkey, final ResultListener listener) {
        AuthLogger.trace("AuthnHelper", "silentLogin appid:" + appid);
        // 取号
        cm.pass.sdk.b.a_2 tokenInfo = TokenStore.getInstance(appContext).getCachedToken();
        String mobile = decryptPhone(appContext, tokenInfo);
        if (!TextUtils.isEmpty(mobile)) {
            JSONObject json = ResultBuilder.buildToken("000",
                    mobile, tokenInfo.h(), "", "", tokenInfo.c());
            // listener is called here and in the network-type branches without a null check, so it
            // must not be null.
            listener.onResult(json);
            return;
        }

        final String networkType = getNetworkType(appContext);

        netTypeCode = NetworkUtils.getNetworkTypeCode(appContext);

        // On success the token is cached under the network type read above before notifying; on
        // failure only the code and description reach the listener, with the other fields as empty
        // strings.
        final AuthCallback callback = new AuthCallback() {

            @Override
            public void onAuthResult(boolean success, String resultCode, String resultDesc, String uniqueId,
                    String accessToken, String passId, String account, String expanstr, String extra) {
                AuthLogger.debug("AuthnHelper", "获取accessToken"
                        + " 数据：account=" + account + ", success="
                        + success);
                if (listener != null) {
                    if (success) {
                        // 缓存token
                        TokenStore.getInstance(appContext)
                                .saveToken(accessToken,
                                        uniqueId,
                                        AuthUtils.encode(account),
                                        passId,
                                        expanstr,
                                        networkType);
                        // 通知
                        JSONObject json = ResultBuilder.buildToken(resultCode,
                                accessToken, uniqueId, passId, resultDesc, expanstr);
                        listener.onResult(json);
                    } else {
                        JSONObject json = ResultBuilder.buildToken(resultCode, "",
                                "", "", resultDesc,
                                "");
                        listener.onResult(json);
                    }
                }
            }
        };
        // TYPE_NONE gives "102101", TYPE_3G the direct request with a timed retry, TYPE_4G the
        // subscriber lookup with a timed fallback, and any other type "102122" without a request.
        if (networkType.equals(TYPE_NONE)) {
            listener.onResult(ResultBuilder.buildToken("102101", "", "", "",
                    "网络连接异常", ""));
        } else if (networkType.equals(TYPE_3G)) {
            loginViaPrimary(appid, appkey, listener, netTypeCode, callback);
        } else if (networkType.equals(TYPE_4G)) {
            loginViaSecondary(appid, appkey, netTypeCode, callback);
        } else {
            //其余情况返回认证失败
            listener.onResult(ResultBuilder.buildToken("102122", "", "",
                    "", "非移动号码不能使用", ""));
        }
    }

    /**
     * SMS验证码登录
     *
     * @param appid
     * @param appkey
     * @param mobileNumber
     * @param smscode
     * @param listener
     */
    public void smsCodeLogin(Context context, String appid,
            String appkey, String mobileNumber, String smscode,
            final ResultListener listener) {
        AuthLogger.trace("AuthnHelper", "smsCodeLogin mobilenumber:" + mobileNumber);
        // Checked in order appid, code, number; a number with any non-digit, such as "138-0000",
        // is rejected with "102" before any request.
        if (TextUtils.isEmpty(appid)) {
            //异常appid失效
            listener.onResult(ResultBuilder.buildMessage("102", "appid无效"));

            return;
        }
        if (TextUtils.isEmpty(smscode)) {
            listener.onResult(ResultBuilder
                    .buildMessage("102", "验证码无效"));
            return;
        }
        if (TextUtils.isEmpty(mobileNumber)) {
            listener.onResult(ResultBuilder
                    .buildMessage("102", "手机号码无效"));
            return;
        }
        if (!TextUtils.isDigitsOnly(mobileNumber)) {
            listener.onResult(ResultBuilder
                    .buildMessage("102", "手机号码无效"));
            return;
        }
        // Unlike the other login callbacks, this one reports the token without caching it in
        // TokenStore.
        AuthCallback callback = new AuthCallback() {

            @Override
            public void onAuthResult(boolean success, String resultCode, String resultDesc, String uniqueId,
                    String accessToken, String passId, String account, String expanstr, String extra) {
                AuthLogger.debug("AuthnHelper", "获取accessToken"
                        + " 数据：account=" + account + ", success="
                        + success);
                if (listener != null) {
                    if (success) {
                        JSONObject json = ResultBuilder.buildToken(resultCode,
                                accessToken, uniqueId, passId, resultDesc, expanstr);
                        listener.onResult(json);
                    } else {
                        JSONObject json = ResultBuilder.buildToken(resultCode, "", "",
                                "", resultDesc,
                                "");
                        listener.onResult(json);
                    }
                }
            }
        };
        // Stores the code in the field and keeps a final copy for the request.
        final int netType = netTypeCode = NetworkUtils.getNetworkTypeCode(context);
        // The number and the code take the two positions that other logins fill with "000" and a
        // subscriber id.
        AuthRequester.requestToken(appContext, mobileNumber,
                smscode, TYPE_SMS, appid, appkey, baseUrl, netType,
                callback);
    }

    /**
     * 清除sessionId
     */
    public void clearSessionCache(Context context) {
        AuthRequester.clearSession(context);
    }

    /**
     * 获取token和account
     */
    public void getAccessTokenByType(Context context, final String appid,
            final String appkey, final String type,
            String redirecturl, final ResultListener listener) {
        // Successful tokens are cached under the requested type string, so a type "5" login is
        // stored with that type.
        AuthCallback callback = new AuthCallback() {

            @Override
            public void onAuthResult(boolean success, String resultCode, String resultDesc, String uniqueId,
                    String accessToken, String passId, String account, String expanstr, String extra) {
                AuthLogger.debug("AuthnHelper", "获取accessToken"
                        + " 数据：account=" + account + ", success="
                        + success);
                if (listener != null) {
                    if (success) {
                        // 缓存数据
                        TokenStore.getInstance(appContext)
                                .saveToken(accessToken,
                                        uniqueId,
                                        AuthUtils.encode(account),
                                        passId,
                                        expanstr,
                                        type);
                        // 通知
                        JSONObject json = ResultBuilder.buildToken(resultCode,
                                accessToken, uniqueId, passId, resultDesc, expanstr);
                        listener.onResult(json);
                    } else {
                        JSONObject json = ResultBuilder.buildToken(resultCode, "",
                                "", "", resultDesc,
                                "");
                        listener.onResult(json);
                    }
                }
            }

        };

        // Types "3" and "4" follow the same steps: read the network code, warm the connection and
        // read a fresh subscriber id rather than the constructor's value.
        if (type.equals(TYPE_3G)) {
            netTypeCode = NetworkUtils.getNetworkTypeCode(context);
            AuthRequester.prepareConnection(appContext);
            String subscriberId = SimInfoProvider.getInstance(appContext)
                    .getSubscriberId();
            // An empty subscriber id is replaced by "000" so the request never carries an empty
            // value.
            if ("".equals(subscriberId)) {
                subscriberId = "000";
            }
            AuthRequester.requestToken(appContext, "000",
                    subscriberId, type, appid, appkey, baseUrl,
                    netTypeCode, callback);
        } else if (type.equals(TYPE_4G)) {
            netTypeCode = NetworkUtils.getNetworkTypeCode(context);
            AuthRequester.prepareConnection(appContext);
            String subscriberId = SimInfoProvider.getInstance(appContext)
                    .getSubscriberId();
            if ("".equals(subscriberId)) {
                subscriberId = "000";
            }
            AuthRequester.requestToken(appContext, "000",
                    subscriberId, TYPE_4G, appid, appkey, baseUrl,
                    netTypeCode, callback);
        } else if (type.equals(TYPE_WAP_REDIRECT)) {
            // Type "5" opens the auth page dialog, which reports through the same callback; any
            // other type string starts nothing and listener is never called.
            showAuthPage(context, appid, appkey, baseUrl,
                    redirecturl, "code", callback);
        }
    }

    /**
     * 取号登陆
     */
    public void getAccessTokenOnDisplay(Context context, String appid,
            String appkey, ResultListener listener) {
        AuthLogger.trace("AuthnHelper", "getAccessTokenOnDisplay appid:" + appid);
        // Kept in the field so getResultListener can hand the same listener to whatever code asks
        // for it later.
        resultListener = listener;
        String networkType = getNetworkType(appContext);
        cm.pass.sdk.b.a_2 tokenInfo = TokenStore.getInstance(appContext).getStoredToken();
        String mobile = null;
        String optr = null;
        String tag = null;
        String expanstr = null;
        // With no stored token, or one that decrypts to the fixed constant, the number, operator
        // and extra fields become empty and tag gets the default label.
        if (tokenInfo != null) {
            mobile = AuthEncryptUtil.getInstance(appContext)
                    .doDesrypt(tokenInfo.d());
            if ("ASDFGHJKLQWERTYUIOPZXCVBNMMNBVCX".equals(mobile)) {
                mobile = "";
                optr = "";
                tag = "本机号码";
                expanstr = "";
            } else {
                optr = tokenInfo.h();
                tag = tokenInfo.a();
                expanstr = tokenInfo.c();
            }
        } else {
            mobile = "";
            optr = "";
            tag = "本机号码";
            expanstr = "";
        }

        // No network gives "102101"; on TYPE_3G or TYPE_4G the number page is shown even with an
        // empty number; on other types an empty number switches to the type "5" flow and a known
        // one shows the number page.
        if (networkType.equals(TYPE_NONE)) {
            resultListener.onResult(ResultBuilder.buildToken("102101", "", "",
                    "", "网络连接异常", ""));
        } else if (networkType.equals(TYPE_3G) || networkType.equals(TYPE_4G)) {
            // 直接显示号码
            AuthUtils.showNumberPage(context, networkType, appid, appkey, mobile, optr, tag,
                    expanstr);
        } else if (mobile == null || "".equals(mobile)) {
            getAccessTokenByType(context, appid, appkey, TYPE_WAP_REDIRECT, "1", resultListener);
        } else {
            AuthUtils.showNumberPage(context, networkType, appid, appkey, mobile, optr, tag, expanstr);
        }
    }

    /**
     * 自动登录
     */
    public void getAccessTokenOnImplicit(Context context, String appid,
            String appkey, boolean authShow,
            ResultListener listener) {
        AuthLogger.trace("AuthnHelper", "getAccessTokenOnImplicit authShow:" + authShow + " appid:" + appid);
        final String networkType = getNetworkType(appContext);
        // Cleared so that a timeout from an earlier implicit login does not make this attempt's
        // reply be ignored.
        cancelled = false;
        // The wrapper is handed only to the automatic request below; the cache, no-network and
        // fallback paths use the caller's listener directly.
        final ResultListener listener1 = new ImplicitResultListener(this, authShow, listener, context, appid, appkey);
        cm.pass.sdk.b.a_2 tokenInfo = TokenStore.getInstance(appContext).getStoredToken();
        String mobile = decryptPhone(appContext, tokenInfo);
        if (!TextUtils.isEmpty(mobile)) {
            JSONObject json = ResultBuilder.buildToken("000",
                    mobile, tokenInfo.h(), "", "", tokenInfo.c());
            listener.onResult(json);
            return;
        }

        if (networkType.equals(TYPE_NONE)) {
            listener.onResult(ResultBuilder.buildToken("102101",
                    "", "", "", "网络连接异常", ""));
        } else if (networkType.equals(TYPE_3G)
                || networkType.equals(TYPE_4G)) {
            if (authShow) {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.show();
            }

            // Request first, then arm the 6000 ms timeout; if a reply beats it,
            // ImplicitResultListener removes the timeout before it runs.
            getAccessTokenByType(context, appid, appkey, networkType, "0", listener1);
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    AuthLogger.debug("AuthnHelper", "取消自动登录");
                    // After this, a late automatic reply is dropped, so a reply at 7 s is ignored
                    // and only the type "5" flow reports to the caller.
                    cancelled = true;
                    if (authShow && loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    getAccessTokenByType(context, appid, appkey, TYPE_WAP_REDIRECT, "1", listener);
                }
            };
            handler.postDelayed(timeoutRunnable, 6 * 1000);
        } else {
            // Network types other than "3" and "4" go straight to the type "5" flow.
            getAccessTokenByType(context, appid, appkey, TYPE_WAP_REDIRECT, "1", listener);
        }
    }

    /**
     * 授权登录
     */
    public void getAccessTokenOnOuth(Context context, String appid,
            String appkey, ResultListener listener) {
        AuthLogger.trace("AuthnHelper", "getAccessTokenOnOuth appid:" + appid);
        final String networkType = getNetworkType(appContext);
        cancelled = false;
        cm.pass.sdk.b.a_2 tokenInfo = TokenStore.getInstance(appContext).getStoredToken();
        String mobile = decryptPhone(appContext, tokenInfo);
        // Same cache shortcut as silentLogin, answering with code "000" without a request.
        if (!TextUtils.isEmpty(mobile)) {
            JSONObject json = ResultBuilder.buildToken("000",
                    mobile, tokenInfo.h(), "", "", tokenInfo.c());
            listener.onResult(json);
            return;
        }

        if (networkType.equals(TYPE_NONE)) {
            listener.onResult(ResultBuilder.buildToken("102101",
                    "", "", "", "网络连接异常", ""));
        } else {
            // Apart from the no-network case, this always uses the type "5" flow, whatever the
            // network type.
            getAccessTokenByType(context, appid, appkey, TYPE_WAP_REDIRECT, "0", listener);
        }
    }

    /**
     * 获取订单号
     *
     * @param appid
     * @param appkey
     * @param sub
     * @param listener
     */
    public void getAuthnOrder(Context context, final String appid,
            final String appkey, String sub, final ResultListener listener) {
        AuthLogger.trace("AuthnHelper", "getAuthnOrder appid:" + appid + " wabpsub:" + sub);
        // Only the order result's code and description reach the listener; its data map is
        // dropped.
        final UserInfoCallback ui = new UserInfoCallback() {
            @Override
            public void onResult(
                    boolean success,
                    String resultCode,
                    String resultDesc,
                    Map<String, String> data) {
                listener.onResult(ResultBuilder.buildMessage(resultCode, resultDesc));
            }
        };

        // Runs silentLogin first, so a cached number or a fresh token decides whether the order
        // request is made.
        silentLogin(appid, appkey, new ResultListener() {
            @Override
            public void onResult(JSONObject data) {
                String accessToken = "";
                String openid = "";
                String passId = "";
                String resultCode = "";
                String resultDesc = "";

                AuthLogger.debug("loginListener", "loginListener onGetTokenComplete");
                // JSONObject.get throws on a missing key, so reading stops at the first missing
                // one and the later fields stay empty; if "passId" is absent, resultDesc is still
                // "".
                try {
                    resultCode = (String) data.get("resultcode");
                    accessToken = (String) data.get("accessToken");
                    openid = (String) data.get("uniqueid");
                    passId = (String) data.get("passId");
                    resultDesc = (String) data.get("resultdesc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only a "000" login leads to the order request; any other code is passed on with
                // its description.
                if ("000".equals(resultCode)) {
                    AuthRequester.getAuthnOrder(appid, sub, accessToken,
                            openid, passId, ui);
                } else {
                    listener.onResult(ResultBuilder.buildMessage(resultCode,
                            resultDesc));
                }
            }
        });
    }

    /**
     * 获取账单
     *
     * @param appid
     * @param accessToken
     * @param openid
     */
    public void getBillByMobileNumber(String appid, String accessToken,
            String openid, final ResultListener listener) {
        AuthLogger.trace("AuthnHelper", "getBillByMobileNumber appid:" + appid + " uniqueId:" + openid);
        // Same checks and order as getUserInfo, each reported with "102" and null data.
        if (TextUtils.isEmpty(appid)) {
            listener.onResult(ResultBuilder.buildData("102",
                    "appid is null", null));
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            listener.onResult(ResultBuilder.buildData("102",
                    "accessToken is null", null));
            return;
        }
        if (TextUtils.isEmpty(openid)) {
            listener.onResult(ResultBuilder.buildData("102",
                    "uniqueId is null", null));
            return;
        }
        // The reply's code, message and data map are forwarded unchanged.
        AuthRequester.getBill(appid, accessToken, openid,
                new UserInfoCallback() {
                    @Override
                    public void onResult(
                            boolean success,
                            String resultCode,
                            String errorMsg,
                            Map<String, String> data) {

                        listener.onResult(ResultBuilder
                                .buildData(resultCode, errorMsg, data));
                    }
                });
    }

    /**
     * 查询归属地数据
     *
     * @param appid
     * @param mobileNumber
     * @param listener
     */
    public void queryMobileInfo(String appid, String mobileNumber,
            final ResultListener listener) {
        // Same checks as smsCodeLogin minus the code check; an empty or non-digit number is
        // rejected before any request.
        if (TextUtils.isEmpty(appid)) {
            listener.onResult(ResultBuilder
                    .buildMessage("102", "appid无效"));
            return;
        }

        if (TextUtils.isEmpty(mobileNumber)) {
            listener.onResult(ResultBuilder
                    .buildMessage("102", "手机号码无效"));
            return;
        }
        if (!TextUtils.isDigitsOnly(mobileNumber)) {
            listener.onResult(ResultBuilder
                    .buildMessage("102", "手机号码无效"));
            return;
        }
        AuthRequester.queryMobileInfo(appid, mobileNumber,
                "2", new UserInfoCallback() {
                    @Override
                    public void onResult(
                            boolean success,
                            String resultCode,
                            String resultDesc,
                            Map<String, String> data) {
                        // Only the code and description are passed on; any data map in the reply
                        // is dropped.
                        listener.onResult(ResultBuilder
                                .buildMessage(resultCode, resultDesc));
                    }
                });
    }

    /**
     * 是否可以使用业务
     *
     * 用户状态数据
     *
     * @param appid
     * @param accessToken
     * @param openid
     */
    public void getStatusByMobileNumber(String appid, String accessToken,
            String openid, final ResultListener listener) {
        AuthLogger.trace("AuthnHelper", "getStatusByMobileNumber appid:" + appid + " uniqueId:" + openid);
        // Same checks and order as getUserInfo, each reported with "102" and null data.
        if (TextUtils.isEmpty(appid)) {
            listener.onResult(ResultBuilder.buildData("102",
                    "appid is null", null));
            return;
        }
        if (TextUtils.isEmpty(accessToken)) {
            listener.onResult(ResultBuilder.buildData("102",
                    "accessToken is null", null));
            return;
        }
        if (TextUtils.isEmpty(openid)) {
            listener.onResult(ResultBuilder.buildData("102",
                    "uniqueId is null", null));
            return;
        }
        // The reply's code, message and data map are forwarded unchanged.
        AuthRequester.getStatus(appid, accessToken, openid,
                new UserInfoCallback() {
                    @Override
                    public void onResult(
                            boolean success,
                            String resultCode,
                            String errorMsg,
                            Map<String, String> data) {
                        listener.onResult(ResultBuilder
                                .buildData(resultCode, errorMsg, data));
                    }
                });
    }

    /**
     * Wraps the caller's listener for an implicit login, keeping the context, app id and key so a
     * failed automatic attempt can restart as a type "5" login.
     */
    static class ImplicitResultListener implements ResultListener {
        private final AuthnHelper authHelper;
        private final boolean authShow;
        private final ResultListener listener;
        private final Context context;
        private final String appId;
        private final String appKey;

        public ImplicitResultListener(AuthnHelper authHelper, boolean authShow, ResultListener listener, Context context, String appId, String appKey) {
            this.authHelper = authHelper;
            this.authShow = authShow;
            this.listener = listener;
            this.context = context;
            this.appId = appId;
            this.appKey = appKey;
        }

        @Override
        public void onResult(JSONObject json) {
            try {

                // After the timeout has fired and set cancelled, replies are dropped, so the
                // caller hears only from the fallback flow.
                if (authHelper.cancelled) {
                    return;
                }
                // The timeout is removed before the code is read, so a reply of any kind stops the
                // six-second fallback.
                authHelper.handler.removeCallbacks(authHelper.timeoutRunnable);
                // If the JSON has no "resultcode", the exception is only printed; the timeout is
                // already gone, so neither the listener nor the fallback is called.
                String resultCode = json.getString("resultcode");
                if ("000".equals(resultCode)) {
                    // Dialog work is posted to the helper's Handler so it runs on that Handler's
                    // thread, while the successful JSON goes to the caller at once.
                    authHelper.handler.post(new DismissRunnable(this));
                    listener.onResult(json);
                } else {
                    // Any code other than "000" leads to the type "5" fallback.
                    authHelper.handler.post(new FailureRunnable(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        static class DismissRunnable implements Runnable {
            private final ImplicitResultListener outer;

            public DismissRunnable(ImplicitResultListener outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                // Dismisses only when the dialog was requested, exists and is still showing, so
                // repeat or late calls do nothing.
                if (outer.authShow && outer.authHelper.loadingDialog != null && outer.authHelper.loadingDialog.isShowing())
                    outer.authHelper.loadingDialog.dismiss();
            }
        }

        static class FailureRunnable implements Runnable {
            private final ImplicitResultListener outer;

            public FailureRunnable(ImplicitResultListener outer) {
                this.outer = outer;
            }

            @Override
            public void run() {
                // Same guarded dismissal as DismissRunnable, done before the fallback page opens.
                if (outer.authShow && outer.authHelper.loadingDialog != null && outer.authHelper.loadingDialog.isShowing())
                    outer.authHelper.loadingDialog.dismiss();

                // The fallback reports to the caller's original listener, not to the wrapper.
                outer.authHelper.getAccessTokenByType(outer.context, outer.appId,
                        outer.appKey, TYPE_WAP_REDIRECT, "1", outer.listener);
            }
        }
    }


}
