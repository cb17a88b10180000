/*
 * Shows a full-screen, centered popup listing coupons; each row gives the amount, name, usage
 * threshold and expiry date. Row taps go through the adapter's item click to the listener set with
 * setListener, and the close icon dismisses the popup.
 */
package com.bradavia.jpys.utils.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.MainPopBean;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.List;

/**
 * 首页优惠券弹窗：点击一张券领取。
 */
public class MainCouponPop extends PopupWindow {

    private BaseRecyclerAdapter.OnItemClickListener listener;

    /**
     * The last argument makes the popup focusable, and both sizes are MATCH_PARENT, so it covers
     * the window.
     */
    public MainCouponPop(Context context, List<MainPopBean> coupons) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_main_coupon, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        View view = getContentView();
        RecyclerView rcy_coupon = (RecyclerView) view.findViewById(R.id.rcy_coupon);
        RecyManager.setBase(context, rcy_coupon, 10);
        BaseRecyclerAdapter<MainPopBean> adapter = new BaseRecyclerAdapter<MainPopBean>(context, R.layout.item_main_coupon) {
            @Override
            public void convert(BaseRecyclerHolder holder, MainPopBean coupon, int position, boolean isScrolling) {
                holder.setText(R.id.tv_couponAmt, "¥" + StringUtil.getIntOrDoubleString(coupon.getSubAmt()));
                holder.setText(R.id.tv_couponName, StringUtil.filterNullPointerException(coupon.getTitle()));
                // The threshold unit is 件 when the coupon type is "03" and 元 otherwise. A type
                // "03" coupon therefore reads 满…件可用 and any other reads 满…元可用, with the amount
                // formatted by getIntOrDoubleString.
                holder.setText(R.id.tv_couponLimit, "满" + StringUtil.getIntOrDoubleString(coupon.getLimitAmt())
                        + ("03".equals(coupon.getCouponsType()) ? "件" : "元") + "可用");
                holder.setText(R.id.tv_couponDate, "有效期至" + StringUtil.filterNullPointerException(coupon.getEndDate()));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View v, int position) {
                // The listener is read at click time, so setListener may be called after
                // construction; until then taps are ignored.
                if (listener != null) {
                    listener.onItemClick(parent, v, position);
                }
            }
        });
        // The popup keeps no reference to the adapter, so the coupon list is fixed once it is
        // built.
        adapter.setData(coupons);
        rcy_coupon.setAdapter(adapter);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showPop(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
