/*
 * Two screen helpers: the display width in pixels, and dimming an activity's whole window through
 * its alpha.
 */
package com.bradavia.jpys.utils.view;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class WindowUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**弹窗时调暗页面背景，1.0f 为恢复*/
    public static void setBackgroundAlpha(Activity activity, float alpha) {
        // The change only takes effect through setAttributes; 0 is fully transparent and 1 is
        // opaque.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }
}
