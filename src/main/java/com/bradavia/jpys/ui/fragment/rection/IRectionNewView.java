/*
 * Callbacks a presenter can use to toggle loading and empty states and fill tabs and suppliers.
 */
package com.bradavia.jpys.ui.fragment.rection;

import com.bradavia.jpys.bean.Supplier;

import java.util.List;

public interface IRectionNewView {
    void showLoading();
    void hideLoading();
    void noFind();
    void setTabData();
    void setSupplierList(List<Supplier> tabList);
}
