/*
 * Forwards emptiness checks to TextUtil, so both share one rule.
 */
package com.torbedor.iReader.tools;

public class StringUtil {

    /**
     * 为 null 或空串
     */
    public static boolean isEmpty(String str) {
        return TextUtil.isEmpty(str);
    }
}
