package com.bradavia.jpys.utils.text;

import android.widget.TextView;

public class StringUtil {

    private static final StringUtil QTY = new StringUtil();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**null 显示为空串*/
    public static String filterNullPointerException(String str) {
        return str == null ? "" : str;
    }

    /**数量：measureFlag 为 "1"（称重）时保留两位小数，否则取整；返回值可接着写下一个数量*/
    public static StringUtil setQtyText(TextView tv, String measureFlag, double qty) {
        tv.setText("1".equals(measureFlag) ? String.valueOf(MathUtil.getDouble2(qty)) : String.valueOf(MathUtil.doubleToInt(qty)));
        return QTY;
    }

    public StringUtil setQtyText1(TextView tv, String measureFlag, double qty) {
        return setQtyText(tv, measureFlag, qty);
    }
}
