/*
 * Lets the user change the password. The old password typed in is checked against the value kept
 * in SharedUtil under "pass", and the two new entries must match before ChangePassPresenter sends
 * the change. The presenter reports back through modifySuccess, which opens a dialog. Dismissing
 * that dialog with select 1 stores the new password, calls AppManager.finishAllActivity and opens
 * LoginAct. Text watchers keep the check icon and the confirm button in step with the fields.
 */
package com.bradavia.jpys.ui.changepass;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.utils.system.AppManager;
import com.bradavia.jpys.utils.text.SharedUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

public class ChangePassAct extends BaseMvpActivity<IChangePassView, ChangePassPresenter> implements IChangePassView, Dialog_Custom.ICustomDialog {

    private EditText et_passWord1;
    private EditText et_passWord2;
    private EditText et_oldPassword;
    private TextView bt_sure;
    private ImageView iv_input;

    /**
     * Updated on each text change of the first new-password field and true while that field is
     * empty; together with isPassWordNull2 it decides the button state in isClick.
     */
    private boolean isPassWordNull1 = false;

    private boolean isPassWordNull2 = false;


    //原密码
    private String oldTruePassword;


    @Override
    public ChangePassPresenter initPresenter() {
        // The activity itself is handed over as the RxAppCompatActivity that the presenter later
        // passes to OpickLoader.onPost.
        return new ChangePassPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_changepass;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("修改密码");
        // Read once here. The old-password watcher and the confirm click both compare against this
        // value, and onDismiss writes the new value under the same key after a successful change.
        oldTruePassword = SharedUtil.instance().getString("pass");
        et_passWord1 = (EditText) findViewById(R.id.et_passWord1);
        et_passWord2 = (EditText) findViewById(R.id.et_passWord2);
        et_oldPassword = (EditText) findViewById(R.id.et_oldPassWord);
        bt_sure = (TextView) findViewById(R.id.bt_sure);
        iv_input = (ImageView) findViewById(R.id.iv_input);

        et_oldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the untrimmed text on every edit and switches the icon between the true
                // and error images; a match also makes both new-password fields focusable.
                if (oldTruePassword.equals(s.toString())) {
                    iv_input.setImageResource(R.mipmap.input_true);
                    et_passWord2.setFocusable(true);
                    et_passWord1.setFocusable(true);
                }
                else
                    iv_input.setImageResource(R.mipmap.input_error);
            }
        });

        et_passWord1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The empty check runs on each change, and isClick then recomputes whether the
                // confirm button is enabled.
                isPassWordNull1 = s.length() == 0;
                isClick();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_passWord2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isPassWordNull2 = s.length() == 0;
                isClick();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The checks run in order: the trimmed old password against oldTruePassword, then the two
        // trimmed new entries against each other. The request is sent only when both pass, with
        // the admin's username and the first new entry.
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (oldTruePassword.equals(et_oldPassword.getText().toString().trim())) {
                    String password1 = et_passWord1.getText().toString().trim();
                    String password2 = et_passWord2.getText().toString().trim();

                    if (!password1.equals(password2)) {
                        // onDismiss ignores dialog tag 0, so closing this dialog leaves the user
                        // on the screen to correct the entries.
                        new Dialog_Custom(ChangePassAct.this, "两次密码输入不一致", "我知道了", 0).showDialog();
                    } else {
                        presenter.modifyPassword(Constant.getAdmin().getUsername(), password1);
                    }
                }else
                {
                    ToastUtils.showToast("请先输入正确的原始密码");
                }
            }
        });

    }


    /**
     * Enables the confirm button only when neither flag marks its field as empty; every other
     * combination disables it.
     */
    public void isClick() {
        if (!isPassWordNull1 && !isPassWordNull2) {
            bt_sure.setEnabled(true);
        } else {
            bt_sure.setEnabled(false);
        }
    }

    @Override
    public void modifySuccess() {
        // Tag 1 makes onDismiss save the new password and send the user back to login.
        new Dialog_Custom(this, "密码修改成功", "重新登录", 1).showDialog();
    }


    @Override
    public void showLoading() {
        bShowLoading(true, "正在上传数据...");

    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void onDismiss(int select) {
        if (select == 1) {
            // Saving happens before the activities are finished, so the next comparison against
            // "pass" uses the new password.
            SharedUtil.instance().saveString("pass", et_passWord1.getText().toString().trim());
            AppManager.finishAllActivity();
            openActivity(LoginAct.class, null);
        }
    }
}
