/*
 * Turns date text into epoch milliseconds, picking the pattern by trimmed length: text longer than
 * 10 characters is read as date and time, anything else as a date only; null or unparsable text
 * gives 0.
 */
package com.bradavia.jpys.utils.system;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**"yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd" 转为毫秒时间戳，无法解析时为 0*/
    public static long getDateTimestamp(String date) {
        if (date == null) {
            return 0;
        }
        String pattern = date.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
