package com.bradavia.jpys.utils.view;

import android.widget.Toast;

import com.bradavia.jpys.MyApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(MyApplication.instance, msg, Toast.LENGTH_SHORT).show();
    }
}
