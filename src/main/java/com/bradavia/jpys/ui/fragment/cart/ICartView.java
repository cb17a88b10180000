/*
 * Declares the callbacks a cart screen implements so a presenter can push loading state, dialogs,
 * order counts, goods grouped under string keys and recommended goods into it.
 */
package com.bradavia.jpys.ui.fragment.cart;

import com.bradavia.jpys.bean.Goods;

import java.util.List;
import java.util.Map;

public interface ICartView {


    void hideLoging();
    void showLoding();
    void showGoodsDialog(List<Goods> list, String str);
    void changeOrderNumber();
    // 设置没有凑单的时候的提示
    void setCouldReplenishment(String replenishment, String couldOrder, String shopPrice);
    void addPDAGoods(List<Goods> list);
    void showCartMsgDialog(String couponid);
    void setOrderCount(int count);
    void setData(Map<String, List<Goods>> goodsListMap);
    void setRecommendGoods(List<Goods> list, int good);

    void noFind();
}
