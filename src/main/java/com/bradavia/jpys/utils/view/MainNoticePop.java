/*
 * Shows a full-screen, focusable popup centered on the parent's window with a notice's title and
 * content; the tv_know button dismisses it.
 */
package com.bradavia.jpys.utils.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.MainPopBean;

/**
 * 首页公告弹窗。
 */
public class MainNoticePop extends PopupWindow {

    /**
     * The notice is read once, here, so later changes to the bean do not reach the popup; notice
     * must not be null.
     */
    public MainNoticePop(Context context, MainPopBean notice) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_main_notice, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.tv_noticeTitle)).setText(notice.getTitle());
        ((TextView) view.findViewById(R.id.tv_noticeContent)).setText(notice.getContent());
        view.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showPop(View parent) {
        // Gravity.CENTER with zero offsets centres the popup; parent only supplies the window.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
