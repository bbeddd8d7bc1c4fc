/*
 * Styles a text color and an icon by member type: "1" is the normal tier, and any other non-empty
 * type gets a fixed highlight color and a visible badge. Null views or empty types are ignored,
 * except that setTextColorByType treats an empty type as normal.
 */
package app.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;

public class VipTextUtils {
    public static final String TYPE_NORMAL = "1";
    public static final String TYPE_VIP = "2";
    public static final String TYPE_SVIP = "3";

    /**
     * Empty or "1" gets normalColor; every other value, including unknown ones such as "9", gets
     * the fixed highlight color.
     */
    public static void setTextColorByType(TextView tv, String type, int normalColor) {
        if (tv == null) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            tv.setTextColor(normalColor);
        } else {
            if (type.equals(TYPE_NORMAL)) {
                tv.setTextColor(normalColor);
            } else {
                tv.setTextColor(Color.parseColor("#FFE8554d"));
            }
        }
    }

    /**
     * Unlike setTextColorByType, an empty type leaves the current colors untouched.
     */
    public static void setTextColorByTypeState(TextView tv, String type, ColorStateList colorStateList) {
        if (tv == null || TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals(TYPE_NORMAL)) {
            tv.setTextColor(colorStateList);
        } else {
            tv.setTextColor(Color.parseColor("#FFE8554d"));
        }
    }

    /**
     * Acts only on ImageView: "1" hides it, "2" shows vip_list, and any other non-empty value,
     * including "3", shows svip_list.
     */
    public static void setVipIcon(View vip, String type) {
        if (vip == null || TextUtils.isEmpty(type)) {
            return;
        }
        if (vip instanceof ImageView) {
            if (type.equals(TYPE_NORMAL)) {
                vip.setVisibility(View.GONE);
            } else {
                vip.setVisibility(View.VISIBLE);
                if (type.equals(TYPE_VIP)) {
                    ((ImageView) vip).setImageResource(R.drawable.vip_list);
                } else {
                    ((ImageView) vip).setImageResource(R.drawable.svip_list);
                }
            }
        }
    }
}
