/*
 * Login screen that prefills the last saved username and password, offers previously used accounts
 * in a dropdown, and hands the login itself to LoginPresenter. init fills the fields and disables
 * the button, then has the presenter install its text listeners. If automatic login is saved and
 * the button is enabled by then, it logs in at once. On success, longinSuccess replaces the stored
 * record for that username in the local database, records the branch name, and opens the main
 * screen.
 */
package com.bradavia.jpys.ui.login;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.UserMsg;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.registerPhone.Act_RegisterPhone;
import com.bradavia.jpys.ui.useragreement.UserAgreementAct;
import com.bradavia.jpys.utils.system.SystemUtils;
import com.bradavia.jpys.utils.text.SharedUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.ToastUtils;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * 登录：账号密码都填写后才能登录；记住上次的账号，自动登录开启时直接登录。
 */
public class LoginAct extends BaseMvpActivity<ILoginView, LoginPresenter> implements ILoginView {

    CheckBox cb_read;
    Button btn_login;
    LinearLayout ll_userAgreement;
    TextView tv_versionsNo;
    ImageView iv_showPass;
    TextView tv_topRight;
    ImageView iv_moreUser;
    RecyclerView rcy_login;
    LinearLayout ll_passBottom;
    LinearLayout ll_login;

    private EditText et_user;
    private EditText et_pass;
    private boolean isShowPass = false;

    @Override
    public LoginPresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        et_user = (EditText) findViewById(R.id.et_user);
        et_pass = (EditText) findViewById(R.id.et_pass);
        tv_versionsNo.setText("V" + SystemUtils.getAppVersonName(this));
        // Prefills from the values saved under username and pass in SharedUtil.
        et_user.setText(SharedUtil.instance().getString("username"));
        et_pass.setText(SharedUtil.instance().getString("pass"));
        // Starts disabled, so the automatic login below runs only if setTextChangedListener has
        // enabled the button by the time it is checked.
        setBtnClickable(false);
        presenter.setTextChangedListener();
        setUserList();
        // Automatic login does not check the agreement box that a manual tap requires.
        if (SharedUtil.instance().getBoolean("automaticLogin") && btn_login.isEnabled()) {
            presenter.login();
        }
    }

    /**登录过的账号，点击填入*/
    private void setUserList() {
        // Every account saved by longinSuccess, shown with its branch name.
        List<UserMsg> userMsgs = DataSupport.findAll(UserMsg.class);
        RecyManager.setBase(this, rcy_login, 1);
        BaseRecyclerAdapter<UserMsg> adapter = new BaseRecyclerAdapter<UserMsg>(this, R.layout.item_login_user) {
            @Override
            public void convert(BaseRecyclerHolder holder, final UserMsg userMsg, int position, boolean isScrolling) {
                holder.setText(R.id.tv_username, userMsg.getUsername());
                holder.setText(R.id.tv_branchName, userMsg.getBranchName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        et_user.setText(userMsg.getUsername());
                        // Fills both fields from the stored record and closes the dropdown.
                        et_pass.setText(userMsg.getPass());
                        rcy_login.setVisibility(View.GONE);
                    }
                });
            }
        };
        adapter.setData(userMsgs);
        rcy_login.setAdapter(adapter);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // A manual login needs the agreement box checked; tapping the agreement link
                // checks it.
                if (!cb_read.isChecked()) {
                    ToastUtils.showToast("请先阅读《用户协议》");
                    break;
                }
                presenter.login();
                break;
            case R.id.iv_showPass:
                isShowPass = !isShowPass;
                et_pass.setTransformationMethod(isShowPass ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                et_pass.setSelection(et_pass.getText().length());
                iv_showPass.setSelected(isShowPass);
                break;
            case R.id.iv_moreUser:
                rcy_login.setVisibility(rcy_login.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.ll_passBottom:
            // Taps outside the dropdown close it.
            case R.id.ll_login:
                rcy_login.setVisibility(View.GONE);
                break;
            case R.id.tv_userAgreement:
                cb_read.setChecked(true);
                openActivity(UserAgreementAct.class, null);
                break;
            case R.id.ll_updata:
                presenter.getVersion();
                break;
            case R.id.tv_register:
                openActivity(Act_RegisterPhone.class, null);
                break;
        }
    }

    @Override
    public EditText getEtUser() {
        return et_user;
    }

    @Override
    public EditText getPass() {
        return et_pass;
    }

    @Override
    public void setBtnClickable(boolean clickable) {
        btn_login.setEnabled(clickable);
    }

    @Override
    public void showLoading(boolean cancelable, String msg) {
        bShowLoading(cancelable, msg);
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void longinSuccess() {
        hideLoading();
        String username = et_user.getText().toString().trim();
        // Deleting by username first keeps one record per account, so a repeat login replaces its
        // record instead of adding a second one.
        DataSupport.deleteAll(UserMsg.class, "username = ?", username);
        UserMsg userMsg = new UserMsg();
        userMsg.setUsername(username);
        // The password stored here is what the dropdown later fills back in.
        userMsg.setPass(et_pass.getText().toString().trim());
        userMsg.setBranchName(Constant.getAdmin().getBranchName());
        userMsg.save();
        openActivity(MainAct.class, null);
        // Finishing removes the login screen, so going back from the main screen does not return
        // to it.
        finish();
    }
}
