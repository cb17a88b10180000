/*
 * PromotionGoodsPresenter brackets each load with showLoading and hideLoading, then calls setGoods
 * with the result.
 */
package com.bradavia.jpys.ui.page;

import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface IPromotionGoodsView {

    void showLoading();

    void hideLoading();

    /**
     * 有活动的商品，可能为空
     */
    void setGoods(List<Goods> goodses);
}
