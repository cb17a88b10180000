/*
 * View contract for the bill screen: the shared list-view callbacks plus the delivery of loaded
 * bills.
 */
package com.bradavia.jpys.ui.bill;

import com.bradavia.jpys.base.IListView;
import com.bradavia.jpys.bean.Bill;

import java.util.List;

public interface IBillView extends IListView {
    void setBills(List<Bill> bills);

}
