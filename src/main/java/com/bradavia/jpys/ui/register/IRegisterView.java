/*
 * Callbacks the register presenter uses to update the registration screen.
 */
package com.bradavia.jpys.ui.register;

import com.bradavia.jpys.bean.BranchArea;

import java.util.List;

public interface IRegisterView {

  void showLoading();

  void setBranchAreas(List<BranchArea> branchAreas);

  void hideLoading();

  /**
   * status is 0 for success, 1 for a server-reported failure and 2 for a request exception.
   */
  void registerCallBack(int status, String msg);

  void setDcBranchTel(String DcBranchTel);

}
