/*
 * Restores and changes selection state on the preference data and views. parseSelections reads the
 * name-keyed JSON that PreferenceSync.uploadCategories produces into a map of category name to tag
 * names, and applySelections applies that map to a category list, checking categories through
 * setCategoryChecked so the listener hears each change. findSelectedContainer and findCategoryById
 * are linear searches that return the first match or null.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.SelectBook.SelectCategoryFragment;
import com.vellelor.iReader.ui.activity.SelectBook.preference.PreferCategory.PreferItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 偏好设置工具类
 */
public class PreferenceUtil {
    public PreferenceUtil(){}

    /**
     * 获取 tag 为 true 的容器，没有则返回 null
     */
    public static SinglePrefContainer findSelectedContainer(SelectCategoryFragment fragment) {
        // Expects every child of the root view to be a SinglePrefContainer whose category layout
        // carries a Boolean tag; the search stops at the first match.
        SinglePrefContainer found = null;
        PrefRootView rootView = fragment.getPrefRootView();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            SinglePrefContainer container = (SinglePrefContainer) rootView.getChildAt(i);
            if ((Boolean) container.getCatgLayout().getTag()) {
                found = container;
                break;
            }
        }
        return found;
    }

    /**
     * 依据已选标签恢复分类及标签的选中状态
     *
     * @param listener Callback on category check changed
     */
    public static void applySelections(HashMap<String, List<String>> oldSelectedTags, ArrayList<PreferCategory> categories, CategorySelectListener listener) {
        // Only sets flags to true; categories and tags not named in the map keep whatever state
        // they already had.
        for (Map.Entry<String, List<String>> e : oldSelectedTags.entrySet()) {
            String categoryName = e.getKey();
            if (TextUtils.isEmpty(categoryName)) {
                continue;
            }

            List<PreferItem> children = null;
            // set category
            for (PreferCategory category : categories) {
                if (categoryName.equals(category.getName())) {
                    PreferenceUtil.setCategoryChecked(category, true ,listener);
                    children = category.getItems();
                }
            }

            // A null or empty tag list, which parseSelections stores for a category saved with no
            // tags, leaves the category checked with no tag selected.
            if (e.getValue() == null || e.getValue().size() <= 0) {
                continue;
            }

            // set category tags
            for (String tagName : e.getValue()) {
                // No category matched this name, so its tags have nothing to select.
                if (children == null) {
                    continue;
                }
                for (PreferItem item : children) {
                    if (tagName.equals(item.getName())) {
                        item.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Set category checked / unchecked
     *
     * @param listener Callback on category check changed
     */
    public static void setCategoryChecked(PreferCategory category, boolean checked, CategorySelectListener listener) {
        // The flag is set before the listener runs, so the callback sees the new state; listener
        // must not be null.
        category.setChecked(checked);
        if (checked) {
            listener.onCategorySelected(category.getCategoryId());
        } else {
            listener.onCategoryUnselected(category.getCategoryId());
        }
    }

    /**
     * Returns the first category with this id, or null when none matches.
     */
    public static PreferCategory findCategoryById(int categoryId, List<PreferCategory> categories) {
        for (PreferCategory category : categories) {
            if (category.getCategoryId() == categoryId) {
                return category;
            }
        }
        return null;
    }

    /**
     * Only names in PrefConfig.categoryNames are read; for index i, the first
     * channelCategoryNames.length names of PrefConfig.tagNames at the same index are checked as
     * keys with object values. A present non-empty object yields that list, an empty object yields
     * null, and a missing name adds nothing. For {"A":{"x":{}}}, with "A" at index i and "x" among
     * those names, the map gets "A" -> ["x"].
     */
    public static void parseSelections(JSONObject jsonObj, HashMap<String, List<String>> oldSelectedTags) {
        for (int i = 0; i < PrefConfig.categoryNames.length; i++) {
            JSONObject childJsonObj = jsonObj.optJSONObject(PrefConfig.categoryNames[i]);
            if (childJsonObj != null) {
                if (childJsonObj.length() > 0) {
                    ArrayList<String> tmpArray = new ArrayList<>();
                    for (int j = 0; j < PrefConfig.channelCategoryNames.length; j++) {
                        String[] genres = (String[]) PrefConfig.tagNames.get(i);
                        JSONObject v = childJsonObj.optJSONObject(genres[j]);
                        if (v != null) {
                            tmpArray.add(genres[j]);
                        }

                    }
                    oldSelectedTags.put(PrefConfig.categoryNames[i], tmpArray);
                } else {
                    oldSelectedTags.put(PrefConfig.categoryNames[i], null);
                }
            }
        }
    }
}
