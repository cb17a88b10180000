/*
 * View contract for the exchange-coupon screen: it receives the filtered coupon list and the
 * redeemable goods for a chosen coupon.
 */
package com.bradavia.jpys.ui.exchange;

import com.bradavia.jpys.base.IListView;
import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface IExchangeView extends IListView {
    void setExchanges(List<Exchange> exchanges);

    /**兑换券可兑换的商品*/
    void showExchangeGoods(Exchange exchange, List<Goods> goodses);
}
