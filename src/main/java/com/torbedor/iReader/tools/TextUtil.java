/*
 * Empty means null or zero length; whitespace-only strings count as non-empty.
 */
package com.torbedor.iReader.tools;

public class TextUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
