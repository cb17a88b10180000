/*
 * Shows the result screen after an order is placed and starts the payment chosen for it. init
 * reads the order number, amount, payment way and body from the "bundle" extra and shows number
 * and amount. It then marks the order done at once for ways 1 and 5, or hands the order to the
 * presenter method for the matching channel. The presenter answers through the IOrderOkView
 * methods: web-page channels open Act_YeePay, while UnionPay channels come back to toCupPay, which
 * starts the UnionPay app or the UnifyPayPlugin, whose answer arrives in onResult. When the screen
 * restarts after an outside payment app, onRestart asks the presenter for the UnionPay result.
 */
package com.bradavia.jpys.ui.orderok;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.unionpay.UPPayAssistEx;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.orderdetail.Act_OrderDetail;
import com.bradavia.jpys.ui.yeepay.Act_YeePay;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.frakbot.jumpingbeans.JumpingBeans;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_OrderOk extends BaseMvpActivity<IOrderOkView, OrderOkPresenter> implements IOrderOkView, UnifyPayListener {
    private TextView tv_payState;
    private TextView tv_loadDetail;
    private Button btn_toHome;
    private Button btn_checkMaster;
    private double realPayAmt;
    private String sheetNo;
    private int payWay;
    private String body;
    private List<Integer> noPayways;
    private View convertView;
    /**
     * Time in milliseconds of the last back press that showed the hint; 0 until the first press.
     */
    private long time;

    private UnifyPayPlugin payPlugin;
    private UnifyPayRequest payRequest;
    /**
     * Must be non-empty for payment way 14; while it is empty, toCupPay shows an error toast and
     * calls errorPay instead of starting a payment.
     */
    private String seTypFlag = "";
    /**
     * Payment data from the presenter; the private toCupPay reads "tn" from it or sends the whole
     * object, so it must be set first.
     */
    private JSONObject url;

    @Override
    public OrderOkPresenter initPresenter() {
        return new OrderOkPresenter(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        setButtonVisibilityAndGone(true);
        if (presenter != null) {
            // Only the UnionPay ways, 8 and 10 to 14, have their result fetched on return.
            if (payWay == 8 || payWay == 10 || payWay == 11 || payWay == 12 || payWay == 13 || payWay == 14) {
                presenter.getUnionPayResult(sheetNo);
            }
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        noPayways = new ArrayList<>();
        initCupPay();

        setTitle("下单");
        hideBack();


        // The listener is set before any sendPayRequest so that onResult receives the plugin's
        // answer.
        payPlugin = UnifyPayPlugin.getInstance(this);
        payRequest = new UnifyPayRequest();

        payPlugin.setListener(this);

        // Each value comes from the "bundle" extra; starting this activity without that extra ends
        // in a NullPointerException here.
        realPayAmt = getIntent().getBundleExtra("bundle").getDouble("realPayAmt");
        sheetNo = getIntent().getBundleExtra("bundle").getString("sheetNo");
        payWay = getIntent().getBundleExtra("bundle").getInt("payWay");
        body = getIntent().getBundleExtra("bundle").getString("body");

        TextView tv_sheetNo = (TextView) findViewById(R.id.tv_sheetNo);
        TextView tv_realPayAmt = (TextView) findViewById(R.id.tv_realPayAmt);
        tv_payState = (TextView) findViewById(R.id.tv_payState);
        tv_loadDetail = (TextView) findViewById(R.id.tv_loadDetail);
        btn_toHome = (Button) findViewById(R.id.btn_toHome);
        btn_checkMaster = (Button) findViewById(R.id.btn_checkMaster);


        tv_sheetNo.setText(sheetNo);
        tv_realPayAmt.setText("¥" + MathUtil.getDouble2(realPayAmt));
        setLoadDetailJump();

        // Ways 1 and 5 need no outside payment, so the state text and buttons are shown at once;
        // any way not listed below starts nothing and shows no state text.
        if (payWay == 1) {
            setPayState("储值支付");
            setButtonVisibilityAndGone(true);
        } else if (payWay == 5) {
            setPayState("货到付款");
            setButtonVisibilityAndGone(true);
        } else if (payWay == 2) {
            // The order number and amount go into static Constant fields before the WeChat
            // mini-program request, so code outside this activity can read them.
            Constant.sheetNo = sheetNo;
            Constant.realPayAmt = realPayAmt;
            presenter.wxMiniPay(sheetNo, realPayAmt);
        } else if (payWay == 3) {
            presenter.alipay(sheetNo, body, realPayAmt);
        } else if (payWay == 4) {
            presenter.yeepay(sheetNo, body);
        } else if (payWay == 6) {
            presenter.prepay(sheetNo, realPayAmt);
        } else if (payWay == 7) {
            presenter.ccb(sheetNo, realPayAmt, body);
        } else if (payWay == 9) {
            presenter.ccbsft(sheetNo, realPayAmt, body);
        } else if (payWay == 8 || payWay == 10 || payWay == 11 || payWay == 12 || payWay == 13 || payWay == 14) {
            presenter.cup(sheetNo, realPayAmt, body, payWay);
        }
    }

    @Override
    protected int initViewId() {
        return R.layout.act_orderok;
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_checkMaster) {//查看详情
            Bundle bundle = new Bundle();
            bundle.putString("orderNo", sheetNo);
            openActivity(Act_OrderDetail.class, bundle);
        } else if (id == R.id.btn_toHome) {//返回首页
            // Relies on MainAct.instance being set; tab 1 is selected before MainAct is opened.
            MainAct.instance.setTabSelection(1);
            openActivity(MainAct.class, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A press more than 3000 ms after the last hint only shows the hint; one within 3000
            // ms goes home. E.g. presses at 10000 and 11500 ms: the first shows the hint, the
            // second, 1500 ms later, opens MainAct.
            if (System.currentTimeMillis() - time > 3000) {
                ToastUtils.showToast("再按一次回到首页");
                time = System.currentTimeMillis();
            } else {
                MainAct.instance.setTabSelection(1);
                openActivity(MainAct.class, null);
            }
            // Returning true consumes the back press, so it never finishes this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showLoading(String msg) {
        if (StringUtil.isEmpty(msg))
            bShowLoading(true, "正在加载...");
        else
            bShowLoading(true, msg);
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void setPayState(String payState) {
        setButtonVisibilityAndGone(true);
        tv_payState.setVisibility(View.VISIBLE);
        tv_payState.setText(payState);
    }

    @Override
    public void toYeepay(String url) {
        toYeePayAct(url, "YEE");
    }

    @Override
    public void toPrepay(String url) {
        toYeePayAct(url, "YZF");
    }

    @Override
    public void toCcbpay(String url) {
        toYeePayAct(url, "CCB");
    }

    /**
     * Act_YeePay gets the URL and a channel tag: "YEE", "YZF" or "CCB", from the three callers
     * above.
     */
    private void toYeePayAct(String url, String payway) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("payway", payway);
        openActivity(Act_YeePay.class, bundle);
    }

    @Override
    public void errorPay(String msg) {
        // msg is not shown here; the callers in this class show their own toast first.
        setButtonVisibilityAndGone(true);
    }

    /*
      银联支付
     */
    @Override
    public void toCupPay(JSONObject url) {
        this.url = url;
        // Only way 10 needs the UnionPay app installed; without it a toast is shown, no payment
        // starts and the buttons stay as they were.
        if (payWay == 10) {
            boolean pkgInstalled = UPPayAssistEx.checkInstalled(this);
            if (!pkgInstalled) {
                ToastUtils.showToast("您还未安装云闪付");
                return;
            }
        }
        toCupPay();
    }

    @Override
    public void cupPayState(String payState) {
        // An empty state is ignored; "1", "8" and "9" get their own texts, and any other value
        // shows "支付中".
        if (!StringUtil.isEmpty(payState)) {
            String realPayState = "支付中";
            if ("1".equals(payState)) {
                realPayState = "支付成功";
            } else if ("8".equals(payState)) {
                realPayState = "结算结果待查";
            } else if ("9".equals(payState)) {
                realPayState = "结算成功";
            }

            tv_payState.setText(realPayState + "（详情请查看订单）");
            tv_payState.setVisibility(View.VISIBLE);
        }

    }

    private void toCupPay() {
        if (payWay == 10) {
            // Without a "tn" key no payment is started.
            String tn = "空";
            try {
                tn = url.getString("tn");
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast("支付出错");
                errorPay("支付出错");
                return;
            }
            // Way 10 passes the presenter's tn to the UnionPay app; ways 11 to 13 each set their
            // own channel code and send the whole object through UnifyPayPlugin.
            UPPayAssistEx.startPay(this, null, null, tn, "01");
            Log.d("test", "云闪付支付 tn = " + tn);
        } else if (payWay == 11) {
            payRequest.payChannel = "02";

            pay(url);
        } else if (payWay == 12) {
            payRequest.payChannel = "01";
            pay(url);

        } else if (payWay == 13) {
            payRequest.payChannel = "03";
            pay(url);
        } else if (payWay == 14) {
            if (StringUtil.isEmpty(seTypFlag)) {
                ToastUtils.showToast("手机Pay不可选");
                errorPay("手机Pay不可选");
                return;
            }
            String tn = "空";
            try {
                tn = url.getString("tn");
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.showToast("支付出错");
                errorPay("支付出错");
                return;
            }
            // Way 14 also needs tn, and passes seTypFlag to startSEPay as well.
            UPPayAssistEx.startSEPay(activity, null, null, tn, "01", seTypFlag);
        }
    }

    private void initCupPay() {
    }

    private void pay(JSONObject url) {
        // The plugin gets the presenter's JSON in its string form, and the same string is shown in
        // a toast.
        payRequest.payData = url.toString();
        ToastUtils.showToast(url.toString());
        payPlugin.sendPayRequest(payRequest);
    }

    private JumpingBeans setLoadDetailJump() {
        // Makes every character of tv_loadDetail bounce in a wave, one loop every 2000 ms.
        return JumpingBeans.with(tv_loadDetail)
                .makeTextJump(0, tv_loadDetail.getText().length())
                .setIsWave(true)
                .setLoopDuration(2000)
                .build();
    }

    @Override
    public void onResult(String errorCode, String errorMsg) {
        try {
            if ("0000".equals(errorCode)) {
                ToastUtils.showToast("请求后台支付结果");
            } else {
                // Any code other than "0000" expects errorMsg to be JSON with a "resultInfo" key;
                // if it is not, the JSONException is caught and no toast, dialog or state text
                // appears.
                String resultInfo = new JSONObject(errorMsg).getString("resultInfo");
                if (!StringUtil.isEmpty(resultInfo))
                    ToastUtils.showToast(resultInfo);

                // The dialog and state text are shown even when resultInfo is empty; only the
                // toast is skipped then.
                Dialog_Custom custom = new Dialog_Custom(this, resultInfo, "确定", 1);
                custom.showDialog();

                tv_payState.setText(resultInfo);
                tv_payState.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setButtonVisibilityAndGone(boolean isPayComplete) {
        // true shows both buttons and hides the loading text; false does the reverse.
        if (isPayComplete) {//完成
            btn_toHome.setVisibility(View.VISIBLE);
            btn_checkMaster.setVisibility(View.VISIBLE);
            tv_loadDetail.setVisibility(View.GONE);
        } else {//未完成
            btn_toHome.setVisibility(View.GONE);
            btn_checkMaster.setVisibility(View.GONE);
            tv_loadDetail.setVisibility(View.VISIBLE);
        }
    }
}
