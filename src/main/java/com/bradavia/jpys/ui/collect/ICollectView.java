/*
 * Callbacks the favourites presenter uses: loading state, the goods list, the empty state, and a
 * dialog of child goods titled with the given name.
 */
package com.bradavia.jpys.ui.collect;

import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface ICollectView {

    void showGoodsDialog(List<Goods> goods, String goodsType);

    void showLoading();

    void hideLoading();

    void noFind();

    void setGoods(List<Goods> goodsList);
}
