/*
 * Reads device and app facts: a UUID built from build properties, the installed version name, and
 * whether GPS or network location is switched on.
 */
package com.bradavia.jpys.utils.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import java.util.UUID;

public class SystemUtils {

    /**由设备信息生成的设备号*/
    public static String getUniquePsuedoID() {
        // After the fixed prefix come six digits, each the length of one build field modulo 10;
        // for example, a 12-character model name adds the digit 2. The hash of this string and the
        // hash of the fingerprint fill the UUID's two halves, so devices with equal fields get the
        // same id.
        String serial = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10);
        return new UUID(serial.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }

    public static String getAppVersonName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a version that could not be read.
            return "";
        }
    }

    /**
     * Returns the same value as getAppVersonName.
     */
    public static String getAppVerson(Context context) {
        return getAppVersonName(context);
    }

    public static boolean isLocServiceEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either of the two providers is enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
