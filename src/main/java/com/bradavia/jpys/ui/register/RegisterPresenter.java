/*
 * Sends the registration screen's network requests through OpickLoader using the held activity,
 * and pushes each result into the attached view, mView. searchBranchArea turns the response data
 * into a BranchArea list. supplyRegister posts the form map and reports a status code with the
 * message. getDcBranchTel delivers a phone string and falls back to an empty one on failure. The
 * handlers that report results dereference mView, so the view must still be attached when a
 * response arrives.
 */
package com.bradavia.jpys.ui.register;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.BranchArea;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class RegisterPresenter extends BasePresenter<IRegisterView> {
    private RxAppCompatActivity activity;

    public RegisterPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 查询门店区域
     */
    public void searchBranchArea() {
        // Failures here are only logged, so the view keeps whatever branch areas it already had.
        OpickLoader.onGet(activity, RequestsURL.searchBranchArea(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                List<BranchArea> branchAreas = new ArrayList<>();
                try {
                    // The data is serialized back to JSON text so that it can be read as an array
                    // whatever object shape Gson produced; a non-array payload throws
                    // JSONException.
                    JSONArray dataArr = new JSONArray(Tools.getGson().toJson(bean.getData()));
                    for (int i = 0; i < dataArr.length(); i++) {
                        branchAreas.add(Tools.getGson().fromJson(dataArr.getJSONObject(i).toString(), BranchArea.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("门店区域析错误");
                }
                mView.setBranchAreas(branchAreas);
            }

            @Override
            public void onFail(BaseBean bean) {
                LogUtils.i("获取门店区域析失败");
            }

            @Override
            public void onException(int status, String msg) {
                LogUtils.i("获取门店区域析错误");
            }
        });
    }

    public void supplyRegister(Map<String, String> map) {
        // The map is sent as the request's form fields.
        OpickLoader.onPost(activity, RequestsURL.supplyRegister(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                mView.registerCallBack(0, bean.getMsg());
            }

            @Override
            public void onFail(BaseBean bean) {
                mView.registerCallBack(1, bean.getMsg());
            }

            @Override
            public void onException(int status, String msg) {
                mView.registerCallBack(2, msg);
            }
        });
    }

    public void getDcBranchTel() {
        OpickLoader.onGet(activity, RequestsURL.getDcBranchTel(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                // The cast expects a String payload; a null payload reaches the view as null, not
                // as an empty string.
                mView.setDcBranchTel((String) bean.getData());
            }

            @Override
            public void onFail(BaseBean bean) {
                mView.setDcBranchTel("");
            }

            @Override
            public void onException(int status, String msg) {
                mView.setDcBranchTel("");
            }
        });
    }

}
