/*
 * Callbacks for ReturnOrderPresenter: a loading indicator around the request, then the return
 * order's goods lines.
 */
package com.bradavia.jpys.ui.returnOrder;

import com.bradavia.jpys.bean.OrderGoods;

import java.util.List;

public interface IReturnOrderView {

    void showLoading();

    void hideLoading();

    void setGoods(List<OrderGoods> goods);
}
