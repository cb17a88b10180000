/*
 * Loads the store's points with two chained POST requests, first the total and then the record
 * list. getBranchPoint calls findSupplyAcclist on success, failure and exception alike, so the
 * records load even when the total cannot be shown. Every path of findSupplyAcclist ends with
 * hideLoading, which closes the dialog getBranchPoint may have opened. Records are filtered and
 * sorted before the view gets them.
 */
package com.bradavia.jpys.ui.integral;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.IntegralFlow;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class IntegralPresenter extends BasePresenter<IIntegralView> {

    private RxAppCompatActivity activity;

    public IntegralPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void getBranchPoint(boolean showLoading) {
        if (showLoading) {
            mView.showLoading();
        }
        Map<String, String> map = RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.getBranchPoint(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean beanResult) {
                try {
                    // The data is read as text, parsed as a double and cast to int, which
                    // truncates toward zero, so "12.8" gives 12. A parse failure or null data is
                    // only logged, and the total already shown stays as it is.
                    String pointText = beanResult.getData().toString();
                    double point = Double.valueOf(pointText);
                    int pointNum = (int) point;
                    mView.setIntegral(pointNum);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("解析门店积分解析错误");
                }
                // This sits outside the try, so a total that cannot be parsed still goes on to
                // load the records.
                findSupplyAcclist(showLoading);
            }

            @Override
            public void onFail(BaseBean beanResult) {
                LogUtils.i("获取门店积分错误");
                findSupplyAcclist(showLoading);
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取门店积分失败");
                findSupplyAcclist(showLoading);
            }
        });
    }



    public void findSupplyAcclist(boolean showLoading) {
        Map<String, String> map = RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.findSupplyAcclist(), map, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                List<IntegralFlow> integralFlowList = new ArrayList<>();
                try {
                    // The data is serialized back to JSON so it can be walked as an array. A
                    // JSONException, for example when the data is not an array, is only logged and
                    // keeps any records added before it.
                    JSONArray jsonArray = new JSONArray(Tools.getGson().toJson(result.getData()));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        IntegralFlow integralFlow = Tools.getGson().fromJson(jsonArray.getJSONObject(i).toString(), IntegralFlow.class);
                        // Records with an amount of zero are dropped, so a response that holds
                        // only zero entries ends in noFind.
                        if (integralFlow.getAccNum() != 0) {
                            integralFlowList.add(integralFlow);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("解析门店积分记录错误");
                }
                if (!ArrayUtil.isEmpty(integralFlowList)) {
                    Collections.sort(integralFlowList, new Comparator<IntegralFlow>() {
                        @Override
                        public int compare(IntegralFlow o1, IntegralFlow o2) {
                            // Sorts in descending text order of operDate, which puts newer first
                            // when all dates share one zero-padded format. String.valueOf turns a
                            // null date into "null" instead of throwing.
                            return String.valueOf(o2.getOperDate()).compareTo(String.valueOf(o1.getOperDate()));
                        }
                    });
                    mView.setAdapter(integralFlowList);
                } else {
                    mView.noFind();
                }
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean beanResult) {
                LogUtils.i("获取门店积分记录错误");
                // A failure or exception shows the same retryable empty view as an empty result.
                mView.noFind();
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取门店积分记录失败");
                mView.noFind();
                mView.hideLoading();
            }
        });
    }
}
