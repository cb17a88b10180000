/*
 * View contract for the coupon screen: the shared list-view callbacks plus the delivery of loaded
 * coupons.
 */
package com.bradavia.jpys.ui.coupon;

import com.bradavia.jpys.base.IListView;
import com.bradavia.jpys.bean.Coupon;

import java.util.List;

public interface ICouponView extends IListView {
    void setCoupons(List<Coupon> coupons);

}
