/*
 * Loads the data for an evaluation screen and submits the evaluation, both as POST requests
 * through OpickLoader using the shared base parameters plus the sheet number and route sender.
 * Each request shows the view's loading state first and ends it in every callback. Results reach
 * the view through setData, getDataFail or evaluationSuccess. The activity given to the
 * constructor is passed to every request.
 */
package com.bradavia.jpys.ui.assess;

import android.text.TextUtils;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.AssessBean;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessPresenter extends BasePresenter<IAssessView> {

    private RxAppCompatActivity activity;

    public AssessPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 点击评价获取信息
     */
    public void getToEvaluateInformation(String sheetNo, String routeSendMan) {
        mView.showLoading();
        Map<String, String> parameters = RequestsURL.getBaseMap();
        parameters.put("sheetNo", sheetNo);
        parameters.put("routeSendMan", routeSendMan);
        OpickLoader.onPost(activity, RequestsURL.getToEvaluateInformation(), parameters, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                // A null body skips both setData and getDataFail, so the view only sees its
                // loading state end.
                if (data != null) {
                    try {
                        // The payload is turned back into JSON text with Gson and read as a
                        // JSONObject, which throws JSONException if it is not a JSON object. The
                        // object is then mapped onto AssessBean.
                        JSONObject object = new JSONObject(Tools.getGson().toJson(data.getData()));
                        AssessBean bean = Tools.getGson().fromJson(object.toString(), AssessBean.class);
                        mView.setData(bean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mView.getDataFail();
                    }
                }
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean data) {
                LogUtils.i("获取评价页信息错误");
                mView.getDataFail();
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取评价页信息失败");
                mView.getDataFail();
                mView.hideLoading();
            }
        });
    }

    /**
     * Sends the evaluation, with starNum going out as its float text, so 4.5 becomes "4.5" and 5
     * becomes "5.0". On failure or exception only the loading state ends, with no other view
     * callback.
     */
    public void saveEvaluation(String sheetNo, String evaluationLanguage, String otherContent, float starNum, String routeSendMan) {
        mView.showLoading();
        Map<String, String> parameters = RequestsURL.getBaseMap();
        parameters.put("sheetNo", sheetNo);
        parameters.put("routeSendMan", routeSendMan);
        parameters.put("starNum", starNum + "");
        // Joins the chosen phrases and the free text with a comma when both are present, so "Fast"
        // and "Polite" become "Fast,Polite". If either one is empty the other is sent alone, and
        // when the chosen phrases are empty the free text is sent as it is.
        if (TextUtils.isEmpty(evaluationLanguage)) {
            parameters.put("evaluationLanguage", otherContent);
        } else {
            if (TextUtils.isEmpty(otherContent)) {
                parameters.put("evaluationLanguage", evaluationLanguage);
            } else {
                parameters.put("evaluationLanguage", evaluationLanguage + "," + otherContent);
            }
        }
        OpickLoader.onPost(activity, RequestsURL.saveEvaluation(), parameters, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                if (data != null) {
                    mView.evaluationSuccess(data.getMsg());
                }
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean data) {
                LogUtils.i("评价错误");
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("评价失败");
                mView.hideLoading();
            }
        });
    }
}
