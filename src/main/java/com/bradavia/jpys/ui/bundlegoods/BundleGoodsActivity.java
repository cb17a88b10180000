/*
 * Lists the bundled goods of one or more promotion sheets, whose numbers come from the Intent, so
 * they can be added to the cart. BundleGoodsPresenter loads the goods and calls back through
 * IBundleGoodsView. This activity keeps its own copy of the list, so that onStart can sync the buy
 * counts again after another screen has changed the cart. onStop runs UpdataCart.updata each time
 * the screen stops.
 */
package com.bradavia.jpys.ui.bundlegoods;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.UpdataCart;
import com.bradavia.jpys.ui.goods_sheet.bundlegoods.BundleGoodsPresenter;
import com.bradavia.jpys.ui.goods_sheet.bundlegoods.IBundleGoodsView;
import com.bradavia.jpys.ui.page.PromotionGoodsAdapter;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合商品：促销单 promotionSheetNo（可逗号隔开多张）在活动期内的捆绑商品，可加入购物车。
 */
public class BundleGoodsActivity extends BaseMvpActivity<IBundleGoodsView, BundleGoodsPresenter> implements IBundleGoodsView {

    private PromotionGoodsAdapter adapter;
    /**
     * This copy stays null until the first setData, so onStart skips the sync on the first start.
     */
    private List<Goods> goodses;

    @Override
    public BundleGoodsPresenter initPresenter() {
        return new BundleGoodsPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_page_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("组合商品");
        RecyclerView rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        RecyManager.setBase(this, rcv_list, 1);
        adapter = new PromotionGoodsAdapter(this);
        rcv_list.setAdapter(adapter);
        // The Intent must carry a "bundle" extra; if it is missing, getBundleExtra returns null
        // and this line throws.
        presenter.getAllPromotion(getIntent().getBundleExtra("bundle").getString("promotionSheetNo"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        //从详情回来时同步购买数量
        if (!ArrayUtil.isEmpty(goodses)) {
            // Reads the current branch's cart counts into the kept goods and redraws the rows, so
            // a count changed on the detail screen shows up here.
            MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        bShowLoading(true, "正在查询商品...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void noFind() {
        // The null listener passed here means this no-find view offers no tap-to-retry.
        bShowNoFind(null);
    }

    @Override
    public void setData(List<Goods> gList) {
        //presenter 的列表下次查询时会清空，这里留一份
        goodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), new ArrayList<>(gList));
        adapter.setData(goodses);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, whether the user goes back or opens a detail screen.
        UpdataCart.updata(this);
    }
}
