/*
 * Starts a WeChat payment for an order and shows its outcome. init reads the order values from the
 * intent's "bundle" extra, fills the summary, animates the waiting text and asks
 * WXPayEntryPresenter to create the payment. The presenter calls setApi with the app id, then
 * either sends the pay request or calls noIWXPay. WeChat's reply reaches onResp through
 * api.handleIntent; onResp and noIWXPay both reveal the navigation buttons.
 */
package com.bradavia.jpys.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.orderdetail.Act_OrderDetail;
import com.bradavia.jpys.utils.view.ToastUtils;

import net.frakbot.jumpingbeans.JumpingBeans;

import butterknife.OnClick;

/**
 * @desc 微信支付，回调
 */

public class WXPayEntryActivity extends BaseMvpActivity<IWXPayEntryView,WXPayEntryPresenter> implements IWXPayEntryView,IWXAPIEventHandler {

    /**
     * Null until setApi runs, so intents arriving before then are not handled.
     */
    private IWXAPI api;
    private TextView tv_payState;
    private Button btn_checkMaster;
    private Button btn_toHome;
    private double realPayAmt;
    private double poundage;
    private String sheetNo;
    private String body;
    private TextView tv_loadDetail;

    @Override
    public WXPayEntryPresenter initPresenter() {
        return new WXPayEntryPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_orderok;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("下单");
        hideBack();

        // The launching intent must carry a Bundle under "bundle"; otherwise getBundleExtra
        // returns null and these reads throw.
        realPayAmt = getIntent().getBundleExtra("bundle").getDouble("realPayAmt");
        poundage = getIntent().getBundleExtra("bundle").getDouble("poundage");
        sheetNo = getIntent().getBundleExtra("bundle").getString("sheetNo");
        body = getIntent().getBundleExtra("bundle").getString("body");

        TextView tv_sheetNo = findViewById(R.id.tv_sheetNo);
        TextView tv_realPayAmt = findViewById(R.id.tv_realPayAmt);
         tv_payState = findViewById(R.id.tv_payState);
         tv_loadDetail = findViewById(R.id.tv_loadDetail);
         btn_toHome = findViewById(R.id.btn_toHome);
         btn_checkMaster = findViewById(R.id.btn_checkMaster);
        tv_sheetNo.setText(sheetNo);
        // The double is printed in Java's default form: 12.5 shows as ¥12.5 and 10 as ¥10.0.
        tv_realPayAmt.setText("¥"+realPayAmt);
        setLoadDetailJump();
        presenter.wxpay(sheetNo,body,realPayAmt);
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so later getIntent calls, including setApi's, see it.
        setIntent(intent);
        if( api !=null){
            api.handleIntent(intent, this);
        }
    }




    @Override
    public void onReq(BaseReq req) {
    }


    @Override
    public void onResp(BaseResp resp) {
        setButtonVisibilityAndGone(true);
        String payState = "";
        // ERR_OK, ERR_COMM and ERR_USER_CANCEL map to success, failure and cancelled; other codes
        // keep the empty string, so the dialog and label show no text.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK){//支付成功
            payState = "支付成功";
        }else if(resp.errCode == BaseResp.ErrCode.ERR_COMM){//支付失败
            payState = "支付失败";
        }else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){//取消支付
            payState = "已取消支付";
        }

        Dialog_Custom dialog_custom = new Dialog_Custom(this, payState, "确定", 1);
        dialog_custom.showDialog();

        tv_payState.setText(payState);
        tv_payState.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.btn_toHome, R.id.btn_checkMaster})
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {

            case R.id.btn_toHome:
                gotoHome();
                break;
            case R.id.btn_checkMaster:
                bundle = new Bundle();
                bundle.putString("orderNo",sheetNo);
                openActivity(Act_OrderDetail.class,bundle);
                break;
        }
    }

    private long time;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same 3000 ms double-press rule as WXEntryActivity: a second press within the window goes
        // home, and the key is always consumed.
        if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - time) > 3000) {
                ToastUtils.showToast("再按一次回到首页");
                time = System.currentTimeMillis();
            }
            else {
                gotoHome();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void setApi(String appid ) {
        // Created with the app id from the server response; handling the current intent at once
        // lets any response it already carries reach onResp.
        api = WXAPIFactory.createWXAPI(this, appid);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void noIWXPay() {
        // Called on every setup failure or when WeChat is missing, so the buttons replace the
        // loading text.
        setButtonVisibilityAndGone(true);
    }

    private void gotoHome() {
        // MainAct's static instance must already exist; tab 1 is selected on it before MainAct is
        // opened.
        MainAct.instance.setTabSelection(1);
        openActivity(MainAct.class,null);
    }

    private void setButtonVisibilityAndGone(boolean show){
        if( show){
            btn_toHome.setVisibility(View.VISIBLE);
            btn_checkMaster.setVisibility(View.VISIBLE);
            tv_loadDetail.setVisibility(View.GONE);
        }else{
            btn_toHome.setVisibility(View.GONE);
            btn_checkMaster.setVisibility(View.GONE);
            tv_loadDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载支付详情跳动效果
     */
    private JumpingBeans setLoadDetailJump(){
        // Every character of tv_loadDetail's current text jumps in a wave, with one loop taking
        // 2000 ms.
        return JumpingBeans.with(tv_loadDetail)
                .makeTextJump(0, tv_loadDetail.getText().length())
                .setIsWave(true)
                .setLoopDuration(2000)
                .build();
    }
}
