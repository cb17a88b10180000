/*
 * Offers the UnionPay pay ways in a bottom sheet over a dimmed page and reports the tapped way
 * through BtnClickListener. Showing the sheet lowers the page alpha, and the dismiss listener
 * restores it.
 */
package com.bradavia.jpys.utils.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bradavia.jpys.R;

/**
 * 银联支付方式：云闪付 10，支付宝 11，微信 12，全民付 13，选中后回调对应的 payWay
 */
public class CupPayPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    private BtnClickListener btnClickListener;

    public interface BtnClickListener {
        void onBtnClickListener(int payWay);
    }

    public void setBtnClickListener(BtnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public CupPayPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        View convertView = LayoutInflater.from(activity).inflate(R.layout.pop_cuppay, null);
        setContentView(convertView);
        convertView.findViewById(R.id.tv_usf).setOnClickListener(this);
        convertView.findViewById(R.id.tv_cupAlipay).setOnClickListener(this);
        convertView.findViewById(R.id.tv_cupWxpay).setOnClickListener(this);
        convertView.findViewById(R.id.tv_qmf).setOnClickListener(this);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every dismissal passes through here, including outside taps and the back key, so the
        // page is always undimmed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.setBackgroundAlpha(CupPayPopupWindow.this.activity, 1.0f);
            }
        });
    }

    /**
     * 在页面底部弹出；parent 可以是没有加到页面上的布局，窗口取自页面本身
     */
    public void showPopupWindow(View parent) {
        // The guard stops a second call from showing the sheet twice or dimming the page again
        // while it is open.
        if (!isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            WindowUtil.setBackgroundAlpha(activity, 0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 10 is the default, so tv_usf and any other id fall through to it. A tap on tv_cupWxpay,
        // for example, gives 12.
        int payWay = 10;
        if (id == R.id.tv_cupAlipay) {
            payWay = 11;
        } else if (id == R.id.tv_cupWxpay) {
            payWay = 12;
        } else if (id == R.id.tv_qmf) {
            payWay = 13;
        }
        // A choice does not dismiss the sheet, and with no listener set the tap is ignored.
        if (btnClickListener != null) {
            btnClickListener.onBtnClickListener(payWay);
        }
    }
}
