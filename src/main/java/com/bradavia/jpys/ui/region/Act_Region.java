/*
 * Picker for a store region. It lists the areas that RegionPresenter loads. On a tap it returns
 * the chosen area's name under "data" and its number under "branchClsno" with RESULT_OK, then
 * closes. The list starts empty and fills when setBranchAreas is called.
 */
package com.bradavia.jpys.ui.region;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.BranchArea;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

/**
 * 店铺区域：列出服务器给的区域，点选后带回 data（区域名）和 branchClsno。
 */
public class Act_Region extends BaseMvpActivity<IRegionView, RegionPresenter> implements IRegionView {

    /**
     * Created in init before the request is sent, so setBranchAreas always has an adapter to fill.
     */
    private BaseRecyclerAdapter<BranchArea> adapter;

    @Override
    public RegionPresenter initPresenter() {
        return new RegionPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_region;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("选择店铺区域");
        RecyclerView rcy_region = (RecyclerView) findViewById(R.id.rcy_region);
        RecyManager.setBase(this, rcy_region, 1);
        adapter = new BaseRecyclerAdapter<BranchArea>(this, R.layout.item_region) {
            @Override
            public void convert(BaseRecyclerHolder holder, final BranchArea branchArea, int position, boolean isScrolling) {
                holder.setText(R.id.tv_regionName, branchArea.getBranchClsname());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("data", branchArea.getBranchClsname());
                        intent.putExtra("branchClsno", branchArea.getBranchClsno());
                        // The caller reads these extras in onActivityResult; leaving without a tap
                        // returns no data.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        };
        rcy_region.setAdapter(adapter);
        // Requested last, after the adapter is attached to the RecyclerView.
        presenter.searchBranchArea();
    }

    @Override
    public void setBranchAreas(List<BranchArea> branchAreas) {
        adapter.setData(branchAreas);
    }
}
