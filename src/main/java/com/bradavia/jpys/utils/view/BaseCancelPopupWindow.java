/*
 * Full-screen popup from layout pop_cancel offering a cancel entry and two other choices, and
 * reporting taps by position to one registered listener. The constructor inflates the layout,
 * wires the clicks, makes the window focusable and dismissable by outside touches, and dims the
 * host window; the dismiss listener restores full alpha. showPopupWindow centers the popup over a
 * parent view only when it is not already showing, and asks WindowUtil for a further dim. The
 * context must be an Activity, because alpha is changed through its Window.
 */
package com.bradavia.jpys.utils.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;

public class BaseCancelPopupWindow extends PopupWindow {

    private Context mContext;

    private View mConvertView;

    private RelativeLayout rlCancel;

    private TextView tvCancel, tvOne, tvTwo;

    /**
     * Null until setCancelOnClickListener is called; taps before then do nothing.
     */
    private BtnClickListener onClickListener;

    /**
     * Positions are 0 for tv_cancel, 1 for tv_one and 2 for tv_two.
     */
    public interface BtnClickListener {
        public void onBtnClickListener(int position);
    }

    public void setCancelOnClickListener(BtnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @SuppressLint("InflateParams")
    public BaseCancelPopupWindow(Context context) {
        super(context);
        mContext = context;
        // 载入popupwindow的布局文件
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.pop_cancel, null);
        setContentView(mConvertView);

        rlCancel = (RelativeLayout) mConvertView.findViewById(R.id.rl_cancel);
        tvCancel = (TextView) mConvertView.findViewById(R.id.tv_cancel);
        tvOne = (TextView) mConvertView.findViewById(R.id.tv_one);
        tvTwo = (TextView) mConvertView.findViewById(R.id.tv_two);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow可获得焦点
        setFocusable(true);
        // 设置PopupWindow以外可点击
        setOutsideTouchable(true);

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        // Tapping rl_cancel dismisses without calling the listener, while the three text views
        // call the listener and do not dismiss, so closing after a choice is up to the listener.
        rlCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBtnClickListener(0);
                }
            }
        });
        tvOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBtnClickListener(1);
                }
            }
        });
        tvTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBtnClickListener(2);
                }
            }
        });

        update();

        // 设置PopupWindow背景颜色,透明
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The host window is dimmed as soon as the popup is built, before it is shown; only
        // dismissal sets alpha back to 1.
        setBackgroundAlpha(0.7f);

    }

    private void setBackgroundAlpha(float alpha) {
        // The cast throws ClassCastException if the popup was built with a non-Activity context.
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    /**
     * 显示popupWindow
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // The guard keeps a repeated call from showing again or re-applying the dim.
        if (!this.isShowing()) {
            // 居中显示popupwindow
            showAtLocation(parent, Gravity.CENTER, 0, 0);
            // A second dim of 0.3 is requested through WindowUtil when shown; restoring on dismiss
            // goes through this class's own setter.
            WindowUtil.setBackgroundAlpha((Activity)mContext, 0.3f);
        }
    }

    /**
     * Only delegates to super; the alpha reset happens in the dismiss listener set in the
     * constructor.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
