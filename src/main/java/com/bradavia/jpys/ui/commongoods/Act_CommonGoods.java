/*
 * Common-goods screen: it reuses the favourites screen as it is, but swaps in a presenter that
 * lists the goods the store often orders and sets its own title.
 */
package com.bradavia.jpys.ui.commongoods;

import android.os.Bundle;

import com.bradavia.jpys.ui.collect.Act_Collect;
import com.bradavia.jpys.ui.collect.CollectPresenter;

/**
 * 常采清单：门店常订的商品，可加减购物车、看详情、去购物车。
 */
public class Act_CommonGoods extends Act_Collect {

    @Override
    public CollectPresenter initPresenter() {
        return new CommonGoodsPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The parent init runs first and the title is set after it, so this title replaces
        // whatever the parent set.
        super.init(savedInstanceState);
        setTitle("常采清单");
    }
}
