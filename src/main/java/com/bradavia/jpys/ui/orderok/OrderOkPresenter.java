/*
 * Starts payment for a placed order. Each public pay method passes its payWay code and amount to
 * getPayParameters, which posts them, parses the response data into a JSONObject and hands it to
 * that method's callback. The callbacks either launch another app or give the view a url or the
 * whole object for an in-app page; the apps are the WeChat mini program via its SDK, or a handler
 * for an ACTION_VIEW intent on a returned url. Request failure, exception, a JSON error or a
 * missing app all end in payFail, which toasts and calls errorPay. getUnionPayResult separately
 * reports the raw result data as text.
 */
package com.bradavia.jpys.ui.orderok;

import android.content.Intent;
import android.net.Uri;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下单成功页：按支付方式向服务器取支付参数，再拉起对应的支付。
 */
public class OrderOkPresenter extends BasePresenter<IOrderOkView> {

    private RxAppCompatActivity activity;

    public OrderOkPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 微信小程序支付：拉起小程序，支付结果由小程序带回 WXEntryActivity
     */
    public void wxMiniPay(String sheetNo, double realPayAmt) {
        // The amount is sent as the double concatenated to text, for example 25.5 becomes "25.5";
        // body is empty for this payWay.
        getPayParameters(sheetNo, "", realPayAmt + "", "fb", null, obj -> {
            String appId = obj.getString("appid");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
            // Registered with the appid from the response before checking whether the app is
            // installed.
            api.registerApp(appId);
            if (!api.isWXAppInstalled()) {
                payFail("没有安装微信");
                return;
            }
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = obj.getString("userName");
            req.path = obj.getString("path");
            // Always opens the release build type of the mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        });
    }

    /**
     * 支付宝支付：把服务器给的支付地址交给支付宝
     */
    public void alipay(String sheetNo, String body, double realPayAmt) {
        getPayParameters(sheetNo, body, realPayAmt + "", "zfb", null, obj -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getString("url")));
            // resolveActivity returns null when no installed app handles the url. That case
            // becomes a payment failure instead of the ActivityNotFoundException that
            // startActivity would throw.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                payFail("没有安装支付宝");
                return;
            }
            activity.startActivity(intent);
        });
    }

    /**
     * 快捷支付（易宝），在网页中支付
     */
    public void yeepay(String sheetNo, String body) {
        // total is null here, so getPayParameters leaves it out of the request.
        getPayParameters(sheetNo, body, null, "yee", null, obj -> mView.toYeepay(obj.getString("url")));
    }

    /**
     * 预付款支付，在网页中支付
     */
    public void prepay(String sheetNo, double realPayAmt) {
        getPayParameters(sheetNo, "", realPayAmt + "", "yfk", null, obj -> mView.toPrepay(obj.getString("url")));
    }

    /**
     * 建行支付，在网页中支付
     */
    public void ccb(String sheetNo, double realPayAmt, String body) {
        getPayParameters(sheetNo, body, realPayAmt + "", "ccb", null, obj -> mView.toCcbpay(obj.getString("url")));
    }

    /**
     * 建行善融商务支付，在网页中支付
     */
    public void ccbsft(String sheetNo, double realPayAmt, String body) {
        getPayParameters(sheetNo, body, realPayAmt + "", "ccbsft", null, obj -> mView.toCcbpay(obj.getString("url")));
    }

    /**
     * 银联支付：10 云闪付，11 支付宝，12 微信，13 全民付，14 手机Pay
     */
    public void cup(String sheetNo, double realPayAmt, String body, int payWay) {
        // Stays empty for any payWay outside 10 to 13. The empty string is not null, so umsMsgType
        // is still put into the request.
        String umsMsgType = "";
        if (payWay == 10) {
            umsMsgType = "USF";
        } else if (payWay == 11) {
            umsMsgType = "ZFB";
        } else if (payWay == 12) {
            umsMsgType = "WX";
        } else if (payWay == 13) {
            umsMsgType = "QMF";
        }
        // The whole parameter object goes to the view instead of a single url.
        getPayParameters(sheetNo, body, realPayAmt + "", "ums", umsMsgType, obj -> mView.toCupPay(obj));
    }

    /**
     * 查询银联支付结果
     */
    public void getUnionPayResult(String sheetNo) {
        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("sheetNo", sheetNo);
        OpickLoader.onPost(activity, RequestsURL.getUnionPayResult(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean result) {
                // Null data becomes an empty string; otherwise the data's toString is passed on.
                mView.cupPayState(result.getData() == null ? "" : result.getData().toString());
            }

            @Override
            public void onFail(BaseBean error) {
                // Failures here only toast; cupPayState is not called.
                ToastUtils.showToast(error.getMsg());
            }

            @Override
            public void onException(int code, String message) {
                ToastUtils.showToast(message);
            }
        });
    }

    /**
     * The callback may throw JSONException, which getPayParameters catches and turns into payFail.
     */
    private interface OnPayParameters {
        void onPayParameters(JSONObject obj) throws JSONException;
    }

    /**
     * 向服务器取支付参数；total、umsMsgType 为 null 时不传
     */
    private void getPayParameters(String sheetNo, String body, String total, String payWay, String umsMsgType,
                                  final OnPayParameters onPayParameters) {
        Map<String, String> map = RequestsURL.getBaseMap();
        // sheetNo is sent as out_trade_no, and body is always put, even when empty.
        map.put("out_trade_no", sheetNo);
        map.put("body", body);
        map.put("payWay", payWay);
        // Only yeepay passes null, so only that request omits total.
        if (total != null) {
            map.put("total", total);
        }
        // Only cup passes a non-null value.
        if (umsMsgType != null) {
            map.put("umsMsgType", umsMsgType);
        }
        mView.showLoading("正在获取支付信息...");
        OpickLoader.onPost(activity, RequestsURL.getOnlinePayParameters(), map, new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean result) {
                mView.hideLoading();
                try {
                    // The data is re-serialized with Gson and parsed with org.json so callbacks
                    // can read fields by name. A missing field makes getString throw
                    // JSONException, which ends in payFail with a fixed message.
                    onPayParameters.onPayParameters(new JSONObject(Tools.getGson().toJson(result.getData())));
                } catch (JSONException e) {
                    e.printStackTrace();
                    payFail("支付出错");
                }
            }

            @Override
            public void onFail(BaseBean error) {
                mView.hideLoading();
                payFail(error.getMsg());
            }

            @Override
            public void onException(int code, String message) {
                mView.hideLoading();
                payFail(message);
            }
        });
    }

    /**
     * Besides the toast, errorPay lets the view react to the failed payment.
     */
    private void payFail(String msg) {
        ToastUtils.showToast(msg);
        mView.errorPay(msg);
    }
}
