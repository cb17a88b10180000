/*
 * Shows the user agreement: init finds the text view and asks the presenter to load the agreement,
 * whose text reaches tv_agreement through setAgreement.
 */
package com.bradavia.jpys.ui.useragreement;

import android.os.Bundle;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;

/**
 * 用户协议。
 */
public class UserAgreementAct extends BaseMvpActivity<IUserAgreementView, UserAgreementPresenter> implements IUserAgreementView {

    private TextView tv_agreement;

    @Override
    public UserAgreementPresenter initPresenter() {
        return new UserAgreementPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_user_agreement;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("用户协议");
        // Looked up before the request, so setAgreement has a view to write to.
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);
        presenter.getUserAgreementInfo();
    }

    @Override
    public void setAgreement(String agreementValue) {
        tv_agreement.setText(agreementValue);
    }
}
