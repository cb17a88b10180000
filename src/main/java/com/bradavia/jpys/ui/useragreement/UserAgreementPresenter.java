/*
 * Fetches the user agreement by POSTing agreementType "1" and passes the agreementValue string
 * from the response data to the view. Errors only toast, so the view keeps its current text.
 */
package com.bradavia.jpys.ui.useragreement;

import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserAgreementPresenter extends BasePresenter<IUserAgreementView> {

    private RxAppCompatActivity activity;

    public UserAgreementPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**获取用户协议*/
    public void getUserAgreementInfo() {
        // A plain HashMap is used here rather than RequestsURL.getBaseMap, so agreementType is the
        // only parameter placed in the map.
        Map<String, String> map = new HashMap<>();
        map.put("agreementType", "1");
        OpickLoader.onPost(activity, RequestsURL.getUserAgreementInfo(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                try {
                    // getString throws JSONException when agreementValue is missing, which shows
                    // the data-error toast instead of setting any text.
                    JSONObject jo = new JSONObject(Tools.getGson().toJson(bean.getData()));
                    mView.setAgreement(jo.getString("agreementValue"));
                } catch (JSONException e) {
                    ToastUtils.showToast("用户协议数据错误");
                }
            }

            @Override
            public void onFail(BaseBean bean) {
                ToastUtils.showToast(bean.getMsg());
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
            }
        });
    }
}
