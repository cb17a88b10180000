/*
 * Lets the user pick one coupon on the settlement page. The constructor fixes the goods count and
 * payable amount that coupons are checked against; showDialog lists the coupons, marks each usable
 * or not through canUse, and reports the choice to ISelectCoupon. A usable row or the no-coupon
 * button dismisses the dialog and calls back, with null meaning no coupon; cancel only dismisses,
 * so the caller hears nothing.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Coupon;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.List;

/**
 * 结算页选择优惠券：满足金额（couponsType 03 为件数）够了的券才能选，也可以不使用优惠券。
 */
public class Dialog_SelectCoupon {

    private Activity activity;
    private ISelectCoupon iSelectCoupon;
    /**
     * Quantity that type-03 coupons are measured against; a double so it compares directly with
     * getLimitAmt.
     */
    private double goodsCount;
    private double payMoney;
    private List<Coupon> coupons;
    /**
     * Kept as a field because the row click listeners created in convert dismiss it.
     */
    private Dialog dialog;

    public Dialog_SelectCoupon(Activity activity, ISelectCoupon iSelectCoupon, double goodsCount, double payMoney, List<Coupon> coupons) {
        this.activity = activity;
        this.iSelectCoupon = iSelectCoupon;
        this.goodsCount = goodsCount;
        this.payMoney = payMoney;
        this.coupons = coupons;
    }

    public void showDialog() {
        dialog = new Dialog(activity, R.style.MyDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_selectcoupon, null);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.9);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(view);

        RecyclerView rcv_coupon = view.findViewById(R.id.rcv_coupon);
        RecyManager.setBase(activity, rcv_coupon, 10);
        BaseRecyclerAdapter<Coupon> adapter = new BaseRecyclerAdapter<Coupon>(activity, R.layout.adapter_selectcoupon) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Coupon coupon, int position, boolean isScrolling) {
                // Computed once per bound row and captured by the click listener, so the row's
                // text, colours and click behaviour all follow the same result.
                final boolean canUse = canUse(coupon);
                holder.setText(R.id.tv_couponAmt, "¥" + StringUtil.getIntOrDoubleString(coupon.getSubAmt()))
                        .setText(R.id.tv_couponLimit, "03".equals(coupon.getCouponsType())
                                ? "满" + StringUtil.getIntOrDoubleString(coupon.getLimitAmt()) + "件可用"
                                : "满¥" + StringUtil.getIntOrDoubleString(coupon.getLimitAmt()) + "可用")
                        .setText(R.id.tv_couponDate, "有效期至" + StringUtil.splitTime(coupon.getEndDate()))
                        .setText(R.id.tv_couponState, canUse ? "立即使用" : "未满足使用条件")
                        .setTextColor(R.id.tv_couponAmt, canUse ? R.color.themeCorlor : R.color.gray_999)
                        .setTextColor(R.id.tv_couponState, canUse ? R.color.themeCorlor : R.color.gray_999);
                // Unusable rows still take clicks, but they only show a toast and leave the dialog
                // open.
                holder.itemView.setOnClickListener(v -> {
                    if (!canUse) {
                        ToastUtils.showToast("未满足使用条件");
                        return;
                    }
                    // Dismissed before the callback, so the caller works with the dialog already
                    // closed.
                    dialog.dismiss();
                    iSelectCoupon.onSelectCoupon(coupon);
                });
            }
        };
        rcv_coupon.setAdapter(adapter);
        adapter.setData(coupons);

        view.findViewById(R.id.tv_noCoupon).setOnClickListener(v -> {
            dialog.dismiss();
            // Null tells the caller to use no coupon.
            iSelectCoupon.onSelectCoupon(null);
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
    }

    /**按件数的券比较商品件数，其它比较商品金额*/
    private boolean canUse(Coupon coupon) {
        // Reaching the limit exactly is enough: with a limit of 100, a payMoney of 100 is usable
        // and 99.5 is not. For type 03 the same test runs against goodsCount.
        return coupon.getLimitAmt() <= ("03".equals(coupon.getCouponsType()) ? goodsCount : payMoney);
    }

    /**
     * Callback for the chosen coupon; it receives null when the user picks no coupon.
     */
    public interface ISelectCoupon {
        void onSelectCoupon(Coupon coupon);
    }
}
