package com.torbedor.iReader.tools;

public class aa_2 {

    /**
     * 为 null 或空串
     */
    public static boolean c(String str) {
        return TextUtil.isEmpty(str);
    }
}
