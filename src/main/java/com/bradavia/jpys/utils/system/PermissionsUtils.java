/*
 * Checks the call permission for the given activity. If it is missing, it starts the system
 * request and reports false. The user's answer arrives later in the activity's permission-result
 * callback under REQUEST_PHONE.
 */
package com.bradavia.jpys.utils.system;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * 运行时权限：已授予返回 true，否则向用户申请并返回 false。
 */
public class PermissionsUtils {

    /**
     * Request code that the activity's permission-result callback matches to recognise the answer
     * about calling.
     */
    public static final int REQUEST_PHONE = 201;

    private final Activity activity;

    public PermissionsUtils(Activity activity) {
        this.activity = activity;
    }

    /**拨号权限*/
    public boolean phone() {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE);
        return false;
    }
}
