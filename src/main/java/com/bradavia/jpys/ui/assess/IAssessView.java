/*
 * Callbacks AssessPresenter makes: loading state, loaded assessment, load failure and the save
 * response message.
 */
package com.bradavia.jpys.ui.assess;

import com.bradavia.jpys.bean.AssessBean;

public interface IAssessView {

    void setData(AssessBean assessBean);
    void getDataFail();

    void showLoading();

    void hideLoading();

    void evaluationSuccess(String msg);
}
