/*
 * Shows the store's point total and a newest-first list of point changes. init wires up the views
 * and the list, then asks the presenter to load. The presenter calls back through setIntegral,
 * setAdapter or noFind, together with showLoading and hideLoading. Rows are shown through a
 * fade-in wrapper around the record adapter. When nothing is found, tapping the empty view retries
 * the whole load without the loading dialog.
 */
package com.bradavia.jpys.ui.integral;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.IntegralFlow;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class Act_Integral extends BaseMvpActivity<IIntegralView, IntegralPresenter> implements IIntegralView {

    private RecyclerView rcv_integralDetail;
    private BaseRecyclerAdapter<IntegralFlow> adapter;

    private LinearLayout ll_integralTop;
    private TextView tv_integral;

    @Override
    public IntegralPresenter initPresenter() {
        return new IntegralPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_integral;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("积分");
        tv_integral = (TextView) findViewById(R.id.tv_integral);
        ll_integralTop = (LinearLayout) findViewById(R.id.ll_integralTop);
        rcv_integralDetail = (RecyclerView) findViewById(R.id.rcv_integralDetail);
        initRecyclerView();
        // true opens the loading dialog on first entry. The retry in noFind passes false.
        presenter.getBranchPoint(true);
    }

    private void initRecyclerView() {
        RecyManager.setBase(this, rcv_integralDetail, 10);
        adapter = new BaseRecyclerAdapter<IntegralFlow>(this, R.layout.adapter_integral) {
            @Override
            public void convert(BaseRecyclerHolder holder, IntegralFlow record, int position, boolean isScrolling) {
                holder.setText(R.id.tv_content, record.getOperDes());
                // Shows only the first 16 characters of operDate. A missing or shorter date is
                // shown as it is.
                String date = record.getOperDate();
                holder.setText(R.id.tv_date, date == null || date.length() < 16 ? date : date.substring(0, 16));
                // Negative amounts already carry their minus sign, while zero or positive amounts
                // get an explicit plus. For example, 5 shows as +5 and -3 shows as -3.
                if (record.getAccNum() < 0) {
                    holder.setText(R.id.tv_integral, record.getAccNum() + "");
                } else {
                    holder.setText(R.id.tv_integral, "+" + record.getAccNum());
                }
            }
        };
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        // With firstOnly set to false, rows fade in every time they are bound, not only the first
        // time they appear. Each fade takes 200 ms.
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(200);
        rcv_integralDetail.setAdapter(animationAdapter);
    }


    @Override
    public void showLoading() {
        bShowLoading(true, "正在查询...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void setAdapter(List<IntegralFlow> branchpointlist) {
        adapter.setData(branchpointlist);
        // This undoes the GONE that noFind set, so a retry that finds records shows the list
        // again.
        rcv_integralDetail.setVisibility(View.VISIBLE);
        // Clears the empty view that an earlier noFind may have shown.
        bHideNofindLoading();
    }

    @Override
    public void setIntegral(int pointNum) {
        tv_integral.setText("我的积分：" + pointNum);
    }

    @Override
    public void noFind() {
        rcv_integralDetail.setVisibility(View.GONE);
        bShowNoFind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reloads both the total and the records, with no loading dialog.
                presenter.getBranchPoint(false);
            }
        });
    }

}
