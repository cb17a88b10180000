/*
 * Shows the result of a payment made through a WeChat mini program for the order held in Constant.
 * On start it fills in the order number and amount, asks WXEntryPresenter for the order detail,
 * whose payment flag comes back through setPayState, and passes the launch intent to the WeChat
 * SDK, which calls onResp with the mini program's reply. Both paths write tv_payState, so
 * whichever runs last decides the label.
 */
package com.bradavia.jpys.wxapi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.orderdetail.Act_OrderDetail;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.view.ToastUtils;

import butterknife.OnClick;

/**
 *类描述：支付成功或失败的页面
 */
public class WXEntryActivity extends BaseMvpActivity<IWXEntryView,WXEntryPresenter> implements  IWXEntryView,IWXAPIEventHandler {

    private TextView tv_payState;
    private Button btn_checkMaster;
    private Button btn_toHome;
    private TextView tv_loadDetail;

    @Override
    public WXEntryPresenter initPresenter() {
        return new WXEntryPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_orderok;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("支付");
        hideBack();

        TextView tv_sheetNo = findViewById(R.id.tv_sheetNo);
        TextView tv_realPayAmt = findViewById(R.id.tv_realPayAmt);
        tv_payState = findViewById(R.id.tv_payState);
        tv_loadDetail = findViewById(R.id.tv_loadDetail);
        btn_toHome = findViewById(R.id.btn_toHome);
        btn_checkMaster = findViewById(R.id.btn_checkMaster);

        // The order number and amount come from static fields in Constant, not from the intent; a
        // realPayAmt of 12.5 shows as ¥12.5.
        tv_sheetNo.setText(Constant.sheetNo);
        tv_realPayAmt.setText("¥" + Constant.realPayAmt);
        btn_toHome.setVisibility(View.VISIBLE);
        btn_checkMaster.setVisibility(View.VISIBLE);
        tv_loadDetail.setVisibility(View.GONE);

        // The server's answer reaches the screen through setPayState.
        presenter.getOrderDetail(Constant.sheetNo);
        // The SDK object has no app id; handleIntent calls onReq or onResp on this activity for
        // whatever the intent carries.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }



    @Override
    public void onReq(BaseReq req) {

    }



    /**
     * Only replies to a mini-program launch are handled; other response types are ignored.
     */
    @Override
    public void onResp(BaseResp resp) {
        //获取微信支付成功或失败信息
        if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData =launchMiniProResp.extMsg; //对应小程序组件 <button open-type="launchApp"> 中的 app-parameter 属性
            LogUtils.i(extraData);
            String payState = "";
            // extMsg "1" means success, "3" failure and "2" cancelled; any other value, null
            // included, keeps the empty string, so the dialog and label show no status.
            if("1".equals(extraData)){
                payState = "支付成功";
            }else if("3".equals(extraData)){
                payState = "支付失败";
            }else if("2".equals(extraData)){
                payState = "取消支付";
            }

            Dialog_Custom dialog_custom = new Dialog_Custom(this, payState, "确定", 1);
            dialog_custom.showDialog();

            tv_payState.setText(payState);
            tv_payState.setVisibility(View.VISIBLE);
        }
    }




    /**
     * "0" shows unpaid, "3" shows paying, and every other flag, null included, shows paid.
     */
    @Override
    public void setPayState(String payState) {
        tv_payState.setVisibility(View.VISIBLE);
        if("0".equals(payState)){
            tv_payState.setText("未支付");
        } else if("3".equals(payState)){
            tv_payState.setText("支付中");
        }else{
            tv_payState.setText("已支付");
        }
    }

    @OnClick({R.id.btn_toHome, R.id.btn_checkMaster})
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.btn_toHome:
                // MainAct's static instance must already exist; tab 1 is selected on it before
                // MainAct is opened.
                MainAct.instance.setTabSelection(1);
                openActivity(MainAct.class,null);
                break;
            case R.id.btn_checkMaster:
                bundle = new Bundle();
                bundle.putString("orderNo",Constant.sheetNo);
                openActivity(Act_OrderDetail.class,bundle);
                break;
        }
    }

    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press always
     * shows the hint.
     */
    private long time;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
            // With the hint shown at t=10000, a second press at t=11500 (1500 ms later) goes home,
            // while one at t=14000 shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - time) > 3000) {
                ToastUtils.showToast("再按一次回到首页");
                time = System.currentTimeMillis();
            }
            else {
                MainAct.instance.setTabSelection(1);
                openActivity(MainAct.class,null);
            }
            // The back key is consumed either way, so it never finishes this activity directly.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
