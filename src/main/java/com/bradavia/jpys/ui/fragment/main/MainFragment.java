/*
 * Builds the store owner's home screen and routes taps from it to the other account screens. init
 * binds every widget from the root that initView inflated, fills the store header from Constant's
 * admin and common settings, and then starts four presenter requests whose results arrive through
 * the IMainFraView setters below. Those setters each turn a count or amount into a badge or panel
 * that is shown when the value is positive and hidden otherwise. Any BaseBean posted on EventBus
 * re-requests the order counts while the fragment is registered, from init until onDestroy. Logout
 * is confirmed through Dialog_Custom, which reports back to onDismiss with type 1.
 */
package com.bradavia.jpys.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BaseMVPFragment;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.OrderCount;
import com.bradavia.jpys.bean.UserMsg;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Call;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.ui.balance.Act_Balance;
import com.bradavia.jpys.ui.batch.Act_Batch;
import com.bradavia.jpys.ui.changepass.ChangePassAct;
import com.bradavia.jpys.ui.collect.Act_Collect;
import com.bradavia.jpys.ui.coupon.Act_Coupon;
import com.bradavia.jpys.ui.display.Act_Display;
import com.bradavia.jpys.ui.exchange.Act_Exchange;
import com.bradavia.jpys.ui.integral.Act_Integral;
import com.bradavia.jpys.ui.invoice.Act_Invoice;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.notice.Act_Notice;
import com.bradavia.jpys.ui.order.Act_Order;
import com.bradavia.jpys.utils.system.AppManager;
import com.bradavia.jpys.utils.system.SystemUtils;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.SharedUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.bradavia.jpys.utils.view.UserChangePopupWindow;

import java.util.List;

import butterknife.OnClick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

public class MainFragment extends BaseMVPFragment<IMainFraView, MainFraPresenter> implements IMainFraView, Dialog_Custom.ICustomDialog{

    /**
     * Root view returned by initView; init looks up every widget through it, so init depends on
     * initView having assigned it first.
     */
    private View view;
    private TextView tv_msgCount;//消息个数
    private TextView tv_branchName,tv_branchNo,tv_branchAddress;
    private TextView tv_salesmanName,tv_salesmanTel;
    private LinearLayout ll_salesman,ll_display;
    private View view_display;
    /**
     * Only assigned when setSalesman receives both a name and a phone; until then it stays null
     * and the call button does nothing.
     */
    private String salesmanTel;
    private TextView tv_version;//版本号
    private LinearLayout ll_serviceTel;//客服电话
    private TextView tv_invoice; //发票
    private ImageView iv_mainShop;//门店切换
    private LinearLayout ll_curMonthMoneyTop;//本月订单金额布局左右添加线
    private View view_curMoneyLine,view_lineTop;//对应线
    private LinearLayout ll_curMonthMoney;//本月订单金额
    private TextView tv_ztMoney,tv_dhMoney,tv_thMoney;//自提、到货、退货金额
    private TextView tv_dfk,tv_dsh;//待付款、待收货
    private TextView tv_coupon,tv_exchange;//优惠券、兑换券数量

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root's layout params are not resolved against a
        // container here.
        view = inflater.inflate(R.layout.fra_main,null);
        return view;
    }


    @Override
    public MainFraPresenter initPresenter() {
        return new MainFraPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideBack();
        tv_msgCount = (TextView) view.findViewById(R.id.tv_msgCount);
        tv_branchName = view.findViewById(R.id.tv_branchName);
        tv_branchNo = view.findViewById(R.id.tv_branchNo);
        tv_branchAddress = view.findViewById(R.id.tv_branchAddress);
        tv_salesmanName = view.findViewById(R.id.tv_salesmanName);
        tv_salesmanTel = view.findViewById(R.id.tv_salesmanTel);
        ll_salesman = view.findViewById(R.id.ll_salesman);
        ll_display = view.findViewById(R.id.ll_display);
        view_display = view.findViewById(R.id.line_display);
        tv_version = (TextView) view.findViewById(R.id.tv_version);
        ll_serviceTel = view.findViewById(R.id.ll_serviceTel);
        tv_invoice = view.findViewById(R.id.tv_invoice);
        iv_mainShop = view.findViewById(R.id.iv_mainShop);
        ll_curMonthMoneyTop = view.findViewById(R.id.ll_curMonthMoneyTop);
        view_curMoneyLine = view.findViewById(R.id.view_curMoneyLine);
        view_lineTop = view.findViewById(R.id.view_lineTop);
        ll_curMonthMoney = view.findViewById(R.id.ll_curMonthMoney);
        tv_ztMoney = view.findViewById(R.id.tv_ztMoney);
        tv_dhMoney = view.findViewById(R.id.tv_dhMoney);
        tv_thMoney = view.findViewById(R.id.tv_thMoney);
        tv_dfk = view.findViewById(R.id.tv_dfk);
        tv_dsh = view.findViewById(R.id.tv_dsh);
        tv_coupon = view.findViewById(R.id.tv_coupon);
        tv_exchange = view.findViewById(R.id.tv_exchange);

        // The invoice entry stays as the layout defines it unless the setting is exactly "1";
        // calling equals on the literal also tolerates a null setting.
        if ("1".equals(Constant.getCommonSetting().getIsInvoice())){
            tv_invoice.setVisibility(View.VISIBLE);
        }

        String branchName = Constant.getAdmin().getBranchName();
        // An empty or null branch name hides the line instead of leaving a blank row; the branch
        // number below follows the same rule.
        if (!TextUtils.isEmpty(branchName)){
            tv_branchName.setText(""+branchName);
        }else {
            tv_branchName.setVisibility(View.GONE);
        }

        String branchNo = Constant.getAdmin().getBranchNo();
        if (!TextUtils.isEmpty(branchNo)){
            tv_branchNo.setText("编号："+branchNo);
        }else {
            tv_branchNo.setVisibility(View.GONE);
        }

        // Address and location are joined directly with no separator between them.
        tv_branchAddress.setText(Constant.getAdmin().getAddress()+Constant.getAdmin().getLocation());
        tv_version.setText(SystemUtils.getAppVerson(getActivity()));
        // The service phone row only appears when a customer tel exists, which is what the
        // ll_serviceTel click relies on.
        if (!StringUtil.isEmpty(Constant.getAdmin().getCustomerTel())){
            ll_serviceTel.setVisibility(View.VISIBLE);
        }

        // Four independent loads: monthly sheet amounts, order counts, salesman info and unused
        // coupon totals; each result is shown by its own setter.
        presenter.sheetAmtSearch();
        presenter.searchOrderCount();
        presenter.findSalesManInfo();
        presenter.getUnusedCouponsSum();
        // Registered only after every widget is bound; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }


    /**
     * Zero or negative hides the badge; for example 3 shows the badge with the text "3".
     */
    public void setMsgCount(int msgCount) {
        if (msgCount<=0){
            tv_msgCount.setVisibility(View.GONE);
        }else{
            tv_msgCount.setVisibility(View.VISIBLE);
            tv_msgCount.setText(""+msgCount);
        }
    }

    @Override
    public void setSalesman(String salesmanName, String salesmanTel) {

        // Both values must be non-empty; otherwise the salesman row keeps its layout visibility
        // and the stored phone is left unchanged.
        if (!StringUtil.isEmpty(salesmanName)&&!StringUtil.isEmpty(salesmanTel)){
            this.salesmanTel = salesmanTel;
            ll_salesman.setVisibility(View.VISIBLE);
            tv_salesmanName.setText("业务员："+salesmanName);
            //第二个字设为白色，用于与上一行对齐
            SpannableString spannableString = new SpannableString("电电话："+salesmanTel);
            // Start 1 and end 2 cover only the duplicated second character of "电电话：", so the label
            // takes the width of the three-character "业务员" prefix while showing two characters.
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE),1,2,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_salesmanTel.setText(spannableString);
        }
    }

    @Override
    public void setGoods(List<Goods> goodsList,int allGoodsNum) {

    }

    @Override
    public void setOrderCount(OrderCount orderCount) {
        // A count of 0 hides the badge; for example unpay 2 and unreceive 0 show "2" on the unpaid
        // tile and no badge on the to-receive tile.
        if (orderCount.getUnpay()>0){
            tv_dfk.setVisibility(View.VISIBLE);
            tv_dfk.setText(""+orderCount.getUnpay());
        }else{
            tv_dfk.setVisibility(View.GONE);
        }

        if (orderCount.getUnreceive()>0){
            tv_dsh.setVisibility(View.VISIBLE);
            tv_dsh.setText(""+orderCount.getUnreceive());
        }else{
            tv_dsh.setVisibility(View.GONE);
        }
    }


    /**
     * ButterKnife routes every id in this list to the method; an id missing from the list never
     * reaches the switch.
     */
    @OnClick({R.id.rl_message,R.id.tv_allOrder,R.id.fl_dfk,R.id.fl_dh,R.id.fl_zt,R.id.fl_dsh,R.id.fl_th,
            R.id.tv_batch,R.id.ll_coupon,R.id.ll_integral,R.id.fl_ywc,R.id.fl_yth,R.id.fl_yqx, R.id.ll_exchange,
            R.id.tv_balance,R.id.ll_display,R.id.tv_collect,R.id.ll_advice,R.id.tv_callPhone,R.id.ll_exitLogin,
            R.id.ll_serviceTel, R.id.ll_changePas,R.id.tv_invoice,R.id.iv_mainShop})
    public void onClick(View view){
        // Order tiles all open Act_Order and differ only in the supplyFlag string: all 0, unpaid
        // 1, to receive 2, completed 3, cancelled 4, returned 5, self pick-up 6, arrival 7, return
        // 8.
        switch (view.getId()){
            case R.id.rl_message:
                openActivity(Act_Notice.class,null);
                break;
            case R.id.tv_allOrder://全部订单
                Bundle order = new Bundle();
                order.putString("supplyFlag","0");
                openActivity(Act_Order.class,order);
                break;
            case R.id.fl_dfk://待付款
                Bundle dfk = new Bundle();
                dfk.putString("supplyFlag","1");
                openActivity(Act_Order.class,dfk);
                break;
            case R.id.fl_zt://自提
                Bundle zt = new Bundle();
                zt.putString("supplyFlag","6");
                openActivity(Act_Order.class,zt);
                break;
            case R.id.fl_dh://到货
                Bundle dh = new Bundle();
                dh.putString("supplyFlag","7");
                openActivity(Act_Order.class,dh);
                break;
            case R.id.fl_dsh://待收货
                Bundle dsh = new Bundle();
                dsh.putString("supplyFlag","2");
                openActivity(Act_Order.class,dsh);
                break;
            case R.id.fl_th://退货
                Bundle th = new Bundle();
                th.putString("supplyFlag","8");
                openActivity(Act_Order.class,th);
                break;
            case R.id.tv_batch:
                openActivity(Act_Batch.class, null);
                break;
            case R.id.tv_invoice:
                // Unlike the other entries this builds the Intent directly, so useType is passed
                // as an int extra rather than a String in a Bundle.
                Intent intent=new Intent(getActivity(),Act_Invoice.class);
                intent.putExtra("useType",1);
                startActivity(intent);
                break;

            case R.id.ll_coupon:
                openActivity(Act_Coupon.class, null);
                break;
            case R.id.ll_integral://积分
                openActivity(Act_Integral.class, null);
                break;
            case R.id.fl_ywc://已完成
                Bundle ywc = new Bundle();
                ywc.putString("supplyFlag","3");
                openActivity(Act_Order.class,ywc);
                break;
            case R.id.fl_yqx://已取消
                Bundle yqx = new Bundle();
                yqx.putString("supplyFlag","4");
                openActivity(Act_Order.class,yqx);
                break;
            case R.id.fl_yth://已退货
                Bundle yth = new Bundle();
                yth.putString("supplyFlag","5");
                openActivity(Act_Order.class,yth);
                break;

            case R.id.ll_exchange://兑换券
                openActivity(Act_Exchange.class,null);
                break;
            case R.id.tv_balance://余额
                openActivity(Act_Balance.class,null);
                break;
            case R.id.ll_display://展示区
                Bundle display = new Bundle();
                display.putString("type","0");
                openActivity(Act_Display.class,display);
                break;
            case R.id.tv_collect://我的收藏
                openActivity(Act_Collect.class,null);
                break;
            case R.id.ll_advice:
                String qqExtend = Constant.getCommonSetting().getQqExtend();
                // A missing QQ number shows a "not yet enabled" toast, and the return leaves
                // onClick without reaching the break.
                if (StringUtil.isEmpty(qqExtend)){
                    ToastUtils.showToast("暂未开通");
                    return;
                }
                try {
                    // The configured number becomes the uin of an mqqwpa chat URL; when no
                    // installed app handles the scheme, startActivity throws and the catch shows a
                    // dialog saying QQ is missing or too old.
                    String url="mqqwpa://im/chat?chat_type=wpa&uin="
                            +qqExtend+"&version=1";
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }catch (Exception e){
                    new Dialog_Custom(getActivity(),"您没有安装QQ，或QQ版本过低。","我知道了",0).showDialog();
                }
                break;
            case R.id.tv_callPhone:
                // The dialog title reuses the salesman label text, so it still carries the "业务员："
                // prefix set in setSalesman.
                if (!StringUtil.isEmpty(salesmanTel)){
                    new Dialog_Call(getActivity(),tv_salesmanName.getText().toString(),"电话："+salesmanTel).showDialog();
                }
                break;
            case R.id.ll_exitLogin:
                // This fragment is the dialog's callback and the trailing 1 is the type value that
                // onDismiss checks before logging out.
                new Dialog_Custom(getActivity(),this,"确定退出登录","取消","确定",1).showDialog();
                break;
            case R.id.ll_serviceTel://客服电话
                // The number is passed without a label prefix; this row is only visible when init
                // found a customer tel.
                new Dialog_Call(getActivity(),"服务电话：",Constant.getAdmin().getCustomerTel()).showDialog();
                break;
            case R.id.ll_changePas:
                openActivity(ChangePassAct.class,null);
                break;
            case R.id.iv_mainShop:
                // Loads every UserMsg row saved with LitePal; with none saved the tap does
                // nothing.
                List<UserMsg> userMsgs = DataSupport.findAll(UserMsg.class);
                if (userMsgs != null && userMsgs.size() > 0) {
                    UserChangePopupWindow popupWindow = new UserChangePopupWindow(getActivity());
                    //加载门店
                    popupWindow.setUserMsgs(userMsgs);
                    // Tapping in the popup sends the user to the login screen and finishes the
                    // hosting activity.
                    popupWindow.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openActivity(LoginAct.class,null);
                            getActivity().finish();
                        }
                    });
                    popupWindow.showPopupWindow(iv_mainShop);
                }
                break;


        }
    }

    @Override
    public void onDismiss(int type) {
        // Types other than 1 are ignored; the logout clears the shared cart map, stores
        // automaticLogin as false, finishes every activity the AppManager tracks, and then opens
        // the login screen.
        if (type == 1) {//确定退出登录
            Constant.getCartGoodsesMap().clear();
            SharedUtil.instance().saveBoolean("automaticLogin",false);
            AppManager.finishAllActivity();
            openActivity(LoginAct.class,null);
        }
    }


    /**
     * Runs on the main thread; the event's contents are ignored and any BaseBean post just
     * triggers a fresh order count request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void searchOrderCountMsg(BaseBean baseBean){
        presenter.searchOrderCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard limits unregister to a subscriber that is currently registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setCouponAndExchangeCount(int couponCount, int exchangeCount) {
        // Same badge rule as the order counts: for example couponCount 0 and exchangeCount 4 hide
        // the coupon badge and show "4" on the exchange badge.
        if (couponCount>0){
            tv_coupon.setText(""+couponCount);
            tv_coupon.setVisibility(View.VISIBLE);
        }else {
            tv_coupon.setVisibility(View.GONE);
        }

        if (exchangeCount>0){
            tv_exchange.setText(exchangeCount+"");
            tv_exchange.setVisibility(View.VISIBLE);
        }else{
            tv_exchange.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSheetAmt(double dhMoney, double ztMoney, double thMoney) {
        // The monthly amount panel and its divider lines are made visible once amounts arrive,
        // whatever their values.
        ll_curMonthMoneyTop.setVisibility(View.VISIBLE);
        view_curMoneyLine.setVisibility(View.VISIBLE);
        view_lineTop.setVisibility(View.VISIBLE);
        ll_curMonthMoney.setVisibility(View.VISIBLE);

        // The parameters arrive as arrival, pick-up, return, but the fields are filled pick-up
        // first; each amount is passed through MathUtil.getDouble2 before display.
        tv_ztMoney.setText(""+MathUtil.getDouble2(ztMoney));
        tv_dhMoney.setText(""+MathUtil.getDouble2(dhMoney));
        tv_thMoney.setText(""+MathUtil.getDouble2(thMoney));
    }

}
