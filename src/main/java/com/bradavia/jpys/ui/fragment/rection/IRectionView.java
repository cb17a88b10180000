/*
 * Callbacks through which a presenter toggles loading and empty states and fills the supplier and
 * category lists.
 */
package com.bradavia.jpys.ui.fragment.rection;

import com.bradavia.jpys.bean.Supplier;

import java.util.List;

public interface IRectionView {
    void showLoading();
    void hideLoading();
    void noFind();
    void setSupplierAdapter(List<Supplier> suppliers);
    void setClsAdapter();
}
