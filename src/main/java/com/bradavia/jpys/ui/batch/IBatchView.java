/*
 * View for the batch screen: the list callbacks from IListView plus the batch list and the claim
 * result.
 */
package com.bradavia.jpys.ui.batch;

import com.bradavia.jpys.base.IListView;
import com.bradavia.jpys.bean.MainPopBean;

import java.util.List;

public interface IBatchView extends IListView {
    void setBatches(List<MainPopBean> batches);

    void setCouponSuccess(boolean success, String msg);
}
