/*
 * First registration step: the user enters a phone number, requests an SMS code through the
 * presenter and types the code in, which is compared locally with the one the server returned.
 * setCodeStr stores that code, records when it arrived and starts a 60-second countdown on
 * tv_getCode, driven by the handler. The button's label doubles as its state, because a request is
 * sent only while it shows the idle text. On a match within five minutes, the phone number goes to
 * Act_Register and this screen finishes.
 */
package com.bradavia.jpys.ui.registerPhone;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.ui.register.Act_Register;
import com.bradavia.jpys.utils.view.ToastUtils;

public class Act_RegisterPhone extends BaseMvpActivity<IRegisterPhoneView, RegisterPhonePresenter> implements IRegisterPhoneView, View.OnClickListener {

    private TextView tv_getCode, tv_next;
    private EditText ed_phone, ed_code;
    /**
     * The code returned by the server; null or empty means no usable code has arrived yet.
     */
    private String code;
    /**
     * curTime is when the code arrived and nextTime is when Next was pressed, both in
     * milliseconds.
     */
    private long curTime, nextTime;


    @Override
    public RegisterPhonePresenter initPresenter() {
        return new RegisterPhonePresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("手机号码验证");
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        ed_code = (EditText) findViewById(R.id.ed_code);

        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_getCode = (TextView) findViewById(R.id.tv_getCode);

        tv_next.setOnClickListener(this);
        tv_getCode.setOnClickListener(this);
    }


    /**
     * Seconds left in the countdown; it is reset to 60 for each new code.
     */
    private int count = 60;

    @Override
    protected int initViewId() {
        return R.layout.act_register_phone;
    }

    /**
     * 点击事件
     *
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getCode:
                // While the label shows a countdown such as "42s", taps are ignored, which
                // prevents re-sending.
                if ("获取验证码".equals(tv_getCode.getText().toString().trim())) {
                    String phone = ed_phone.getText().toString().trim();
                    // Only the length is checked: the number must be exactly 11 characters.
                    if (phone.length() != 11) {
                        ToastUtils.showToast("请输入正确的手机号~");
                        return;
                    }
                    presenter.sendVerifyCode(phone);
                }
                break;


            case R.id.tv_next:
                String inputCode = ed_code.getText().toString().trim();
                String phone = ed_phone.getText().toString().trim();
                if (phone.length() != 11) {
                    ToastUtils.showToast("请输入正确的手机号~");
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showToast("请获取验证码！");
                    return;
                }
                if (TextUtils.isEmpty(inputCode)) {
                    ToastUtils.showToast("请填写验证码！");
                    return;
                }

                nextTime = System.currentTimeMillis();

                // 300000 ms is five minutes; a code received at t is still accepted at exactly
                // t+300000 but rejected at t+300001.
                if (nextTime - curTime > 300000) {
                    new Dialog_Custom(this, "验证码已失效，请重新获取验证码", "确定", -1).showDialog();
                    ed_code.setText("");
                }else if (!code.equals(inputCode)) {
                    ToastUtils.showToast("验证码输入错误！");
                    ed_code.setText("");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("phoneNum", phone);
                    // The number is passed under "phoneNum", and finishing keeps Back from
                    // returning to this screen.
                    openActivity(Act_Register.class, bundle);
                    finish();
                }

                break;
        }
    }

    /**
     * 设置验证码
     *
     * @param codeStr 服务端返回的验证码
     */
    @Override
    public void setCodeStr(String codeStr) {
        code = codeStr;
        // An empty code leaves the label at its idle text, so the user can request again straight
        // away.
        if (!TextUtils.isEmpty(code)) {
            curTime = System.currentTimeMillis();
            count = 60;
            tv_getCode.setText(count + "s");
            handler.sendEmptyMessageDelayed(0, 1000);
            ed_code.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    @Override
    public void showLoading() {
        bShowLoading(true, "");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    //倒数计时
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick lowers count by one and schedules the next. After 60 ticks count reaches
            // 0, the idle label returns and scheduling stops.
            if (msg.what == 0) {
                count--;
                if (count == 0) {
                    tv_getCode.setText("获取验证码");
                } else {
                    tv_getCode.setText(count + "s");
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // 倒计时随页面结束
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
