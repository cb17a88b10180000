/*
 * Opens the system settings page for this app's own package, where the user can switch on location
 * access by hand; no permission is requested here and no result is awaited.
 */
package com.bradavia.jpys.utils.system;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 定位权限：打开本应用的设置页，由用户手动开启。
 */
public class PermissionLocation {

    public static void goToLocationPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
