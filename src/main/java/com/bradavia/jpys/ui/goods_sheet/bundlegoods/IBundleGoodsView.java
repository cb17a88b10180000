/*
 * Callbacks the bundle-goods presenter drives: loading start and end, then matched goods or
 * nothing found.
 */
package com.bradavia.jpys.ui.goods_sheet.bundlegoods;

import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface IBundleGoodsView {

    /**
     * 开始请求
     */
    void showLoading();

    /**
     * 请求结束
     */
    void hideLoading();

    void noFind();

    void setData(List<Goods> gList);
}
