/*
 * Formats today's date and shows a date picker. The picked date is written as yyyy-MM-dd text into
 * a TextView and then passed to a listener together with the caller's type.
 * createStartAndEndTimePick sets the picker's starting date and its bounds by turning text into
 * timestamps through DateUtils.getDateTimestamp, so every date string given to it must be in a
 * form that method parses.
 */
package com.bradavia.jpys.utils.system;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.TextView;

import com.bradavia.jpys.utils.text.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期文字（yyyy-MM-dd）与起止日期的选择。
 */
public class DateUtil {

    /**
     * Callback for createStartAndEndTimePick; by the time it runs, the TextView already shows the
     * picked text.
     */
    public interface OnDateSelectListener {
        /**type 为打开选择框时给的 type（0 开始日期，1 结束日期）*/
        void ondataSelectSuccessd(int type, String date);
    }

    /**今天，yyyy-MM-dd*/
    public static String getNowDate_24() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 选择一个日期，从 date 开始；minDate、maxDate 为空串时不限。选好后写进 textView，再告诉 listener。
     * withTime 时日期后带时刻：开始日期 00:00:00，结束日期 23:59:59。
     */
    public static void createStartAndEndTimePick(final int type, Activity activity, final OnDateSelectListener listener,
                                                 String date, String minDate, String maxDate,
                                                 final boolean withTime, boolean cancelable, final TextView textView) {
        // The picker starts on the current date and moves to date only when date is given; date
        // text that cannot be parsed becomes timestamp 0.
        Calendar c = Calendar.getInstance();
        if (!StringUtil.isEmpty(date)) {
            c.setTimeInMillis(DateUtils.getDateTimestamp(date));
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, day) -> {
            // The picker's month is zero-based, so it is shifted by one; for example month 0, day
            // 5 gives "-01-05" after the padded year.
            String picked = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
            if (withTime) {
                // Type 0 counts as a start and gets the first second of the day, and any other
                // type gets the last second, so a start and end pair covers whole days.
                picked += type == 0 ? " 00:00:00" : " 23:59:59";
            }
            textView.setText(picked);
            listener.ondataSelectSuccessd(type, picked);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Each bound is applied only when given, as the timestamp of its parsed text.
        if (!StringUtil.isEmpty(minDate)) {
            dialog.getDatePicker().setMinDate(DateUtils.getDateTimestamp(minDate));
        }
        if (!StringUtil.isEmpty(maxDate)) {
            dialog.getDatePicker().setMaxDate(DateUtils.getDateTimestamp(maxDate));
        }
        // cancelable decides whether the back key can close the dialog without a pick, in which
        // case neither the TextView nor the listener is touched.
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
