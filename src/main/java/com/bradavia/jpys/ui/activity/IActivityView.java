/*
 * View callbacks that ActivityPresent drives: loading, the empty state, the loaded goods and the
 * sub-item dialog.
 */
package com.bradavia.jpys.ui.activity;

import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface IActivityView {
    void showLoading();

    void hideLoading();

    void noFind();

    void setAdapter(List<Goods> goodses);

    void showGoodsDialog(List<Goods> goodses, String goodsName);
}
