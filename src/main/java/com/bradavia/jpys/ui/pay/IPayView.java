/*
 * Callbacks through which the checkout screen receives the balance, coupons, exchange vouchers,
 * gift groups, goods, amounts, prompts and the order result.
 */
package com.bradavia.jpys.ui.pay;

import com.bradavia.jpys.bean.BfOrSzGoods;
import com.bradavia.jpys.bean.Coupon;
import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;

import java.util.List;

/**
 * 订单结算页
 */
public interface IPayView {

    /**
     * Shows a loading indicator with the given message; hideLoging hides it.
     */
    void showLoding(String msg);

    void hideLoging();

    /**储值余额（不小于 0）*/
    void setBalance(double balance);

    /**可用的优惠券，按满足金额从高到低*/
    void initCoupon(List<Coupon> coupons);

    /**有效期内的订货会兑换券*/
    void initExchange(List<Exchange> exchanges);

    /**满赠、首赠的赠品组；noDismiss 为 false 时弹出选择*/
    void initBfOrSzList(List<List<BfOrSzGoods>> bfOrSzGoods, boolean noDismiss);

    void setGoodses(List<Goods> goodses);

    /**买赠赠品*/
    void setBuyGifts(List<Goods> buyGifts);

    /**
     * Receives the message to show when placing the order fails.
     */
    void orderFail(String msg);

    /**商品总价*/
    void setSheetAmt(double sheetAmt);

    void setPrepayMoney(double prepayMoney);

    /**促销提示，赠品组随提示一起给出*/
    void setPromptMsg(String promptMsg, List<List<BfOrSzGoods>> szData, boolean hasJump);

    /**下单成功，sheetNo 为订单号*/
    void toOrderOK(String sheetNo);

    /**结算商品已取到*/
    void initGoods();

    /**结算页促销已取到（或失败），刷新金额与列表*/
    void onRefreshPromotion();
}
