/*
 * Callback that receives the index of the cart group whose settle action was tapped.
 */
package com.bradavia.jpys.ui.fragment.cart_new;

/**
 * 结算的监听：点击某组标题栏的"去结算"
 */

public interface CartSettleListener {

    void setCartSettleInterface(int groupPosition);

}
