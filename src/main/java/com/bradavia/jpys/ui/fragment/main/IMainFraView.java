package com.bradavia.jpys.ui.fragment.main;

import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.OrderCount;

import java.util.List;

/**
 * 我的：门店账户信息。
 */
public interface IMainFraView {

    /**业务员姓名、电话*/
    void setSalesman(String name, String tel);

    /**待付款、待收货订单数*/
    void setOrderCount(OrderCount orderCount);

    /**未使用的优惠券张数、兑换券张数*/
    void setCouponAndExchangeCount(int coupon, int exchange);

    /**本月到货、自提、退货金额*/
    void setSheetAmt(double dhMoney, double ztMoney, double thMoney);

    /**推荐商品的一页及推荐商品总数*/
    void setGoods(List<Goods> goodsList, int allGoodsNum);
}
