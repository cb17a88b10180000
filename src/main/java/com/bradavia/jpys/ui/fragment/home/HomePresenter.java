/*
 * Runs the home screen's network requests and passes their results to the view. Each request goes
 * through OpickLoader.onPost with the fragment given to the constructor and the base parameter map
 * from RequestsURL. searchSupcust looks up a supplier by code, getPopup fetches the home popup,
 * and getCouponsByBatchNo claims a coupon batch. Only searchSupcust shows the loading dialog, and
 * it hides that dialog on success, failure and exception alike.
 */
package com.bradavia.jpys.ui.fragment.home;

import com.trello.rxlifecycle2.components.support.RxFragment;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.MainPopBean;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends BasePresenter<IHomeView> {
    /**
     * Handed to every request made here.
     */
    private RxFragment fragment;

    public HomePresenter(RxFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Sends the code as supplierNo and opens the supplier screen with the first match only.
     */
    public void searchSupcust(String shipperNo){
        mView.showLoding();
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("supplierNo",shipperNo);
        OpickLoader.onPost(fragment, RequestsURL.searchSupcust(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.hideLoding();
                try {
                    // The data is turned back into JSON text with Gson, so org.json can read it as
                    // an array whatever type getData returns. A result that is not an array ends
                    // in the JSONException toast.
                    JSONArray array = new JSONArray(Tools.getGson().toJson(baseBean.getData()));
                    if(array.length() == 0){
                        // An empty result shows a toast that includes the code searched for, and
                        // no screen opens.
                        ToastUtils.showToast("未找到入驻商信息" + shipperNo);
                        return;
                    }
                    JSONObject object = array.getJSONObject(0);
                    Supplier supplier = Tools.getGson().fromJson(object.toString(),Supplier.class);
                    mView.getSupplier(supplier);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("获取入驻商出错");
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMsg());
                mView.hideLoding();
            }

            @Override
            public void onException(int errorCode, String errorMsg) {
                mView.hideLoding();
            }
        });
    }

    /**
     * 获取弹窗信息
     */
    public void getPopup(){
        // No loading dialog is shown. Server failures and exceptions are only logged, so the user
        // sees no popup.
        OpickLoader.onPost(fragment, RequestsURL.getPopup(), RequestsURL.getBaseMap(), new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                List<MainPopBean> mainPopBeanList = new ArrayList<>();
                String popType = "0";
                try {
                    // Parse errors are caught so the view is still called. With missing or bad
                    // data the list can be partial or empty, and popType keeps "0" unless
                    // popupType was read, for example when only popupData is missing. An empty
                    // list shows nothing.
                    JSONObject object = new JSONObject(Tools.getGson().toJson(baseBean.getData()));
                    popType = object.getString("popupType");
                    JSONArray array = object.getJSONArray("popupData");
                    for(int i = 0;i < array.length();i ++){
                        JSONObject object1 = array.getJSONObject(i);
                        MainPopBean mainPopBean = Tools.getGson().fromJson(object1.toString(), MainPopBean.class);
                        mainPopBeanList.add(mainPopBean);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                mView.setMainPopBeanList(mainPopBeanList,popType);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                LogUtils.i("获取首页弹框消息错误");
            }

            @Override
            public void onException(int errorCode, String errorMsg) {
                LogUtils.i("获取首页弹框消息失败");
            }
        });
    }

    /**
     * 领取优惠券
     */
    public void getCouponsByBatchNo(String batchNo){
        // Sends the batch as giveOutBatch. An empty server message is replaced with a default
        // success or failure text, and an exception always reports failure with a fixed text.
        Map<String, String> baseMap = RequestsURL.getBaseMap();
        baseMap.put("giveOutBatch",batchNo);
        OpickLoader.onPost(fragment, RequestsURL.getCouponsByBatchNo(), baseMap, new DefaultObserver<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                try{
                    String msg = baseBean.getMsg();
                    if(StringUtil.isEmpty(msg)){
                        msg = "优惠券领取成功";
                    }
                    mView.setCouponSuccess(true,msg);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(BaseBean baseBean) {
                String msg = baseBean.getMsg();
                if(StringUtil.isEmpty(msg)){
                    msg = "优惠券领取失败";
                }
                mView.setCouponSuccess(false,msg);
                LogUtils.i("领取优惠券错误");
            }

            @Override
            public void onException(int errorCode, String errorMsg) {
                mView.setCouponSuccess(false,"领取优惠券错误");
                LogUtils.i("领取优惠券错误");
            }
        });
    }

}
