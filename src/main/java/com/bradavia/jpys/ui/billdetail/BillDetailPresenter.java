/*
 * Fetches the line items of one bill and hands them to the view. It adds transNo and sheetNo to
 * the base request map, shows loading and posts the request through OpickLoader. On success it
 * converts the response data to JSON with Gson, parses it as an array and maps each element to a
 * BillDetail. Every callback hides loading first; failure and exception callbacks deliver no data.
 */
package com.bradavia.jpys.ui.billdetail;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.BillDetail;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailPresenter extends BasePresenter<IBillDetailView> {

    /**
     * The lifecycle host passed to OpickLoader with each request.
     */
    private RxAppCompatActivity activity;

    public BillDetailPresenter(RxAppCompatActivity activity) {
        this.activity = activity;

    }

    public void getStoresReconciliationDetail(String transNo, String sheetNo) {
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        baseMap.put("transNo", transNo);
        baseMap.put("sheetNo", sheetNo);
        // Shown before the post; each of the three callbacks hides it again.
        mView.showLoading("");

        OpickLoader.onPost(activity, RequestsURL.getStoresReconciliationDetail(),
                baseMap, new DefaultObserver() {
                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        mView.hideLoading();
                        List<BillDetail> datas = new ArrayList<>();
                        try {
                            // Round-trips the data through JSON; a value that is not a JSON array
                            // throws JSONException here, and setBillsDate is then never called.
                            JSONArray jsonArray = new JSONArray(Tools.getGson().toJson(baseBean.getData()));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                BillDetail bill = Tools.getGson().fromJson(jsonObject.toString(), BillDetail.class);
                                datas.add(bill);
                            }
                            // An empty array still delivers an empty list.
                            mView.setBillsDate(datas);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(BaseBean baseBean) {
                        mView.hideLoading();
                    }

                    @Override
                    public void onException(int code, String error) {
                        mView.hideLoading();
                    }
                });


    }
}
