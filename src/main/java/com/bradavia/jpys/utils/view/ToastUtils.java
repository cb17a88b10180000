/*
 * Shows short toasts in two forms: a plain system toast through the application object, and a
 * centered custom view from R.layout.toast_self with an icon and optional text.
 */
package com.bradavia.jpys.utils.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavia.jpys.MyApplication;
import com.bradavia.jpys.R;

public class ToastUtils {

    /**
     * Uses MyApplication.instance rather than a caller's context, so it works where no activity is
     * at hand, provided that instance has been set.
     */
    public static void showToast(String msg) {
        Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT).show();
    }

    /**居中的图标提示：没有图标时显示成功图标，没有文字时只显示图标*/
    public static void showSelfToast(Context context, String msg, Drawable icon) {
        // Inflated with a null root, so the layout's root size attributes are not resolved against
        // any parent.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_self, null);
        ImageView iv_toast = (ImageView) view.findViewById(R.id.iv_toast);
        TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
        iv_toast.setImageDrawable(icon != null ? icon : ContextCompat.getDrawable(context, R.drawable.ic_toast_success));
        tv_toast.setText(msg);
        // Null and "" both hide the text, leaving only the icon.
        tv_toast.setVisibility(msg == null || msg.length() == 0 ? View.GONE : View.VISIBLE);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
