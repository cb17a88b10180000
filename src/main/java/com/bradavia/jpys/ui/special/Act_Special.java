package com.bradavia.jpys.ui.special;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.UpdataCart;
import com.bradavia.jpys.ui.page.IPromotionGoodsView;
import com.bradavia.jpys.ui.page.PromotionGoodsAdapter;
import com.bradavia.jpys.ui.page.PromotionGoodsPresenter;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

/**
 * 特价专区：有特价（折扣、限购特价、首单特价）的商品，可加入购物车。
 */
public class Act_Special extends BaseMvpActivity<IPromotionGoodsView, PromotionGoodsPresenter> implements IPromotionGoodsView {

    private PromotionGoodsAdapter adapter;
    private List<Goods> goodses;

    @Override
    public PromotionGoodsPresenter initPresenter() {
        return new PromotionGoodsPresenter(this, false);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_page_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("特价专区");
        RecyclerView rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        RecyManager.setBase(this, rcv_list, 1);
        adapter = new PromotionGoodsAdapter(this);
        rcv_list.setAdapter(adapter);
        presenter.getGoods();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //从详情回来时同步购买数量
        if (!ArrayUtil.isEmpty(goodses)) {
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
    public void setGoods(List<Goods> goodses) {
        this.goodses = goodses;
        adapter.setData(goodses);
        if (goodses.isEmpty()) {
            bShowNoFind(null);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        UpdataCart.updata(this);
    }
}
