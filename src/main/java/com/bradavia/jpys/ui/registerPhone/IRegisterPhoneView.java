/*
 * Callbacks the phone-verification presenter uses: loading state and the received code.
 */
package com.bradavia.jpys.ui.registerPhone;

interface IRegisterPhoneView {


    void showLoading();

    void setCodeStr(String code);


    void hideLoading();
}
