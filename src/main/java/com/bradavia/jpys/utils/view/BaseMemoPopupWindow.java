/*
 * A bottom popup holding a memo field that keeps its last confirmed value through cancels.
 * Confirming stores the trimmed input and reports 1; cancelling writes the stored memo back into
 * the field and reports 0. Without a listener, a click only updates the field or the stored memo.
 * showPopupWindow shows the popup once and dims the activity window.
 */
package com.bradavia.jpys.utils.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bradavia.jpys.R;

/**
 * 订单备注：底部弹出的输入框，取消（回调 0）恢复上次确定的备注，确定回调 1，由调用者关闭；getMemoStr 为输入框中的备注。
 */
public class BaseMemoPopupWindow extends PopupWindow {

    private Activity activity;
    private EditText et_memo;
    /**
     * The last confirmed memo, empty at first; cancel writes it back, dropping any edits made
     * since the last confirm.
     */
    private String sureMemo = "";
    private BtnClickListener onClickListener;

    public interface BtnClickListener {
        void onBtnClickListenr(int postion);
    }

    public void setOnClickListener(BtnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public BaseMemoPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_memo, null);
        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable lets the memo field take keyboard input; with a background drawable and
        // outside-touchable set, a touch outside dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Resizing for the soft keyboard keeps the input above the keyboard.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        et_memo = (EditText) contentView.findViewById(R.id.et_memo);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_memo.setText(sureMemo);
                if (onClickListener != null) {
                    onClickListener.onBtnClickListenr(0);
                }
            }
        });
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memo is stored before the callback, so a listener that reads it afterwards
                // sees the confirmed text.
                sureMemo = getMemoStr();
                if (onClickListener != null) {
                    onClickListener.onBtnClickListenr(1);
                }
            }
        });
    }

    public String getMemoStr() {
        // The text is trimmed, so input made only of spaces reads as "".
        return et_memo.getText().toString().trim();
    }

    /**
     * 显示在页面底部，并调暗页面背景
     */
    public void showPopupWindow(View parent) {
        // The check stops a second call from showing the popup twice and dimming the background
        // again.
        if (!isShowing()) {
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            WindowUtil.setBackgroundAlpha(activity, 0.5f);
        }
    }
}
