/*
 * Moves the user's reading preferences between the app and the server, with a per-device cache
 * file as a fallback. uploadCategories turns checked categories into two JSON strings and hands
 * them to savePreference, which posts them through uploadPreference when there is a network and a
 * signed-in user, and otherwise writes them to the cache file. restorePendingPreference later
 * posts that cached pair and deletes the file only after a reply with code "0".
 * fetchSelectedCategories asks the server for the saved selection, and defaultCategories builds
 * the starting category list from PrefConfig.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.SelectBook.preference.PreferCategory.PreferItem;
import com.vellelor.xincao.lianyue.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.DeviceIdUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import files.FileUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 偏好设置的同步类
 * Read and write preference from and to server
 */
public class PreferenceSync {
    /**
     * Built once when the class loads from the cache directory, the MD5 of the device id and a
     * fixed suffix, so each device has its own pending-upload file and the path stays the same
     * while the process runs.
     */
    public static String cacheFilePath = PATH.getCacheDir() + MD5.getMD5(DeviceIdUtil.getDeviceId(APP.getAppContext())) + "upsk71";

    public static void savePreference(String preferStr, OnHttpEventListener listener, String preferIds) {
        // Net type -1 or an empty user name means nothing is posted; the pair is stored under the
        // "prefer" and "preferId" keys that restorePendingPreference reads back.
        if (Device.getNetType() == -1 || StringUtil.isEmpty(Account.getInstance().getUserName())) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("prefer", preferStr);
                jsonObj.put("preferId", preferIds);
            } catch (JSONException e) {
                // A JSONException is only logged and the object is still written.
                LOG.e(e);
            }
            Util.writeString(cacheFilePath, jsonObj.toString());
        } else {
            // HttpChannel always receives a listener; a null one is replaced by a listener that
            // ignores every event.
            if (listener == null) {
                listener = new OnHttpEventListener() {
                    @Override
                    public void onHttpEvent(int id, Object param) {
                    }
                };
            }
            uploadPreference(preferStr, preferIds, new HttpChannel(listener));
        }
    }

    // 查询自己关注的类型标签ID
    public static void fetchSelectedCategories(OnHttpEventListener listener) {
        // Credentials are read from the Account singleton at call time; the reply goes only to the
        // supplied listener, and nothing here parses or caches it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_name", Account.getInstance().getUserName());
        params.put("zyeid", Account.getInstance().getZyeid());
        params.put("zysid", Account.getInstance().getZysid());
        new HttpChannel(listener).get(URL.URL_GET_SELECTED_CLASSFY_V7800, params);
    }

    // 由 id 与名称数组构建条目，数组为空或长度不一致时返回 null
    private static List<PreferItem> buildItems(int[] ids, String[] tags) {

        if (ids == null || tags == null || ids.length == 0 || ids.length != tags.length) {
            return null;
        }

        List<PreferItem> items = new ArrayList<>();
        // Pairs ids[i] with tags[i] by position, so both arrays must list the same tags in the
        // same order.
        for (int i = 0; i < ids.length; i++) {
            items.add(new PreferItem(ids[i], tags[i]));
        }
        return items;
    }

    /**
     * 默认偏好数据
     */
    public static ArrayList<PreferCategory> defaultCategories() {
        // 动画
        PreferCategory cartoon = new PreferCategory(8, PrefConfig.categoryNames[0], buildItems(PrefConfig.comicSortId, PrefConfig.comicCategoryNames),
                R.drawable.prefere_cartoon, PrefConfig.categoryCodes[0]);

        // 出版
        PreferCategory publish = new PreferCategory(4, PrefConfig.categoryNames[1], buildItems(PrefConfig.bookCategoryId, PrefConfig.articleCategoryNames),
                R.drawable.prefere_publish, PrefConfig.categoryCodes[1]);

        // 男生
        PreferCategory boy = new PreferCategory(1, PrefConfig.categoryNames[2], buildItems(PrefConfig.frequencyNameId, PrefConfig.channelCategoryNames),
                R.drawable.prefere_boy, PrefConfig.categoryCodes[2]);
        // 影视
        PreferCategory media = new PreferCategory(16, PrefConfig.categoryNames[3], buildItems(PrefConfig.linyuTypeId, PrefConfig.linyuTypeSub),
                R.drawable.prefere_media, PrefConfig.categoryCodes[3]);
        // 女生
        PreferCategory girl = new PreferCategory(2, PrefConfig.categoryNames[4], buildItems(PrefConfig.readerTagId, PrefConfig.readerTagName),
                R.drawable.prefere_girl, PrefConfig.categoryCodes[4]);
        // The list order is 8, 4, 1, 16, 2, matching indexes 0 to 4 of PrefConfig.categoryNames
        // and categoryCodes; a category's items are null when its id and name arrays are empty or
        // differ in length.
        ArrayList<PreferCategory> categories = new ArrayList<>();

        categories.add(cartoon);
        categories.add(publish);
        categories.add(boy);
        categories.add(media);
        categories.add(girl);

        return categories;
    }

    /**
     * 上传偏好
     */
    public static void uploadCategories(ArrayList<PreferCategory> categories, OnHttpEventListener listener) {
        // A null list sends nothing and leaves any cached pair untouched; an empty list still
        // reaches savePreference with "{}" and "[]".
        if (categories == null) {
            return;
        }

        // json maps each checked category name to an object keyed by its selected tag names with
        // empty objects as values, and jsonArray lists {id: sortIndex, children: [{id: itemId,
        // children: []}]}. For a checked category "A" with sortIndex 3 and selected tag "x" with
        // id 7, the strings are {"A":{"x":{}}} and [{"id":3,"children":[{"id":7,"children":[]}]}].
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (PreferCategory category : categories) {
            if (!category.isChecked()) {
                continue;
            }
            try {
                JSONObject jsonObj = new JSONObject();
                JSONObject itemJsonObj = new JSONObject();
                // The name is attached before tags are added, so a checked category with no
                // selected tags still appears as an empty object and as an entry with empty
                // children.
                json.put(category.getName(), jsonObj);


                JSONArray jsonArray2 = new JSONArray();
                if (category.getItems() != null) {
                    for (PreferItem item : category.getItems()) {
                        if (item != null &&  item.isSelected()) {
                            JSONObject tmpJsonObj = new JSONObject();
                            jsonObj.put(item.getName(), tmpJsonObj);

                            JSONObject jsonObj2 = new JSONObject();
                            jsonObj2.put("id", item.getItemId());
                            jsonObj2.put("children", new JSONArray());
                            jsonArray2.put(jsonObj2);
                        }
                    }
                }
                itemJsonObj.put("id", category.getSortIndex());
                itemJsonObj.put("children", jsonArray2);
                jsonArray.put(itemJsonObj);
            } catch (JSONException e) {
                // A failure is logged and skips only the rest of that category; entries already
                // added to json and jsonArray stay.
                LOG.e(e);
            }
        }

        savePreference(json.toString(), listener, jsonArray.toString());
    }

    /**
     * 上传本地缓存的偏好，成功后删除缓存文件
     */
    public static void restorePendingPreference() {
        // Returns quietly when there is no cached pair or when posting is not possible, so the
        // file stays for a later call.
        String str = Util.readString(cacheFilePath);
        if (TextUtils.isEmpty(str)) {
            return;
        }

        if (Device.getNetType() == -1 || StringUtil.isEmpty(Account.getInstance().getUserName())) {
            return;
        }

        try {
            JSONObject obj =  new JSONObject(str);
            String prefer = obj.optString("prefer");
            String preferId = obj.optString("preferId");

            // The callback acts only on event id 5, parsing its payload as a JSON string; the
            // cache file is deleted only when "code" is "0", so any other reply keeps the pair for
            // another attempt.
            uploadPreference(prefer, preferId, new HttpChannel(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(int id, Object param) {
                    if (id == 5) {
                        String s = (String) param;
                        try {
                            JSONObject jsonObj = new JSONObject(s);
                            if ("0".equals(jsonObj.optString("code"))) {
                                FileUtil.deleteFile(cacheFilePath);
                            }
                        } catch (JSONException e) {
                            LOG.e(e);
                        }
                    }
                }
            }));
        } catch (Exception e) {
            // A cached string that is not valid JSON is only logged and the file is kept.
            LOG.e(e);
        }
    }

    /**
     * @param preferStr 内容格式是json字符串
     */
    private static void uploadPreference(String preferStr, String preferId, HttpChannel listener) {
        // Query parameters are act=set, the user name and the signing fields added by
        // AccountSignUtil; they go into the URL, while the two preference strings go into a
        // URL-encoded body.
        Map<String, String> params = new HashMap<>();
        params.put("act", "set");
        params.put("usr", Account.getInstance().getUserName());
        com.torbedor.iReader.account.AccountSignUtil.addSignParams(params);

        // url
        String url = URL.URL_UPLOAD_BOOK_CLASSFY_V71000 + Util.getUrledParamStr(params, "usr") + "&from=" + 1;

        // body
        ArrayMap<String, String> paramBody = new ArrayMap<>();
        paramBody.put("prefer", preferStr);
        paramBody.put("preferId", preferId);

        // The body is sent as UTF-8 bytes, which every Java platform supports; the
        // loading_category event is recorded only after post returns without throwing.
        try {
            String body = Util.getUrledParamStr(paramBody, "");
            listener.post(URL.appendURLParamNoSign(url), body.getBytes("UTF-8"));

            ArrayMap<String, String> eventMap = new ArrayMap<String, String>();
            eventMap.put("prefer", preferStr);
            BEvent.event("loading_category", eventMap);
        } catch (UnsupportedEncodingException e) {
            LOG.e(e);
        }
    }
}
