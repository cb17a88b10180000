/*
 * Callbacks through which the presenter drives the order screen: loading state, an empty result,
 * and order or return-sheet lists.
 */
package com.bradavia.jpys.ui.order;

import com.bradavia.jpys.bean.Order;
import com.bradavia.jpys.bean.ReturnOrderList;

import java.util.List;

public interface IOrderView {

    void showLoading();

    void hideLoading();

    void noFind();

    void setOrder(List<Order> data, double amt);

    void setReturnOrder(List<ReturnOrderList> data);
}
