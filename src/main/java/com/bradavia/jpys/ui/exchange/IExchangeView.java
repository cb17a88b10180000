package com.bradavia.jpys.ui.exchange;

import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface IExchangeView {

    void showLoading();

    void hideLoading();

    void setExchanges(List<Exchange> exchanges);

    void noFind();

    /**兑换券可兑换的商品*/
    void showExchangeGoods(Exchange exchange, List<Goods> goodses);
}
