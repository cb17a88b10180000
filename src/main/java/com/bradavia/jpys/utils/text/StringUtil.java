package com.bradavia.jpys.utils.text;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**null 显示为空串*/
    public static String filterNullPointerException(String str) {
        return str == null ? "" : str;
    }
}
