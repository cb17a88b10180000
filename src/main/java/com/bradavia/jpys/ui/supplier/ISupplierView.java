/*
 * Callbacks SupplierPresener uses to drive the supplier screen: loading state, empty result, and
 * the category and goods lists.
 */
package com.bradavia.jpys.ui.supplier;

import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.SupplierGoodsCls;

import java.util.List;

public interface ISupplierView {
    void showLoading();

    void hideLoading();

    void noFind();

    void setClsAdapter(List<SupplierGoodsCls> goodsClses);

    void setGoodsAdapter(List<Goods> goods);
}
