/*
 * Lists the store's reconciliation bills and opens a bill's detail screen when its row is tapped.
 * The screen asks BillPresenter for the bills. The presenter calls back showLoading, setBills or
 * noFind through IBillView, and this activity switches between the list and the no-find view. The
 * status labels and icon worked out for each row are passed on to the detail screen, so both
 * screens show the same status.
 */
package com.bradavia.jpys.ui.bill;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Bill;
import com.bradavia.jpys.ui.billdetail.BillDetailActivity;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

/**
 * 账单：门店的对账单，点击查看明细。
 */
public class BillActivity extends BaseMvpActivity<IBillView, BillPresenter> implements IBillView {

    /**
     * Hidden when noFind runs and shown again in setBills, so only one of the list and the no-find
     * view is visible.
     */
    private RecyclerView rcv_bill;
    private BaseRecyclerAdapter<Bill> adapter;

    @Override
    public BillPresenter initPresenter() {
        return new BillPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_bill;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("账单");
        rcv_bill = (RecyclerView) findViewById(R.id.rcv_bill);
        RecyManager.setBase(this, rcv_bill, 2);
        adapter = new BaseRecyclerAdapter<Bill>(this, R.layout.adapter_bill) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Bill bill, int position, boolean isScrolling) {
                // Only the exact string "1" counts as paid; any other value, null included, shows
                // the unpaid icon and label, and the constant-first equals keeps a null from
                // throwing.
                final boolean paid = "1".equals(bill.getPayStatus());
                final int imgId = paid ? R.mipmap.bill_paid : R.mipmap.bill_unpaid;
                final String payStatus = paid ? "已付款" : "未付款";
                // Receipt status works the same way: "1" means returned, and anything else means
                // not returned.
                final String receiptStatus = "1".equals(bill.getReceiptStatus()) ? "已回单" : "未回单";
                // workDate is cut to its first 16 characters, so it must be at least that long;
                // the amount is formatted by MathUtil.getDouble2 and shown after the yuan sign.
                holder.setText(R.id.tv_sheetNo, bill.getSheetNo())
                        .setText(R.id.tv_workDate, bill.getWorkDate().substring(0, 16))
                        .setText(R.id.tv_sheetAmt, "￥" + MathUtil.getDouble2(bill.getSheetAmt()))
                        .setText(R.id.tv_payState, payStatus)
                        .setText(R.id.tv_receiptStatus, receiptStatus);
                holder.setImageResource(R.id.iv_bill, imgId);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The labels and icon id already worked out for this row are sent along
                        // with the whole bill, so the detail screen does not have to map the
                        // status codes again.
                        Bundle bundle = new Bundle();
                        bundle.putString("transNo", bill.getTransNo());
                        bundle.putString("sheetNo", bill.getSheetNo());
                        bundle.putString("payStatus", payStatus);
                        bundle.putString("receiptStatus", receiptStatus);
                        bundle.putInt("imgId", imgId);
                        bundle.putSerializable("bill", bill);
                        openActivity(BillDetailActivity.class, bundle);
                    }
                });
            }
        };
        rcv_bill.setAdapter(adapter);
        // The first load shows the loading dialog, but a retry from the no-find view passes false
        // and runs without it.
        presenter.getStoresReconciliation(true);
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
    public void setBills(List<Bill> bills) {
        // Shows the list again in case an earlier noFind hid it, then clears the no-find view.
        rcv_bill.setVisibility(View.VISIBLE);
        adapter.setData(bills);
        bHideNofindLoading();
    }

    @Override
    public void noFind() {
        rcv_bill.setVisibility(View.GONE);
        // Tapping the no-find view asks for the bills again.
        bShowNoFind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getStoresReconciliation(false);
            }
        });
    }
}
