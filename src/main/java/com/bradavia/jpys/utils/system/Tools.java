/*
 * Holds one shared Gson instance and opens activities. Arguments travel inside a single Bundle
 * extra named "bundle", so the opened page must read them under that key.
 */
package com.bradavia.jpys.utils.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

public class Tools {

    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }

    /**打开页面，参数放在 "bundle" 里*/
    public static void openActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        // Without a bundle, the intent carries no extra at all.
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        activity.startActivity(intent);
    }
}
