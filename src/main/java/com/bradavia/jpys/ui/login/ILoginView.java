/*
 * View contract for login: it exposes both input fields, toggles the button, shows loading and
 * reports success.
 */
package com.bradavia.jpys.ui.login;

import android.widget.EditText;

public interface ILoginView {

    EditText getEtUser();

    EditText getPass();

    void setBtnClickable(boolean clickable);

    void showLoading(boolean cancelable, String msg);

    void hideLoading();

    void longinSuccess();
}
