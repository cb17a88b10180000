/*
 * Screen listing the coupon batches a store can claim. init sets up the list and asks
 * BatchPresenter for batches with a loading dialog; setBatches fills the list, and noFind replaces
 * it with a retry view. Tapping a row asks the presenter to claim a coupon from that batch, and
 * the outcome comes back through setCouponSuccess.
 */
package com.bradavia.jpys.ui.batch;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.MainPopBean;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.List;

/**
 * 优惠券批次：门店可领取的批次，点击领取。
 */
public class Act_Batch extends BaseMvpActivity<IBatchView, BatchPresenter> implements IBatchView {

    private RecyclerView rcv_batch;
    private BaseRecyclerAdapter<MainPopBean> adapter;
    /**
     * Last list given to setBatches. Row clicks index into it, which matches the adapter because
     * both are set in the same call.
     */
    private List<MainPopBean> batches;

    @Override
    public BatchPresenter initPresenter() {
        return new BatchPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_batch;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("领券");
        rcv_batch = (RecyclerView) findViewById(R.id.rcv_batch);
        RecyManager.setBase(this, rcv_batch, 10);
        adapter = new BaseRecyclerAdapter<MainPopBean>(this, R.layout.item_main_coupon) {
            @Override
            public void convert(BaseRecyclerHolder holder, MainPopBean coupon, int position, boolean isScrolling) {
                holder.setText(R.id.tv_couponAmt, "¥" + StringUtil.getIntOrDoubleString(coupon.getSubAmt()));
                holder.setText(R.id.tv_couponName, StringUtil.filterNullPointerException(coupon.getTitle()));
                // Type 03 limits count items and other types count money, so the row reads 满…件可用
                // for 03 and 满…元可用 otherwise.
                holder.setText(R.id.tv_couponLimit, "满" + StringUtil.getIntOrDoubleString(coupon.getLimitAmt())
                        + ("03".equals(coupon.getCouponsType()) ? "件" : "元") + "可用");
                holder.setText(R.id.tv_couponDate, "有效期至" + StringUtil.filterNullPointerException(coupon.getEndDate()));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Claims a coupon from the tapped batch; on success the presenter reloads the list
                // without a loading dialog.
                presenter.getCouponsByBatchNo(batches.get(position).getBatchNo());
            }
        });
        rcv_batch.setAdapter(adapter);
        presenter.getCouponBatch(true);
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
    public void setBatches(List<MainPopBean> batches) {
        this.batches = batches;
        rcv_batch.setVisibility(View.VISIBLE);
        adapter.setData(batches);
        bHideNofindLoading();
    }

    @Override
    public void noFind() {
        rcv_batch.setVisibility(View.GONE);
        bShowNoFind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads without the loading dialog.
                presenter.getCouponBatch(false);
            }
        });
    }

    @Override
    public void setCouponSuccess(boolean success, String msg) {
        // A failure shows the toast with the delete icon, a success with no icon.
        ToastUtils.showSelfToast(this, msg, success ? null : ContextCompat.getDrawable(this, R.mipmap.delete));
    }
}
