/*
 * Asks the server to send a verification code for a phone number and passes the returned code to
 * the view. Every outcome calls setCodeStr and then hideLoading, which balances the showLoading at
 * the start. Each failure path shows a toast and passes an empty code, so the view starts no
 * countdown.
 */
package com.bradavia.jpys.ui.registerPhone;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterPhonePresenter extends BasePresenter<IRegisterPhoneView> {

    private RxAppCompatActivity activity;

    public RegisterPhonePresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }


    public void sendVerifyCode(String phone) {
        mView.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // "type" is sent as the same fixed value with every request.
        map.put("type", "3");
        OpickLoader.onPost(activity, RequestsURL.sendVerifyCode(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // The cast expects a String; null or empty data is treated like a failure.
                String data = (String) bean.getData();
                if (StringUtil.isEmpty(data)) {
                    ToastUtils.showToast("获取验证码失败");
                    mView.setCodeStr("");
                } else mView.setCodeStr(data);
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
                mView.setCodeStr("");
                mView.hideLoading();
            }

            @Override
            public void onException(int status, String msg) {
                ToastUtils.showToast(msg);
                mView.setCodeStr("");
                mView.hideLoading();
            }
        });

    }
}
