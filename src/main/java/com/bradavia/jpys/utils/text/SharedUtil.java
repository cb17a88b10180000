/*
 * A lazily created singleton over one private preferences file named "jpys", fetched from the
 * application instance on every call. A missing string reads as "" and a missing boolean as false,
 * so callers cannot tell an absent key from a saved empty or false value. Writes use apply, which
 * returns at once.
 */
package com.bradavia.jpys.utils.text;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradavia.jpys.MyApplication;

public class SharedUtil {

    private static SharedUtil sharedUtil;

    private SharedPreferences sp() {
        return MyApplication.instance.getSharedPreferences("jpys", Context.MODE_PRIVATE);
    }

    /**
     * synchronized keeps two threads from each creating an instance.
     */
    public static synchronized SharedUtil instance() {
        if (sharedUtil == null) {
            sharedUtil = new SharedUtil();
        }
        return sharedUtil;
    }

    public void saveString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return sp().getBoolean(key, false);
    }
}
