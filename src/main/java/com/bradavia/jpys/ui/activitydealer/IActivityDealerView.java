/*
 * Callbacks the presenter uses for loading, the empty state and the results list.
 */
package com.bradavia.jpys.ui.activitydealer;

import com.bradavia.jpys.bean.Goods;

import java.util.List;

interface IActivityDealerView {
    void showLoading();

    void hideLoading();

    void noFind();

    void setGoodsAdapter(List<Goods> goodses);
}
