/*
 * Lists goods that can be exchanged for points. init sets up a RecyclerView whose adapter binds
 * each item's picture, name, size and required points, then asks IntegralExchangePresenter to
 * load. setGoods replaces the data and, for an empty list, shows the base activity's not-found
 * view.
 */
package com.bradavia.jpys.ui.page;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.IntegralGoods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 积分兑换：可用积分兑换的商品及所需积分。
 */
public class Act_IntegralExchange extends BaseMvpActivity<IIntegralExchangeView, IntegralExchangePresenter>
        implements IIntegralExchangeView {

    private BaseRecyclerAdapter<IntegralGoods> adapter;

    @Override
    public IntegralExchangePresenter initPresenter() {
        return new IntegralExchangePresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_page_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("积分兑换");
        RecyclerView rcv_list = (RecyclerView) findViewById(R.id.rcv_list);
        RecyManager.setBase(this, rcv_list, 1);
        adapter = new BaseRecyclerAdapter<IntegralGoods>(this, R.layout.item_integral_goods) {
            @Override
            public void convert(BaseRecyclerHolder holder, IntegralGoods goods, int position, boolean isScrolling) {
                // Only the first comma-separated file name is used; for example, "a.jpg,b.jpg"
                // gives "a.jpg", and an empty value gives an empty name.
                String picUrl = StringUtil.getNotNullText(goods.getPicUrl()).split(",")[0];
                // The image address is the configured picture host plus a fixed path with the item
                // number and file name; a load error shows the default picture.
                Glide.with(Act_IntegralExchange.this)
                        .load(Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" + goods.getItemNo() + "/" + picUrl)
                        .error(R.mipmap.default_picture)
                        .into((ImageView) holder.getView(R.id.iv_goodsPic));
                holder.setText(R.id.tv_goodsName, goods.getItemName());
                holder.setText(R.id.tv_itemSize, goods.getItemSize());
                holder.setText(R.id.tv_integral, goods.getIntegral() + "积分");
            }
        };
        rcv_list.setAdapter(adapter);
        presenter.searchIntegralGoods();
    }

    @Override
    public void setGoods(List<IntegralGoods> goodses) {
        adapter.setData(goodses);
        // The data is replaced before the check, so an empty result also clears any old rows.
        if (goodses.isEmpty()) {
            bShowNoFind(null);
        }
    }
}
