/*
 * View contract for the goods detail page: goods data, loading and empty states, sales volume,
 * gift goods, favorite state and a goods dialog.
 */
package com.bradavia.jpys.ui.goodsdetail;

import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface IGoodsDetailNewView {

    void initData(Goods goods);

    void showLoading();

    void hideLoading();

    void noFind();

    void showSalesVolume(String salesAmount);

    void buyGiftData(List<Goods> goodsList);

    void collect(int state);

    void showGoodsDialog(List<Goods> goodsList, String clickType);
}
