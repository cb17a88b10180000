package com.bradavia.jpys.ui.page;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Bill;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

/**
 * 账单：门店的对账单列表，标题为 title。
 */
public class Act_bill extends BaseMvpActivity<IBillView, BillPresenter> implements IBillView {

    private BaseRecyclerAdapter<Bill> adapter;

    @Override
    public BillPresenter initPresenter() {
        return new BillPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_page_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(StringUtil.getNotNullDefaultText(getIntent().getBundleExtra("bundle").getString("title"), "账单"));
        RecyclerView rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        RecyManager.setBase(this, rcv_list, 1);
        adapter = new BaseRecyclerAdapter<Bill>(this, R.layout.item_bill) {
            @Override
            public void convert(BaseRecyclerHolder holder, Bill bill, int position, boolean isScrolling) {
                holder.setText(R.id.tv_sheetNo, bill.getSheetNo());
                holder.setText(R.id.tv_workDate, bill.getWorkDate());
                holder.setText(R.id.tv_sheetAmt, "￥" + StringUtil.getIntOrDoubleString(bill.getSheetAmt()));
            }
        };
        rcv_list.setAdapter(adapter);
        presenter.getStoresReconciliation();
    }

    @Override
    public void setBills(List<Bill> bills) {
        adapter.setData(bills);
        if (bills.isEmpty()) {
            bShowNoFind(null);
        }
    }
}
