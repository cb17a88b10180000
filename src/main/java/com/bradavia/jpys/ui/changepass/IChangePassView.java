/*
 * Callbacks the presenter uses to report success and loading state to the change-password screen.
 */
package com.bradavia.jpys.ui.changepass;

public interface IChangePassView {
    void modifySuccess();

    void showLoading();

    void hideLoading();
}
