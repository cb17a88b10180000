package com.bradavia.jpys.ui.page;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.MainPopBean;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

/**
 * 领券中心：可领取的优惠券，点一张领取。
 */
public class Act_GetCoupon extends BaseMvpActivity<IGetCouponView, GetCouponPresenter> implements IGetCouponView {

    private BaseRecyclerAdapter<MainPopBean> adapter;
    private List<MainPopBean> coupons;

    @Override
    public GetCouponPresenter initPresenter() {
        return new GetCouponPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_page_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("领券中心");
        RecyclerView rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        RecyManager.setBase(this, rcv_list, 10);
        adapter = new BaseRecyclerAdapter<MainPopBean>(this, R.layout.item_main_coupon) {
            @Override
            public void convert(BaseRecyclerHolder holder, MainPopBean coupon, int position, boolean isScrolling) {
                holder.setText(R.id.tv_couponAmt, "¥" + StringUtil.getIntOrDoubleString(coupon.getSubAmt()));
                holder.setText(R.id.tv_couponName, StringUtil.filterNullPointerException(coupon.getTitle()));
                holder.setText(R.id.tv_couponLimit, "满" + StringUtil.getIntOrDoubleString(coupon.getLimitAmt())
                        + ("03".equals(coupon.getCouponsType()) ? "件" : "元") + "可用");
                holder.setText(R.id.tv_couponDate, "有效期至" + StringUtil.filterNullPointerException(coupon.getEndDate()));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                presenter.getCouponsByBatchNo(coupons.get(position).getBatchNo());
            }
        });
        rcv_list.setAdapter(adapter);
        presenter.searchCouponBatch();
    }

    @Override
    public void setCoupons(List<MainPopBean> coupons) {
        this.coupons = coupons;
        adapter.setData(coupons);
        if (coupons.isEmpty()) {
            bShowNoFind(null);
        } else {
            bHideNofindLoading();
        }
    }
}
