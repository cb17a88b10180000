/*
 * Lists the store's unused coupons, with the amount, the minimum needed, the coupon number and the
 * valid period of each. CouponPresenter loads them and calls back through ICouponView, and this
 * activity switches between the list and a no-find view whose tap loads them again.
 */
package com.bradavia.jpys.ui.coupon;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Coupon;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

/**
 * 优惠券：门店未使用的优惠券。
 */
public class Act_Coupon extends BaseMvpActivity<ICouponView, CouponPresenter> implements ICouponView {

    private RecyclerView rcv_coupon;
    private BaseRecyclerAdapter<Coupon> adapter;

    @Override
    public CouponPresenter initPresenter() {
        return new CouponPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_coupon;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("优惠券");
        rcv_coupon = (RecyclerView) findViewById(R.id.rcv_coupon);
        RecyManager.setBase(this, rcv_coupon, 10);
        adapter = new BaseRecyclerAdapter<Coupon>(this, R.layout.adapter_coupon) {
            @Override
            public void convert(BaseRecyclerHolder holder, Coupon coupon, int position, boolean isScrolling) {
                // The same minimum amount is used in both wordings below.
                String limit = StringUtil.getIntOrDoubleString(coupon.getLimitAmt());
                // Coupon type "03" shows the minimum as a count of items (件); every other type
                // shows it as an amount in yuan (元). The start and end dates are cut by
                // StringUtil.splitTime.
                holder.setText(R.id.tv_subAmt, "￥" + StringUtil.getIntOrDoubleString(coupon.getSubAmt()))
                        .setText(R.id.tv_limitAmt, "03".equals(coupon.getCouponsType()) ? "满" + limit + "件可用" : "满" + limit + "元可用")
                        .setText(R.id.tv_couponsNo, "券号：" + coupon.getCouponsNo())
                        .setText(R.id.tv_date, "有效期：" + StringUtil.splitTime(coupon.getStartDate()) + "至" + StringUtil.splitTime(coupon.getEndDate()));
            }
        };
        rcv_coupon.setAdapter(adapter);
        // The first load shows the loading dialog; the retry from the no-find view does not.
        presenter.getUnusedCoupons(true);
    }

    @Override
    public void showLoading() {
        bShowLoading(true, "正在加载...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void setCoupons(List<Coupon> coupons) {
        // Shows the list again in case noFind hid it earlier.
        rcv_coupon.setVisibility(View.VISIBLE);
        adapter.setData(coupons);
        bHideNofindLoading();
    }

    @Override
    public void noFind() {
        rcv_coupon.setVisibility(View.GONE);
        // Tapping the no-find view asks for the coupons again, without the loading dialog.
        bShowNoFind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getUnusedCoupons(false);
            }
        });
    }
}
