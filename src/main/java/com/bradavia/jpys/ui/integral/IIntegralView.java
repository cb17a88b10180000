/*
 * Callbacks the point presenter drives: loading state, the point total, the record list and the
 * empty state.
 */
package com.bradavia.jpys.ui.integral;

import com.bradavia.jpys.bean.IntegralFlow;

import java.util.List;

public interface IIntegralView {

    void showLoading();

    void hideLoading();

    void setAdapter(List<IntegralFlow> branchpointlist);

    void setIntegral(int pointNum);

    void noFind();
}
