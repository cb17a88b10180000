/*
 * Lists the callbacks HomePresenter makes on the home screen, which HomeFragment implements:
 * toggling the loading dialog, opening the supplier screen, showing popup items and reporting a
 * coupon claim's result.
 */
package com.bradavia.jpys.ui.fragment.home;

import com.bradavia.jpys.bean.MainPopBean;
import com.bradavia.jpys.bean.Supplier;

import java.util.List;

public interface IHomeView {
    /**
     * 显示动画
     */
    void showLoding();

    /**
     * 隐藏动画
     */
    void hideLoding();

    /**
     * 跳转到入驻商页面
     * @param supplier 入驻商数据
     */
    void getSupplier(Supplier supplier);

    /**
     * 展示弹框信息
     */
    void setMainPopBeanList(List<MainPopBean> mainPopBeanList, String popType);

    /**
     * 领取优惠券，提醒
     */
    void setCouponSuccess(boolean success, String msg);

}
