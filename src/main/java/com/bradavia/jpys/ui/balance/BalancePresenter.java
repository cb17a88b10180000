/*
 * Fetches the account amounts, the balance flow and the credit flow for Act_Balance, each as a
 * POST with only the base parameters. Every request takes needLoading, which decides whether the
 * loading state is shown first, yet each callback ends it regardless. The two flow requests turn
 * the payload into StoreFlow entries and drop those with no amount. They hand the rest to the
 * view, or call noFind when nothing is left or the request fails.
 */
package com.bradavia.jpys.ui.balance;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.StoreFlow;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalancePresenter extends  BasePresenter<IBalanceView> {

    private RxAppCompatActivity activity;

    public BalancePresenter(RxAppCompatActivity activity){
        this.activity =activity;
    }

    /**
     * 获取账户余额，可用资金，信用额度
     */
    public void getAccBranchInfoAmt(boolean needLoading){
        if(needLoading)
            mView.showLoading();
        Map<String, String> parameters = RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.getAccBranchInfoAmt(), parameters, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                try {
                    // availableCzAmt, minCzAmt and czAmt are required. If any is missing or not
                    // numeric, the JSONException skips setBalance and is only logged.
                    JSONObject object = new JSONObject(Tools.getGson().toJson(data.getData()));
                    double availableCzAmt = object.getDouble("availableCzAmt");
                    double minCzAmt = object.getDouble("minCzAmt");
                    double czAmt = object.getDouble("czAmt");
                    // rebateAmt is optional and stays 0 when absent or unreadable, so a missing
                    // rebate never blocks the other amounts.
                    double rebateAmt = 0d;
                    try{
                        rebateAmt = object.getDouble("rebateAmt");
                    }catch (Exception e){}

                    mView.setBalance(availableCzAmt,minCzAmt,czAmt,rebateAmt);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("获取余额解析错误");
                }
                // hideLoading runs after a parse error too, since the catch only logs.
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean data) {
                LogUtils.i("获取余额错误");
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取余额失败");
                mView.hideLoading();
            }
        });
    }

    /**
     * 查询出当前会员的储值明细
     */
    public void getAccountFlow(boolean needLoading){
        if(needLoading)
            mView.showLoading();
        Map<String, String> parameters = RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.getAccountFlow(), parameters, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                // The list is created before parsing, so a parse error partway through keeps the
                // entries read so far. An error at the start leaves the list empty, which leads to
                // noFind.
                List<StoreFlow> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(Tools.getGson().toJson(data.getData()));
                    for (int x = 0; x < array.length(); x++) {
                        StoreFlow storeFlow = Tools.getGson().fromJson(array.getJSONObject(x).toString(), StoreFlow.class);
                        // Keeps an entry only when busiAmt minus busiFrozenAmt is non-zero, so 100
                        // and 30 is kept while 100 and 100 is dropped; Act_Balance shows the same
                        // difference.
                        if(storeFlow.getBusiAmt()-storeFlow.getBusiFrozenAmt()!=0)
                            list.add(storeFlow);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("储值明细解析错误");
                }
                if(ArrayUtil.isEmpty(list)){
                    // An empty result goes to noFind rather than to setBalanceData with an empty
                    // list.
                    mView.noFind();
                }else{
                    mView.setBalanceData(list);
                }
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean data) {
                LogUtils.i("获取储值明细错误");
                // Failures also call noFind, whose retry lets the user request again.
                mView.noFind();
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取储值明细失败");
                mView.noFind();
                mView.hideLoading();
            }
        });
    }

    /**
     * 查询出当前会员的授信明细
     */
    public void getAccountFrozenFlow(boolean needLoading){
        if(needLoading)
            mView.showLoading();
        Map<String, String> parameters = RequestsURL.getBaseMap();
        OpickLoader.onPost(activity, RequestsURL.getAccountFrozenFlow(), parameters, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                List<StoreFlow> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(Tools.getGson().toJson(data.getData()));
                    LogUtils.i("授信流水 = "+array.length());
                    for (int x = 0; x < array.length(); x++) {
                        StoreFlow storeFlow = Tools.getGson().fromJson(array.getJSONObject(x).toString(), StoreFlow.class);
                        // Credit entries are kept when busiAmt alone is non-zero; busiFrozenAmt is
                        // not considered here.
                        if(storeFlow.getBusiAmt()!=0)
                            list.add(storeFlow);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.i("授信流水解析错误");
                }
                if(ArrayUtil.isEmpty(list)){
                    mView.noFind();
                }else{
                    // setCreditData stores the list, and the view shows it only while the credit
                    // tab is chosen.
                    mView.setCreditData(list);
                }
                mView.hideLoading();
            }

            @Override
            public void onFail(BaseBean data) {
                LogUtils.i("获取授信流水错误");
                mView.noFind();
                mView.hideLoading();
            }

            @Override
            public void onException(int code, String msg) {
                LogUtils.i("获取授信流水失败");
                mView.noFind();
                mView.hideLoading();
            }
        });
    }

}
