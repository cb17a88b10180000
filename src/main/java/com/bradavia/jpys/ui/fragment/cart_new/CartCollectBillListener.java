/*
 * A single-method callback carrying a row position, a code string and a PromotionNew.
 */
package com.bradavia.jpys.ui.fragment.cart_new;

import com.bradavia.jpys.bean.PromotionNew;

/**
 * 凑单的监听
 */

public interface CartCollectBillListener {

    void setCartCollectBillInterface(int position,String code, PromotionNew promotionNew);

}
