/*
 * Callbacks that OrderDetailPresenter uses around and after loading one order.
 */
package com.bradavia.jpys.ui.orderdetail;

import com.bradavia.jpys.bean.Order;

public interface IOrderDetailView {

    void showLoading();

    void hideLoading();

    /**订单头与商品行（order.getOrderGoods()）*/
    void setOrder(Order order);
}
