/*
 * Callbacks BalancePresenter makes on Act_Balance; noFind follows a failed flow request or one
 * that yields no entries.
 */
package com.bradavia.jpys.ui.balance;

import com.bradavia.jpys.bean.StoreFlow;

import java.util.List;

public interface IBalanceView {

    void showLoading();

    void hideLoading();

    void noFind();

    void setBalance(double availableCzAmt, double minCzAmt, double czAmt, double rebateAmt);

    void setBalanceData(List<StoreFlow> listBalance);

    void setCreditData(List<StoreFlow> listCredit);
}
