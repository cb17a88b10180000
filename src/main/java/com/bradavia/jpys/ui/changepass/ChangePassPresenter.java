/*
 * Sends the password change for ChangePassAct. modifyPassword posts the username and new password
 * through OpickLoader and routes the outcome: success goes to the view's modifySuccess, and
 * failures go to a toast.
 */
package com.bradavia.jpys.ui.changepass;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ChangePassPresenter extends BasePresenter<IChangePassView> {

    /**
     * Passed to OpickLoader.onPost on each request; view callbacks go through mView from
     * BasePresenter instead.
     */
    private RxAppCompatActivity activity;

    public ChangePassPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 修改密码
     */
    public void modifyPassword(String username, String password) {
        Map<String, String> map = new HashMap<>();

        map.put("username", username);
        map.put("password", password);

        OpickLoader.onPost(activity, RequestsURL.modifyPassword(), map, new DefaultObserver<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        mView.modifySuccess();
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        // A server-side failure shows the message from the response; onException
                        // shows its own message. Neither failure path calls back into the view.
                        ToastUtils.showToast(baseBean.getMsg());
                    }

                    @Override
                    public void onException(int errorno, String message) {
                        ToastUtils.showToast(message);
                    }
                }
        );
    }

}
