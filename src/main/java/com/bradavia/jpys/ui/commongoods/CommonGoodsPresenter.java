/*
 * Reuses CollectPresenter whole and changes only the list address. Since that address differs from
 * the favourites one, loading this list never replaces the saved favourite item numbers.
 */
package com.bradavia.jpys.ui.commongoods;

import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.collect.CollectPresenter;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * 常采清单：与收藏列表相同，只是商品取自门店常订的商品。
 */
public class CommonGoodsPresenter extends CollectPresenter {

    public CommonGoodsPresenter(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected String listUrl() {
        // CollectPresenter's success handler compares this value with the favourites address.
        return RequestsURL.searchCommonGoods();
    }
}
