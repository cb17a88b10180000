/*
 * View contract driven by the cart presenter: loading toggles, cart sections, the store
 * replenishment flag, and goods offered for a promotion.
 */
package com.bradavia.jpys.ui.fragment.cart_new;

import com.bradavia.jpys.bean.CartGoods;
import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface ICartNewView {

    void showLoding();

    void hideLoging();

    void setCartGoodsList(List<CartGoods> cartGoodsList);

    void setCouldReplenishment(String couldReplenishment, String isCouldQG, String isCouldXP);

    /**
     * 凑单：显示促销的商品，选一个加入购物车
     */
    void showCollectBillGoods(List<Goods> goodsList);

}
