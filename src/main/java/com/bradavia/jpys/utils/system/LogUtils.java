/*
 * Writes info-level log lines under the fixed tag or a given one; through String.valueOf a null
 * message is logged as the text "null".
 */
package com.bradavia.jpys.utils.system;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "jpys";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
