/*
 * Holds one reading-preference category (id, display name, icon resource, sort index) with its
 * list of selectable tags and several UI flags, while the nested PreferItem holds one tag.
 * PreferenceSync builds these from PrefConfig and uploads only checked categories and their
 * selected tags. PreferenceUtil sets the checked and selected flags back from saved names.
 */
package com.vellelor.iReader.ui.activity.SelectBook.preference;

import java.util.List;

public class PreferCategory {
    private int categoryId;
    private String name;
    private int iconRes;
    /**
     * May be null, as when PreferenceSync.buildItems rejects its arrays; clearSelections and
     * uploadCategories both check for that before iterating.
     */
    private List<PreferItem> items;
    private boolean expanded;
    /**
     * Only categories with this flag set are written by PreferenceSync.uploadCategories; the
     * others are skipped entirely.
     */
    private boolean checked;
    private int weight;
    /**
     * Sent as the category's "id" in the uploaded preferId array; defaultCategories fills it from
     * PrefConfig.categoryCodes.
     */
    private int sortIndex;
    private boolean open;

    public int getSortIndex() {
        return sortIndex;
    }

    public PreferCategory() {
    }

    /**
     * The item list is stored as passed, so later changes to that list show up in this category.
     */
    public PreferCategory(int categoryId, String name, List<PreferItem> items, int iconRes, int sortIndex) {
        this.categoryId = categoryId;
        this.name = name;
        this.items = items;
        this.iconRes = iconRes;
        this.sortIndex = sortIndex;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public List<PreferItem> getItems() {
        return items;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public static class PreferItem {
        private int itemId;
        private String name;
        /**
         * Marks the tag for upload and is set to true by PreferenceUtil.applySelections when a
         * saved tag name matches.
         */
        private boolean selected;
        private boolean isDefault;

        public int getItemId() {
            return itemId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault;
        }

        public PreferItem(int itemId, String name) {
            this.itemId = itemId;
            this.name = name;
        }

    }

    /**
     * Resets only the items' selected flags; the category's own checked, expanded and open flags
     * keep their values.
     */
    public void clearSelections() {
        if (items != null) {
            for (PreferItem item : items) {
                if (item != null) {
                    item.setSelected(false);
                }
            }
        }
    }
}
