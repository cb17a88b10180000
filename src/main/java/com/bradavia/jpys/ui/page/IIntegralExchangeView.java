/*
 * Receives the goods that points can buy; IntegralExchangePresenter always passes a non-null list,
 * empty on failure.
 */
package com.bradavia.jpys.ui.page;

import com.bradavia.jpys.bean.IntegralGoods;

import java.util.List;

public interface IIntegralExchangeView {

    void setGoods(List<IntegralGoods> goodses);
}
