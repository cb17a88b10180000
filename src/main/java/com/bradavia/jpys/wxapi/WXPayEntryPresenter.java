/*
 * Asks the server for WeChat payment parameters for an order and sends the payment request to the
 * WeChat app. wxpay posts the order number, description, pay way and total; on success it reads
 * seven fields from the response, gives the app id to the view through setApi, checks that WeChat
 * is installed, then builds and sends a PayReq. Every failure path shows a toast and calls
 * noIWXPay.
 */
package com.bradavia.jpys.wxapi;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.request.DefaultObserver;
import com.bradavia.jpys.request.OpickLoader;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.Map;

import org.json.JSONObject;

public class WXPayEntryPresenter extends BasePresenter<IWXPayEntryView> {

    private RxAppCompatActivity activity;

    public WXPayEntryPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }


    /**
     * 微信下单
     */
    public void wxpay(String order_id,String goodsDescription,double sumPrice) {

        Map<String,String> map = RequestsURL.getBaseMap();
        map.put("out_trade_no", order_id);
        map.put("body", goodsDescription);
        map.put("payWay", "wx");
        // The total is sent in the double's string form, e.g. 12.5 as "12.5" and 10 as "10.0".
        map.put("total", sumPrice+"");

        OpickLoader.onPost(activity, RequestsURL.getOnlinePayParameters(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean result) {
                try {
                    //生成订单信息成功
                    JSONObject obj = new JSONObject(Tools.getGson().toJson(result.getData()));
                    // getString throws JSONException when a field is missing; the catch below
                    // turns that into a toast and noIWXPay.
                    String appId = obj.getString("appid");
                    String nonceStr = obj.getString("noncestr");
                    String packages = obj.getString("package");
                    String partnerId = obj.getString("partnerid");
                    String prepayId = obj.getString("prepayid");
                    String sign = obj.getString("sign");
                    String timeStamp = obj.getString("timestamp");

                    // The view gets the app id before the install check, so its api exists even
                    // when WeChat is missing.
                    mView.setApi(appId);

                    //调取微信支付
                    final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, appId, false);
                    // The app id is registered with the SDK before the install check and sendReq.
                    msgApi.registerApp(appId);
                    if(!msgApi.isWXAppInstalled()){
                        ToastUtils.showToast("没有安装微信");
                        mView.noIWXPay();
                        return;
                    }
                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = partnerId;
                    request.prepayId= prepayId;
                    request.packageValue = packages;
                    request.nonceStr= nonceStr;
                    request.timeStamp= timeStamp;
                    request.extData = goodsDescription;
                    request.sign= sign;
                    // sendReq only hands the request to WeChat; the result comes back as an intent
                    // handled by WXPayEntryActivity.
                    msgApi.sendReq(request);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("微信支付出错");
                    mView.noIWXPay();
                }
            }
            @Override
            public void onFail(BaseBean error) {
                // Server rejection and request exceptions show different toasts, but both reveal
                // the view's buttons through noIWXPay.
                ToastUtils.showToast("微信支付出错");
                mView.noIWXPay();
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast("微信支付失败");
                mView.noIWXPay();
            }
        });
    }
}
