/*
 * Shows a dialog at 70% of the screen's width with a name and a phone number. The left button only
 * closes it. The right button places a call straight to tel through ACTION_CALL, but only after
 * PermissionsUtils reports the phone permission as held and CALL_PHONE is granted; otherwise it
 * shows a toast.
 */
package com.bradavia.jpys.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.utils.system.PermissionsUtils;
import com.bradavia.jpys.utils.view.ToastUtils;

public class Dialog_Call {
    private Activity activity;
    private String name,tel;

    public Dialog_Call(Activity activity, String name, String tel){
        this.activity = activity;
        this.name = name;
        this.tel = tel;

    }

    public void showDialog(){
        Dialog dialog = new Dialog(activity,R.style.MyDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_call, null);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Only the width is changed; the height stays as the window's attributes already have it.
        p.width = (int)(d.getWidth() * 0.7);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(contentView);
        TextView tv_right = (TextView) contentView.findViewById(R.id.tv_right);
        TextView tv_left = (TextView) contentView.findViewById(R.id.tv_left);
        TextView tv_name = (TextView) contentView.findViewById(R.id.tv_name);
        TextView tv_tel = (TextView) contentView.findViewById(R.id.tv_tel);

        tv_name.setText(name);
        tv_tel.setText(tel);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Two checks guard the call. If PermissionsUtils fails, a toast appears and the dialog
        // stays open. If CALL_PHONE is not granted, the dialog is already dismissed and the method
        // returns with no toast and no call.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先检查拨号权限
                if (new PermissionsUtils(activity).phone()) {
                    //关闭dialog
                    dialog.dismiss();
                    //直接拨打电话的意图
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    //未授予拨号权限时不拨打
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    activity.startActivity(intent);
                }else{
                    ToastUtils.showToast("未打开权限");
                }
            }
        });

    }
}
