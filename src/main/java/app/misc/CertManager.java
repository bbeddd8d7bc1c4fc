/*
 * Finds, reads and refreshes a certificate file picked by package name. getCertPath prefers a copy
 * in the external cache "cert" folder and falls back to the bundled asset, returning either a full
 * path or the bare asset name, which readCertFile tells apart by comparing with CERT_FILE_NAME.
 * checkDailyRequest asks the server at most once per calendar day, judged by a timestamp in
 * SPHelperTemp; the reply gives a download URL, and only a URL different from the last one stored
 * is downloaded to the path getCertPath checks first. Empty URLs, failed requests and failed
 * downloads are reported through SentryReporter.
 */
package app.misc;

import android.text.TextUtils;

import app.http.HttpEventListener;
import app.http.HttpPostRequest;
import app.http.HttpRequest;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.util.TimeUtils;

import app.utils.UrlChecker;
import app.report.SentryReporter;
import app.params.RequestParamSigner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CertManager {
    /**
     * 当前请求证书链接接口的时间戳
     */
    public static final String CERT_REQUEST_TIME_KEY = "cert_request_time";
    public static final String CERT_DOWNLOAD_URL_KEY = "cert_download_url";
    public static final String OAID_EXCEPTION_KEY = "oaid_exception";
    /**
     * Download target folder; startDownload writes CERT_DIR + CERT_FILE_NAME, the same path
     * getCertPath checks before the assets.
     */
    public static final String CERT_DIR = IreaderApplication.getInstance().getExternalCacheDir() + File.separator + "cert" + File.separator;
    /**
     * Set by the static block only for the listed package names; for any other package it stays
     * null, and string concatenation turns it into "null" inside paths.
     */
    public static String CERT_FILE_NAME;

    static {
        // 移动联盟安全证书文件名
        String pkgName = IreaderApplication.getInstance().getPackageName();
        if ("com.vellelor.cata.dryd".equals(pkgName)) {
            CERT_FILE_NAME = "com.vellelor.cata.dryd.pem";
        } else if ("com.syhzx.qbFree".equals(pkgName)) {
            CERT_FILE_NAME = "com.syhzx.qbFree.pem";
        } else if ("com.vellelor.xincao.lianyue".equals(pkgName)) {
            CERT_FILE_NAME = "com.vellelor.xincao.lianyue.pem";
        } else if ("com.vellelor.cata.bkyd".equals(pkgName)) {
            CERT_FILE_NAME = "com.vellelor.cata.bkyd.pem";
        } else if ("com.vellelor.cata.zyts".equals(pkgName)) {
            CERT_FILE_NAME = "com.vellelor.cata.zyts.pem";
        } else if ("com.vellelor.cata.akmh".equals(pkgName)) {
            CERT_FILE_NAME = "com.vellelor.cata.akmh.pem";
        }
    }

    public final String tag = CertManager.class.getSimpleName();

    public static class Holder {
        public static final CertManager instance = new CertManager();

        public static CertManager getInstance() {
            return instance;
        }
    }

    public CertManager() {
    }

    public static CertManager getInstance() {
        return CertManager.Holder.getInstance();
    }

    /**
     * Resets the stored stamp to 0, the same value checkDailyRequest reads when no stamp was ever
     * saved.
     */
    public void clearRequestTime() {
        LOG.E(tag, "清除当天请求的时间戳");
        SPHelperTemp.getInstance().setLong(CERT_REQUEST_TIME_KEY, 0);
    }

    public String getCertPath() {
        String path = "";
        try {
            path = CERT_DIR + CERT_FILE_NAME;
            File file = new File(path);
            if (file.exists()) {
                LOG.E(tag, "sd卡里存在证书：" + path);
                return path;
            }

            // The stream only proves the asset exists and is closed at once; a missing asset
            // throws, is logged and falls through to the empty result.
            InputStream is = IreaderApplication.getInstance().getAssets().open(CERT_FILE_NAME);
            if (is != null) {
                is.close();
                path = CERT_FILE_NAME;
                LOG.E(tag, "assets里存在证书：" + path);
                return path;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        LOG.E(tag, "sd卡和assets里都不存在证书");
        return "";
    }

    /**
     * The stamp is written only after the server confirms an unchanged URL or a download finishes,
     * so after a failed request or download the next call asks again.
     */
    public void checkDailyRequest() {
        long lastTime = SPHelperTemp.getInstance().getLong(CERT_REQUEST_TIME_KEY, 0);
        long now = System.currentTimeMillis();
        boolean hasRequest = TimeUtils.isSameDate(lastTime, now);
        LOG.E(tag, "当天是否请求过下载地址接口：" + (hasRequest ? "请求过" : "未请求过"));
        if (!hasRequest) {
            requestCert();
        }
    }

    /**
     * Returns the text with each line ended by '\n'; an empty result means either failure or an
     * empty file.
     */
    public String readCertFile(String filePath) {
        try {
            InputStream is = null;
            // Only the bare asset name from getCertPath opens the asset; any other value,
            // including the full path of the cached copy, is opened from the file system.
            if (TextUtils.equals(filePath, CERT_FILE_NAME)) {
                LOG.E(tag, "解析assets目录里的证书");
                is = IreaderApplication.getInstance().getAssets().open(filePath);
            } else {
                LOG.E(tag, "解析sd卡里的证书");
                is = new FileInputStream(filePath);
            }

            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder builder = new StringBuilder();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
                String ret = builder.toString();

                // 关闭流
                is.close();
                return ret;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
        LOG.E(tag, "解析assets目录里的证书失败");
        return "";
    }

    public void requestCert() {
        requestDownloadUrl(null);
    }

    /**
     * Posts pkg_name, signed by RequestParamSigner after it is added, and handles the reply
     * asynchronously; callback gets onSuccess only when a new certificate finishes downloading.
     */
    public void requestDownloadUrl(final CertCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("pkg_name", IreaderApplication.getInstance().getPackageName());
        RequestParamSigner.sign(map);
        HttpRequest httpRequest = new HttpPostRequest(new HttpEventListener() {
            @Override
            public void onHttpEvent(int what, Object obj) {
                // String.valueOf turns a null obj into "null", which fails JSON parsing and ends
                // in the catch below.
                String result = String.valueOf(obj);
                LOG.E(tag, "证书请求下载地址接口的结果：" + result);
                switch (what) {
                    case 5: { // 数据返回
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int ret = jsonObject.optInt("code");
                                // A nonzero code, a missing body or a parse error ends with only
                                // the log line above; nothing is reported for them.
                                if (ret == 0) {
                                    JSONObject jsonBody = jsonObject.optJSONObject("body");
                                    String downloadUrl = jsonBody.optString("pemUrl");  //下载地址
                                    LOG.E(tag, "证书下载地址：" + downloadUrl);
                                    if (!UrlChecker.isEmpty(downloadUrl)) {
                                        String currentDownloadUrl = SPHelperTemp.getInstance().getString(CERT_DOWNLOAD_URL_KEY, "");
                                        // The URL matches the last completed download, so only the
                                        // request time is saved and callback is not called.
                                        if (TextUtils.equals(downloadUrl, currentDownloadUrl)) {
                                            SPHelperTemp.getInstance().setLong(CERT_REQUEST_TIME_KEY, System.currentTimeMillis()); //下载的文件一样，记录时间戳
                                            LOG.E(tag, "证书下载地址和本地存储下载地址相同无需下载，直接保存请求时间");
                                        } else {
                                            startDownload(downloadUrl, callback);
                                            LOG.E(tag, "开始下载证书");
                                        }
                                    } else {
                                        reportError("移动联盟安全SDK证书-获取证书接口获取的证书下载地址为空");
                                    }
                                }
                            } catch (Exception e) {
                                LOG.e(e);
                            }
                        }
                        break;
                    }
                    case 0: { // 请求失败
                        LOG.E(tag, "证书请求下载地址接口请求失败");
                        reportError("移动联盟安全SDK证书-获取证书接口请求失败");
                        break;
                    }
                }
            }
        });
        LOG.E(tag, "证书请求下载地址：" + URL.appendURLParamNoSign(URL.URL_POSTAL_PEM_URL_GET));
        httpRequest.post(URL.appendURLParamNoSign(URL.URL_POSTAL_PEM_URL_GET), map);
    }

    private void startDownload(final String downloadUrl, final CertCallback callback) {
        Download download = new Download();
        // Writes to the file getCertPath checks first, so a finished download wins over the
        // bundled asset on later lookups.
        download.init(downloadUrl, CERT_DIR + CERT_FILE_NAME, 0, false, true);
        download.addDownloadListener(new Download.DownloadListener() {
            @Override
            public void onError(String path) {
                LOG.E(tag, "证书下载失败");
                reportError("移动联盟安全SDK证书下载失败");
            }

            @Override
            public void onProgress(DOWNLOAD_INFO info) {
            }

            @Override
            public void onFinish() {
                LOG.E(tag, "证书下载成功");
                // Both keys are written only on success, so a failed or interrupted download keeps
                // the old URL and the next request downloads again.
                SPHelperTemp.getInstance().setLong(CERT_REQUEST_TIME_KEY, System.currentTimeMillis()); //存储请求时间戳
                SPHelperTemp.getInstance().setString(CERT_DOWNLOAD_URL_KEY, downloadUrl);   //存储下载地址
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPause() {
            }
        });
        download.start();
    }

    public void reportError(String error) {
        reportSentryError(error, "");
    }

    /**
     * Logs locally, then sends the message at WARNING level under OAID_EXCEPTION_KEY; reportError
     * passes an empty logger.
     */
    public void reportSentryError(String error, String logger) {
        LOG.E(tag, "Sentry上报异常====" + "errorMsg:" + error + "==" + "logger:" + logger);
        SentryReporter.reportEvent(OAID_EXCEPTION_KEY, "WARNING", error, logger);
    }

    /**
     * 获取安全证书结果监听器
     */
    public interface CertCallback {
        void onSuccess();
    }
}
