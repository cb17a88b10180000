/*
 * Runs the order checkout screen. It reads the cart items and order type from the launching
 * intent, asks the presenter for balance and promotion data, and receives results through the
 * IPayView callbacks. From these it works out the amount due, renders the goods list with gifts
 * and exchanges, and sends the order map to presenter.saveOrder. Every pay-way choice reruns
 * initIvPay, setMoney, setFullGiftCodPay and setCount in that order, because each one reads fields
 * the one before it sets: payWay, isUseBalance, coupon, mjAmt and bfOrSzGoods. Dialog answers come
 * back as integer codes to onDismiss, and invoice details come back through onActivityResult.
 */
package com.bradavia.jpys.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.BfOrSzGoods;
import com.bradavia.jpys.bean.CartEvent;
import com.bradavia.jpys.bean.Coupon;
import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.MJQ;
import com.bradavia.jpys.constant.AppSetting;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.dialog.Dialog_MJQDetail;
import com.bradavia.jpys.dialog.Dialog_SelectCoupon;
import com.bradavia.jpys.dialog.Dialog_SelectExchangeGoods;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.invoice.Act_Invoice;
import com.bradavia.jpys.ui.orderok.Act_OrderOk;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseMemoPopupWindow;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.CupPayPopupWindow;
import com.bradavia.jpys.utils.view.Pop_selectFullGiftsNew;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.bradavia.jpys.utils.view.WindowUtil;
import com.bradavia.jpys.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checkout activity that also listens for the results of its custom, coupon and exchange-goods
 * dialogs. The presenter returned by initPresenter keeps the promotion lists (mjs, mqGoodsList)
 * that this class reads directly.
 */
public class Act_Pay extends BaseMvpActivity<IPayView, PayPresenter>
        implements IPayView, Dialog_Custom.ICustomDialog, Dialog_SelectCoupon.ISelectCoupon, Dialog_SelectExchangeGoods.ISelectExchangeGoods {

    /**
     * Rows for the pay ways and for the header options; initView gives all of them one shared
     * click listener, which tells them apart by view id.
     */
    private RelativeLayout rl_pay, rl_top, rl_balancePay,
            rl_wxpay, rl_alipay,rl_wxpay_liandong, rl_alipay_liandong,
            rl_yeepay, rl_coupon, rl_mj, rl_fullGift, rl_prepay,
            rl_exchange, rl_arrivalpay, rl_ccb,rl_ccbSft, rl_cup, rl_invoice;

    private TextView tv_payWay, tv_payMoney, tv_checkCoupon, tv_couponMsg,
            tv_checkFullGift, tv_exchangeMsg, tv_checkExchange, tv_pay,
            tv_payGoodsCount, tv_payGoodsMoney, tv_payText, tv_goodsKind,
            tv_goodsCount, tv_discountsMoney, tv_memo, tv_exchangeCount,
            tv_giftCount, tv_noDiscounts, tv_mjAmt, tv_balance, tv_coupon,
            tv_couponText, tv_prepayBalance, tv_wxpayPoundage,tv_alipayPoundage,tv_wxpayPoundage_liandong,tv_alipayPoundage_liandong, tv_yeepayPoundage, tv_myPrepayBalance, tv_invoice;

    /**
     * ll_useBalance is the switch for mixing balance with another way; initIvPay shows it only
     * when the balance cannot cover the whole order.
     */
    private LinearLayout ll_useBalance,ll_goodsTittle, ll_invoiceName, ll_invoiceNumber;

    private TextView tv_invoiceName, tv_invoiceNumber;


    /**
     * Check icons for the pay ways, in the order initView adds them: 0 balance, 1 wxpay, 2 alipay,
     * 3 yeepay, 4 pay on delivery, 5 prepay, 6 ccb, 7 cup, 8 ccbSft, 9 and 10 the liandong rows.
     * initIvPay picks an icon by index, so this order and its payWay branches must change
     * together.
     */
    private List<ImageView> ivPays = new ArrayList<>();

    private ImageView iv_useBalance,iv_wxpay_left;

    /**
     * Cart lines delivered by setGoodses and replaced by onSelectExchangeGoods. pay() and
     * toOrderOK read the first element, so this list needs at least one line before an order is
     * submitted; initGoods stops with a dialog when it is empty.
     */
    private List<Goods> goodses;
    /**
     * Buy-gift lines from the presenter. setCount counts them as gifts, refreshGoods lists them,
     * and pay() sends them with the order items.
     */
    private List<Goods> buyGifts;
    /**
     * Assigned only when the presenter delivers a non-empty list; it is handed to the exchange
     * dialog.
     */
    private List<Exchange> exchanges;

    private RecyclerView lv_goods;

    private View headView, footView;


    /**
     * 页面传参
     */
    private String items = "";           //商品信息
    /**
     * Sent together with items on both presenter requests in initData.
     */
    private String itemNos = "";
    private String stockType;       //订单类型
    private String couldReplenishment;       //为0时为补单


    /**
     * 全局变量
     */
    private boolean isSetDefaultPayWay = false;  //是否设置过默认支付方式
    private boolean codPayMzFlag;        //货到付款是否支持赠品
    private boolean canSelectBFGoods = false;  //是否可以选择满赠商品
    /**
     * 0 means nothing chosen yet, and pay() refuses it. The rows set 1 stored value, 2 wxpay, 3
     * alipay, 4 yeepay, 5 pay on delivery, 6 prepay, 7 ccb, 8 cup, 9 ccbSft, 25 and 26 liandong.
     * Values 10 to 15 can only come from the CupPayPopupWindow callback in the pay click handler.
     */
    int payWay = 0;
    /**
     * True when the balance pays part of the order and another way pays the rest. initIvPay clears
     * it whenever payWay is 1.
     */
    private boolean isUseBalance = false;

    /**
     * Set only by setBalance. It decides whether stored value may be chosen and how much of the
     * order it covers.
     */
    private double balance = 0.00;
    /**
     * Assigned only while isUseBalance is on, in setMoney, and pay() reads it only on those paths.
     */
    private double czPayAmt; //混合支付时余额支付的金额
    /**
     * Starts as the sheet amount from setSheetAmt. setMoney overwrites it with the sum of non-gift
     * lines whenever meeting coupons apply.
     */
    private double payMoney = 0.00; //商品总价
    /**
     * Reset at the start of each payClick and set again only for wxpay or alipay with a rate
     * enabled. pay() and toOrderOK pass it on.
     */
    private double poundage = 0.0; //商品手续费
    private double realPayAmt;  //实际支付的金额(包含了优惠减免后的)
    private double discountsMoney; //总共的优惠金额
    private double mjAmt; //可优惠的满减金额
    private Coupon coupon; //正在使用中的优惠券
    private List<Coupon> coupons; //可以使用的优惠券
    /**
     * Full-gift groups: each inner list is one group of options, and BfOrSzGoods.isChoose marks
     * the chosen ones. It starts empty so that the loops in getSelectFullGift and refreshFullGift
     * work before the presenter delivers anything.
     */
    private List<List<BfOrSzGoods>> bfOrSzGoods = new ArrayList<>();
    /**
     * Order note sent as "memo". The memo popup's dismiss listener updates it.
     */
    private String memoStr = "";
    /**
     * -1 means no invoice (set in initStartData), 0 a personal invoice, 1 a general VAT invoice.
     * pay() sends it as ticketType plus one, so the server sees 0, 1 or 2.
     */
    private int invoiceType;

    /**
     * Created on first use and reused, so selections made in the popup carry over to later
     * openings.
     */
    private Pop_selectFullGiftsNew popSelectFullGiftsNew;
    /**
     * Created lazily the first time the user pays with payWay 8.
     */
    CupPayPopupWindow cupPayPopupWindow;
    private List<Goods> showGoodses = new ArrayList<>();    //展示商品列表，显示在界面上的商品
    private List<MJQ> mjqDetail = new ArrayList<>();    //满减明细
    /**
     * Full reductions from presenter.mjs whose onlinePayFlag is not "1". setMoney rebuilds this
     * list on every call, and it is used for stored value, pay on delivery and balance-mixed
     * payment.
     */
    private List<MJQ> onlineMjData = new ArrayList<>();
    /**
     * Created once by initRecyclerView; refreshGoods swaps its data.
     */
    private BaseRecyclerAdapter<Goods> adapter;
    private BaseMemoPopupWindow memoPopupWindow;

    private List<Goods> exchangeGoods;  //兑换商品

    @Override
    public PayPresenter initPresenter() {
        return new PayPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_pay;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The order matters: initStartData reads the stockType that the other two branch on, and
        // initView must bind the views before initData hides or fills them.
        initStartData();
        initView();
        initData();
    }

    /**
     * Hides pay rows that the common settings switch off and shows the fee notes. For stockType
     * "2" it hides the coupon, full-reduction and full-gift rows and shows pay on delivery,
     * although the getCodPay check that follows can still hide that row again.
     */
    private void initData() {
        if ("2".equals(stockType)) {
            rl_coupon.setVisibility(View.GONE);
            rl_mj.setVisibility(View.GONE);
            rl_fullGift.setVisibility(View.GONE);
            rl_arrivalpay.setVisibility(View.VISIBLE);
        }

        // The same "1" setting makes pay() send "FB" instead of "WX" and makes toOrderOK open
        // Act_OrderOk instead of WXPayEntryActivity.
        if ("1".equals(Constant.getCommonSetting().getWxPayWay()))
            iv_wxpay_left.setImageResource(R.mipmap.mini);

        if ("0".equals(Constant.getCommonSetting().getCzPay()))
            rl_balancePay.setVisibility(View.GONE);

        if ("0".equals(Constant.getCommonSetting().getWxPay()))
            rl_wxpay.setVisibility(View.GONE);


        if ("0".equals(Constant.getCommonSetting().getZfbPay()))
            rl_alipay.setVisibility(View.GONE);

        if ("0".equals(Constant.getCommonSetting().getFastPay()))
            rl_yeepay.setVisibility(View.GONE);

        if ("0".equals(Constant.getCommonSetting().getCodPay()))
            rl_arrivalpay.setVisibility(View.GONE);

        // Only the percentage is shown here; payClick works out the actual fee at pay time.
        if ("1".equals(Constant.getCommonSetting().getWxPayRateOpen())) {
            tv_wxpayPoundage.setVisibility(View.VISIBLE);
            tv_wxpayPoundage.setText("收取" + Constant.getCommonSetting().getWxPayRate() + "%的手续费");
        }


        if ("1".equals(Constant.getCommonSetting().getZfbPayRateOpen())) {
            tv_alipayPoundage.setVisibility(View.VISIBLE);
            tv_alipayPoundage.setText("收取" + Constant.getCommonSetting().getZfbPayRate() + "%的手续费");
        }


        // Both requests return through IPayView callbacks such as setBalance, setGoodses and
        // initGoods. stockType "2" skips the promotion request because those orders show no
        // promotions.
        presenter.getAccBranchInfoAmt();
        if ("2".equals(stockType)) {
            presenter.getSettlementPageInfo(items, itemNos, stockType);
        } else {
            presenter.getAllPromotion(items, itemNos, stockType);
        }
    }

    /**
     * Builds a new listener on each call. initView shares one instance across all rows, and
     * setMjData sets a fresh one on rl_mj.
     */
    private View.OnClickListener initOnClickListener() {
        return view -> {
            switch (view.getId()) {
                case R.id.ll_useBalance:

                    // The balance switch can change only while something is left to pay. Each
                    // toggle reruns the label, amount and count updates so the split between
                    // balance and the other way is redrawn.
                    if (realPayAmt > 0) {
                        isUseBalance = !isUseBalance;
                        initIvPay();
                        setMoney();
                        setCount();
                    } else {
                        ToastUtils.showToast("金额为0时只能选择余额支付或货到付款");
                    }
                    break;
                case R.id.rl_mj:

                    // Uses the same full-reduction source that setMoney chose for the current way,
                    // so the detail dialog lists exactly the reductions counted in the total.
                    // Meeting-coupon goods are added after them.
                    mjqDetail.clear();
                    if (payWay == 5 || payWay == 1 || isUseBalance) {
                        mjqDetail.addAll(onlineMjData);
                    } else {
                        mjqDetail.addAll(presenter.mjs);
                    }
                    if (!ArrayUtil.isEmpty(presenter.mqGoodsList))
                        mjqDetail.addAll(presenter.mqGoodsList);

                    new Dialog_MJQDetail(activity, mjqDetail).showDialog();
                    break;
                case R.id.tv_checkExchange:

                    // The chosen exchange lines come back through onSelectExchangeGoods.
                    new Dialog_SelectExchangeGoods(this, this, goodses, exchanges).showDialog();
                    break;
                case R.id.tv_invoice:

                    // Request code 0 with the current invoiceType; onActivityResult handles only
                    // this request code together with result 101.
                    Intent intent = new Intent(this, Act_Invoice.class);
                    intent.putExtra("useType", 0);
                    intent.putExtra("invoiceType", invoiceType);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.rl_coupon:

                    // Pay on delivery allows coupons only when the autoCoupons setting is "1". The
                    // dialog gets the goods count read back from the text that setCount last wrote
                    // into tv_payGoodsCount.
                    if (payWay == 5 && !"1".equals(Constant.getCommonSetting().getAutoCoupons())) {
                        ToastUtils.showToast("货到付款不支持使用优惠券");
                    } else {
                        new Dialog_SelectCoupon(this, this, Double.valueOf(tv_payGoodsCount.getText().toString()), payMoney, coupons).showDialog();
                    }
                    break;
                case R.id.rl_fullGift:

                    // The tap is ignored when paying on delivery and the setting does not allow
                    // gifts with it.
                    if (payWay == 5 && !codPayMzFlag) {
                        //货到付款不支持赠品
                    } else
                        initBfOrSzList(bfOrSzGoods, false);
                    break;
                case R.id.tv_memo:

                    initMemo();
                    break;
                case R.id.rl_balancePay:
                    // Paying from stored value alone needs the balance to cover the whole amount
                    // due; with the balance switch on, realPayAmt leaves out the balance part.
                    if (balance < realPayAmt + (isUseBalance ? czPayAmt : 0)) {
                        ToastUtils.showToast("余额不足");
                    } else {
                        // initIvPay then clears isUseBalance, so choosing stored value ends any
                        // mixed payment.
                        payWay = 1;
                        initIvPay();
                        setMoney();
                        canSelectBFGoods = setFullGiftCodPay();
                        setCount();
                    }
                    break;
                case R.id.rl_wxpay:
                    commonClick(2);
                    break;
                case R.id.rl_alipay:
                    commonClick(3);
                    break;
                case R.id.rl_wxpay_liandong:
                    commonClick(25);
                    break;
                case R.id.rl_alipay_liandong:
                    commonClick(26);
                    break;
                case R.id.rl_yeepay:
                    commonClick(4);
                    break;
                case R.id.rl_arrivalpay:
                    // Unlike the rows that go through commonClick, pay on delivery can be chosen
                    // even when the amount due is 0.
                    payWay = 5;
                    initIvPay();
                    setMoney();
                    canSelectBFGoods = setFullGiftCodPay();
                    setCount();
                    break;
                case R.id.rl_prepay:
                    commonClick(6);
                    break;
                case R.id.rl_ccb:
                    commonClick(7);
                    break;
                case R.id.rl_ccbSft:
                    commonClick(9);
                    break;
                case R.id.rl_cup:
                    commonClick(8);
                    break;
                case R.id.tv_pay:

                    //判断有没有选择满赠赠品
                    if (canSelectBFGoods && !ArrayUtil.isEmpty(bfOrSzGoods) && !"2".equals(stockType) && ArrayUtil.isEmpty(getSelectFullGift(true))) {
                        // The answer comes back through onDismiss with code 0 or 10.
                        new Dialog_Custom(this, "提示", "您的订单满足满赠条件，是否先选择赠品再下单？否则订单将不包含满赠赠品", "任性,不要！", "去看看", 10).showDialog();
                        // Nothing is paid until the user answers the gift prompt.
                        return;
                    }

                    // For cup the popup asks for a more specific way; its callback overwrites
                    // this.payWay with the value picked before payClick runs. The popup is shown
                    // against a freshly inflated copy of the layout rather than a view on screen.
                    if (payWay == 8) {
                        if (cupPayPopupWindow == null)
                            cupPayPopupWindow = new CupPayPopupWindow(this);
                        cupPayPopupWindow.setBtnClickListener(new CupPayPopupWindow.BtnClickListener() {
                            @Override
                            public void onBtnClickListener(int payWay) {
                                cupPayPopupWindow.dismiss();
                                Act_Pay.this.payWay = payWay;
                                payClick();
                            }
                        });
                        View contentView = LayoutInflater.from(this).inflate(R.layout.act_pay, null);
                        cupPayPopupWindow.showPopupWindow(contentView);
                    } else {
                        payClick();
                    }
                    break;
            }
        };
    }

    /**
     * Only request 0 with result 101 and non-null data is handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == 101) {
                if (data != null) {
                    // A missing extra gives -1, which means no invoice. invoiceType is stored
                    // before the name checks, so it takes the returned value even when the labels
                    // stay as they were because the name is empty.
                    invoiceType = data.getIntExtra("chooseType", -1);
                    String name = data.getStringExtra("name");
                    String number = data.getStringExtra("number");
                    if (invoiceType == 0 && !StringUtil.isEmpty(name)) {
                        tv_invoice.setText("个人    >");
                        ll_invoiceName.setVisibility(View.VISIBLE);
                        ll_invoiceNumber.setVisibility(View.GONE);
                        tv_invoiceName.setText(name);
                    } else if (invoiceType == 1 && !StringUtil.isEmpty(name)) {
                        tv_invoice.setText("增值税普通发票    >");
                        ll_invoiceName.setVisibility(View.VISIBLE);
                        ll_invoiceNumber.setVisibility(View.VISIBLE);
                        tv_invoiceNumber.setText(number);
                        tv_invoiceName.setText(name);
                    } else if (invoiceType == -1) {
                        tv_invoice.setText("不开发票    >");
                        ll_invoiceNumber.setVisibility(View.GONE);
                        ll_invoiceName.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The popup is built on first use and reused afterwards. Its dismiss listener copies the popup
     * text into memoStr and tv_memo and sets the window alpha back to 1.0. Because of this, button
     * 0 (plain dismiss) keeps the typed text just as button 1 does.
     */
    private void initMemo() {
        if (memoPopupWindow == null) {
            memoPopupWindow = new BaseMemoPopupWindow(this);
            memoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    memoStr = memoPopupWindow.getMemoStr();
                    tv_memo.setText(memoStr);
                    WindowUtil.setBackgroundAlpha(Act_Pay.this, 1.0f);
                }
            });
            memoPopupWindow.setOnClickListener(new BaseMemoPopupWindow.BtnClickListener() {
                @Override
                public void onBtnClickListenr(int postion) {
                    if (postion == 0) {
                        memoPopupWindow.dismiss();
                    } else if (postion == 1) {
                        memoStr = memoPopupWindow.getMemoStr();
                        memoPopupWindow.dismiss();
                    }
                }
            });
            memoPopupWindow.showPopupWindow(rl_pay);
        } else {
            memoPopupWindow.showPopupWindow(rl_pay);
        }
    }

    /**
     * Online ways need a positive amount; at 0 only stored value or payment on delivery can be
     * chosen, and the pay way stays as it was.
     */
    private void commonClick(int payWay) {
        if (realPayAmt > 0) {
            // Goes through the same four refresh steps as the other rows, so labels, amount, gift
            // state and counts stay consistent.
            this.payWay = payWay;
            initIvPay();
            setMoney();
            canSelectBFGoods = setFullGiftCodPay();
            setCount();
        } else {
            ToastUtils.showToast("金额为0时只能选择余额支付或货到付款");
        }
    }

    //点击支付
    final void payClick() {

        // A fee from an earlier attempt is dropped; only the way paid now can set one.
        poundage = 0;
        //判断是否收取手续费
        if (payWay == 2 && "1".equals(Constant.getCommonSetting().getWxPayRateOpen())) {
            // Grosses the amount up so that realPayAmt remains after the configured percentage is
            // taken off the payment, and the fee is the difference. Example: realPayAmt 100 at
            // rate 1 gives 100 / 0.99 = 101.0101, so the fee is about 1.01 after
            // MathUtil.getDouble2. A positive fee opens a confirm dialog whose confirm (code 2)
            // calls pay(), so the order is only submitted after the user confirms; its cancel
            // only closes it.
            poundage = MathUtil.getDouble2(realPayAmt / (1 - (Constant.getCommonSetting().getWxPayRate() / 100.0)) - realPayAmt);
            // A fee rounded down to 0 submits at once through pay() below.
            if (poundage > 0) {
                new Dialog_Custom(this, code -> { if (code == 2) pay(); }, "使用微信支付将收取您" + Constant.getCommonSetting().getWxPayRate() + "%的手续费", "手续费:" + poundage, "取消", "确定", 2).showDialog();
                return;
            }
        } else if (payWay == 3 && "1".equals(Constant.getCommonSetting().getZfbPayRateOpen())) {
            // Same formula as wxpay but with the alipay rate. For example, realPayAmt 200 at rate
            // 0.6 gives 200 / 0.994 = 201.2072, a fee of about 1.21.
            poundage = MathUtil.getDouble2(realPayAmt / (1 - (Constant.getCommonSetting().getZfbPayRate() / 100.0)) - realPayAmt);
            if (poundage > 0) {
                new Dialog_Custom(this, code -> { if (code == 2) pay(); }, "使用支付宝支付将收取您" + Constant.getCommonSetting().getZfbPayRate() + "%的手续费", "手续费:" + poundage, "取消", "确定", 2).showDialog();
                return;
            }
        }
        // Reached by other ways, by ways with no rate enabled, or when the fee is 0.
        pay();
    }

    /**
     * Applied only once per screen: the flag is set before the checks, so the setMoney call at the
     * end, which calls back into this method, returns at once. A default is used only if its way
     * is switched on, and stored value only if the balance covers the amount passed in. For
     * example, default "1" with balance 50 and amount 80 leaves payWay at 0.
     */
    private void setDefaultPayWay(double payMoney) {
        if (isSetDefaultPayWay) return;
        isSetDefaultPayWay = true;
        String defaultPayWay = Constant.getCommonSetting().getDefaultPayWay();
        if (StringUtil.isEmpty(defaultPayWay)) {
            payWay = 0;
        } else if ("0".equals(defaultPayWay) && "1".equals(Constant.getCommonSetting().getCodPay())) {
            payWay = 5;
        } else if ("1".equals(defaultPayWay) && "1".equals(Constant.getCommonSetting().getCzPay()) && balance >= payMoney) {    //当余额大于支付金额时才选择余额
            payWay = 1;
        } else if ("2".equals(defaultPayWay) && "1".equals(Constant.getCommonSetting().getWxPay())) {
            payWay = 2;
        } else if ("3".equals(defaultPayWay) && "1".equals(Constant.getCommonSetting().getZfbPay())) {
            payWay = 3;
        } else if ("4".equals(defaultPayWay) && "1".equals(Constant.getCommonSetting().getFastPay())) {
            payWay = 4;
        } else if ("5".equals(defaultPayWay)) {
            //暂不支持
        }
        initIvPay();
        setMoney();
    }

    /**
     * Clears every check icon, then marks the one for payWay and writes the label, with a mixed
     * wording while the balance switch is on. Ways without a branch here keep all icons unchecked
     * and the old label.
     */
    private void initIvPay() {
        for (ImageView iv : ivPays)
            iv.setBackgroundResource(R.mipmap.unchecked);

        // Shows the switch only when the balance covers part of the order. For example, balance 30
        // against payMoney 100 shows it, while balance 120 does not show it here. Nothing in this
        // method hides it except the payWay 1 branch.
        if (balance > 0 && balance < payMoney && payWay != 1 && "1".equals(Constant.getCommonSetting().getCzPay())) {
            ll_useBalance.setVisibility(View.VISIBLE);
        }

        if (isUseBalance) {
            iv_useBalance.setBackgroundResource(R.mipmap.checked);
        } else {
            iv_useBalance.setBackgroundResource(R.mipmap.unchecked);
        }

        if (payWay == 1) {
            ivPays.get(0).setBackgroundResource(R.mipmap.checked);
            ll_useBalance.setVisibility(View.GONE);
            tv_payWay.setText("储值支付");
            isUseBalance = false;
        } else if (payWay == 2) {
            ivPays.get(1).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合微信支付");
            } else {
                tv_payWay.setText("微信支付");
            }
        } else if (payWay == 3) {
            ivPays.get(2).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合支付宝");
            } else {
                tv_payWay.setText("支付宝");
            }
        } else if (payWay == 4) {
            ivPays.get(3).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合快捷支付");
            } else {
                tv_payWay.setText("快捷支付");
            }
        } else if (payWay == 5) {
            ivPays.get(4).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合货到付款");
            } else {
                tv_payWay.setText("货到付款");
            }
        } else if (payWay == 6) {
            ivPays.get(5).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合预付款");
            } else {
                tv_payWay.setText("预付款");
            }
        } else if (payWay == 7) {
            ivPays.get(6).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合建行支付");
            } else {
                tv_payWay.setText("建行支付");
            }
        } else if (payWay == 8) {
            //银联支付
            ivPays.get(7).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合银联支付");
            } else {
                tv_payWay.setText("银联支付");
            }
        } else if (payWay == 9) {
            //建行支付
            ivPays.get(8).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合建行支付");
            } else {
                tv_payWay.setText("建行支付");
            }
        } else if (payWay == 25) {
            ivPays.get(9).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合微信支付");
            } else {
                tv_payWay.setText("微信支付");
            }
        } else if (payWay == 26) {
            ivPays.get(10).setBackgroundResource(R.mipmap.checked);
            if (isUseBalance) {
                tv_payWay.setText("混合支付宝支付");
            } else {
                tv_payWay.setText("支付宝支付");
            }
        }
    }

    /**
     * Loading shown before saveOrder and hidden by the presenter when the request ends.
     */
    @Override
    public void showLoding(String msg) {
        bShowLoading(false, msg);
    }

    @Override
    public void hideLoging() {
        bHideLoading();
    }

    @Override
    public void setBalance(double balance) {
        // Only stores and shows the value; amounts and the balance switch update on the next
        // setMoney or initIvPay.
        this.balance = balance;
        tv_balance.setText("" + balance);
    }

    /**
     * An empty list leaves the row as it was and keeps any earlier coupons, so coupons stays null
     * if none ever arrive.
     */
    @Override
    public void initCoupon(List<Coupon> coupons) {
        if (!ArrayUtil.isEmpty(coupons)) {
            rl_coupon.setVisibility(View.VISIBLE);
            this.coupons = coupons;
        }
    }

    /**
     * Shows the exchange row only when there is something to exchange.
     */
    @Override
    public void initExchange(List<Exchange> exchanges) {
        if (!ArrayUtil.isEmpty(exchanges)) {
            rl_exchange.setVisibility(View.VISIBLE);
            this.exchanges = exchanges;
        }
    }

    /**
     * The first non-empty list is kept as this.bfOrSzGoods and later calls do not replace it, but
     * the popup always shows the list passed in. With noDismiss true only the row visibility
     * changes. Confirming in the popup refreshes the gift label, the goods list and the counts.
     */
    @Override
    public void initBfOrSzList(List<List<BfOrSzGoods>> bfOrSzGoods, boolean noDismiss) {
        if (ArrayUtil.isEmpty(this.bfOrSzGoods)) {
            this.bfOrSzGoods = bfOrSzGoods;
        }
        if (!ArrayUtil.isEmpty(bfOrSzGoods) && bfOrSzGoods.size() > 0) {
            rl_fullGift.setVisibility(View.VISIBLE);

            if (!noDismiss) {
                if (popSelectFullGiftsNew == null)
                    popSelectFullGiftsNew = new Pop_selectFullGiftsNew(this);
                popSelectFullGiftsNew.setBfOrSzGoods(bfOrSzGoods, new Pop_selectFullGiftsNew.OnFullGiftSureListener() {
                    @Override
                    public void onFullGiftSure() {
                        refreshFullGift();
                        refreshGoods();
                        setCount();
                    }
                });
                popSelectFullGiftsNew.showPop(rl_pay);
            }
        } else {
            rl_fullGift.setVisibility(View.GONE);
        }
    }


    /**
     * Counts chosen options over all groups and writes the label. For example, one chosen option
     * in each of two groups gives "已选择2组赠品".
     */
    private int refreshFullGift(){
        int count = 0;
        for (List<BfOrSzGoods> bfOrSzGoods: bfOrSzGoods) {
            for (BfOrSzGoods goods: bfOrSzGoods) {
                count += goods.isChoose() ? 1 : 0;
            }
        }
        if (count == 0) {
            tv_checkFullGift.setTextColor(getResources().getColor(R.color.gray_666));
            tv_checkFullGift.setText("未选择赠品");
        } else {
            tv_checkFullGift.setTextColor(getResources().getColor(R.color.themeCorlor));
            tv_checkFullGift.setText("已选择" + count + "组赠品");
        }
        return count;
    }

    /**
     * Presenter setters only store data; initGoods and onRefreshPromotion do the redraw.
     */
    @Override
    public void setGoodses(List<Goods> goodses) {
        this.goodses = goodses;
    }

    @Override
    public void setBuyGifts(List<Goods> buyGifts) {
        this.buyGifts = buyGifts;
    }

    /**
     * Code 3 makes onDismiss clear the cart and close this screen.
     */
    @Override
    public void orderFail(String msg) {
        new Dialog_Custom(this, msg, "我知道了", 3).showDialog();
    }

    /**
     * Base total before discounts; setMoney subtracts from it.
     */
    @Override
    public void setSheetAmt(final double sheetAmt) {
        this.payMoney = sheetAmt;
    }

    @Override
    public void setPrepayMoney(double prepayMoney) {
        tv_prepayBalance.setText("" + prepayMoney);
    }

    /**
     * Only a non-empty message replaces the gift groups with szData and shows the code-4 dialog,
     * whose dismissal opens gift selection. hasJump is not read.
     */
    @Override
    public void setPromptMsg(String promptMsg, List<List<BfOrSzGoods>> szData, boolean hasJump) {
        if (!StringUtil.isEmpty(promptMsg)) {
            bfOrSzGoods = szData;
            new Dialog_Custom(this, promptMsg, "我知道了", 4).showDialog();
        }
    }

    /*
    根据支付方式刷新满赠状态，返回是否可以选择满赠赠品
     */
    private boolean setFullGiftCodPay() {
        // With no gift groups it returns false and leaves the label and list alone. Otherwise
        // refreshGoods always runs, so the list drops or shows full gifts for the new pay way.
        if (ArrayUtil.isEmpty(bfOrSzGoods) || bfOrSzGoods.size() == 0) return false;

        boolean canSelect = false;
        if (payWay == 5 && !codPayMzFlag) {
            tv_checkFullGift.setTextColor(getResources().getColor(R.color.gray_666));
            tv_checkFullGift.setText("此活动不支持货到付款");
        } else {
            refreshFullGift();
            canSelect = true;
        }
        refreshGoods();
        return canSelect;
    }

    /**
     * 设置价格（非常重要）
     */
    private void setMoney() {
        // Works out the amount due in a fixed order: full reductions, coupon, total discounts,
        // meeting coupons, balance, then clamping at zero. For example, payMoney 100 with
        // discounts 15 gives 85; with the balance switch on and balance 30, czPayAmt becomes 30
        // and realPayAmt 55, while a balance of 120 gives czPayAmt 85 and clamps realPayAmt from
        // -35 to 0.
        mjAmt = 0;
        // With default setting "0" the default way is applied here against the gross payMoney;
        // otherwise it waits for the positive net amount at the end.
        if ("0".equals(Constant.getCommonSetting().getDefaultPayWay()))
            setDefaultPayWay(payMoney);

        // Stored value, pay on delivery and balance-mixed payment get only the reductions that are
        // not online-only; other ways get every reduction in presenter.mjs.
        if (payWay == 5 || payWay == 1 || isUseBalance) {
            if (payWay == 5 && !"1".equals(Constant.getCommonSetting().getAutoCoupons())) {
                tv_couponMsg.setText("优惠券");
                tv_checkCoupon.setText("货到付款不能使用优惠券");
            } else
                setCouponData();

            // A pay-on-delivery order gets no full reductions unless codPayMjFlag is "1", and
            // stockType "2" never gets any. The list is cleared so that pay() sends no mjData.
            if ((payWay == 5 && !"1".equals(Constant.getCommonSetting().getCodPayMjFlag())) || "2".equals(stockType)) {
                rl_mj.setVisibility(View.GONE);
                onlineMjData.clear();
            } else {
                onlineMjData.clear();
                for (MJQ mjq : presenter.mjs) {
                    if (!"1".equals(mjq.getOnlinePayFlag())) {
                        onlineMjData.add(mjq);
                    }
                }
                setMjData(onlineMjData);
            }
        } else {
            setMjData(presenter.mjs);
            setCouponData();
        }

        //总共优惠的金额
        discountsMoney = presenter.getDiscountsMoney(coupon, mjAmt, payWay);

        // The presenter receives the payWay too, so the same coupon and full reductions can give a
        // different discount per way.
        tv_discountsMoney.setText("¥" + discountsMoney);

        double mqCouponsAmt = presenter.getMeetingCouponsAmt(goodses);  //可抵扣的礼券金额
        if (mqCouponsAmt > 0) {
            // Replaces payMoney for good, not just for this call; each line is price times realQty
            // rounded on its own, and gift lines are skipped.
            payMoney = 0;
            for (Goods goods : goodses) {
                if (goods.getGiftFlag() == 0) {     //赠品不计入价格
                    payMoney += MathUtil.getDouble2(goods.getPrice() * goods.getRealQty());
                }
            }
        }
        realPayAmt = MathUtil.getDouble2(payMoney - discountsMoney - mqCouponsAmt);

        // The balance is subtracted here, so realPayAmt is only the part not paid from balance;
        // czPayAmt keeps the part the balance pays (at most the amount due), which pay() sends
        // separately as czPayAmtString.
        if (isUseBalance) {
            // Capped at the amount due. For example, balance 30 against 85 gives 30, and balance
            // 120 gives 85.
            czPayAmt = Math.min(balance, realPayAmt);
            realPayAmt = realPayAmt - balance;
        }

        // The balance step or large discounts can push the amount below zero; it is clamped so
        // that the online, cash-on-delivery and stored-value amounts sent are never negative.
        if (realPayAmt <= 0) realPayAmt = 0;

        // Adds the discounts back to the clamped amount due, so while the balance switch is on the
        // balance part is not included.
        tv_payGoodsMoney.setText("¥" + MathUtil.getDouble2(realPayAmt + discountsMoney));
        tv_payMoney.setText("" + MathUtil.getDouble2(realPayAmt));

        // Using the net amount means stored value becomes the default only when the balance covers
        // what is still due.
        if (realPayAmt > 0) {
            setDefaultPayWay(realPayAmt);
        }
    }


    /**
     * Coupon type "03" is worded as a count threshold ("满N个") and other types as a money
     * threshold; without a coupon the row asks the user to pick one.
     */
    private void setCouponData() {
        if (coupon != null) {
            tv_checkCoupon.setVisibility(View.VISIBLE);
            tv_couponMsg.setText("03".equals(coupon.getCouponsType()) ? "满" + coupon.getLimitAmt() + "个优惠¥" + coupon.getSubAmt() : "满¥" + coupon.getLimitAmt() + "元优惠¥" + coupon.getSubAmt());
            tv_checkCoupon.setText("优惠¥" + coupon.getSubAmt());
            tv_checkCoupon.setTextColor(getResources().getColor(R.color.themeCorlor));
        } else {
            tv_checkCoupon.setVisibility(View.VISIBLE);
            tv_couponMsg.setText("优惠券");
            tv_checkCoupon.setText("请选择优惠券");
            tv_checkCoupon.setTextColor(getResources().getColor(R.color.gray_666));
        }
    }

    /**
     * The row is hidden only when both presenter lists are empty. Otherwise mjAmt is the sum of
     * bonuses from the list passed in plus all meeting-coupon goods; for example, bonuses 5 and 10
     * with a meeting bonus of 3 give 18.0, shown as "减18.0满减套餐".
     */
    private void setMjData(List<MJQ> mjs) {
        if (ArrayUtil.isEmpty(presenter.mjs) && ArrayUtil.isEmpty(presenter.mqGoodsList)) {
            rl_mj.setVisibility(View.GONE);
        } else {
            mjAmt = 0;
            rl_mj.setVisibility(View.VISIBLE);
            rl_mj.setOnClickListener(initOnClickListener());
            for (MJQ mjq : mjs) {
                mjAmt += mjq.getBonousAmt();
            }
            for (MJQ mjq : presenter.mqGoodsList) {
                mjAmt += mjq.getBonousAmt();
            }
            tv_mjAmt.setText("减" + mjAmt + "满减套餐");
        }
    }

    /**
     * 设置数量(购物车中商品不含兑换商品，兑换商品另计)
     */
    private void setCount() {
        // Counts are doubles because quantities can be fractional; every total is rounded only for
        // display.
        double totalCount = 0;
        double goodsCount = 0;
        double giftCount = 0;
        double exchangeCount = 0;
        double goodsKind = 0;
        List<Goods> fullGift;
        if (!ArrayUtil.isEmpty(goodses)) {
            goodsKind = goodses.size();
            for (int i = 0; i < goodses.size(); i++) {
                double qty = goodses.get(i).getRealQty();
                // Exchanged quantity is not counted as bought goods, and a line never counts below
                // zero. For example, quantity 5 with exchanges of 2 and 4 gives -1, counted as 0.
                for (Exchange exchange : goodses.get(i).getExchangeList()) {
                    qty -= exchange.getExchangCount();
                }
                qty = qty < 0 ? 0 : qty;
                goodsCount += qty;
            }
        }

        //货到付款不支持赠品
        if (payWay != 5 || "1".equals(Constant.getCommonSetting().getCodPayMzFlag())) {
            // Called with false, so only giftType "1" items are counted and the footer text of
            // other gift names is refreshed as a side effect.
            fullGift = getSelectFullGift(false);
            if (!ArrayUtil.isEmpty(fullGift)) {
                goodsKind += fullGift.size();
                for (int i = 0; i < fullGift.size(); i++) {
                    giftCount += fullGift.get(i).getRealQty();
                }
            }
        }


        if (!ArrayUtil.isEmpty(buyGifts)) {
            goodsKind += buyGifts.size();
            for (int i = 0; i < buyGifts.size(); i++) {
                giftCount += buyGifts.get(i).getRealQty();
            }
        }

        if (!ArrayUtil.isEmpty(exchangeGoods)) {
            for (int i = 0; i < exchangeGoods.size(); i++) {
                exchangeCount += exchangeGoods.get(i).getRealQty();
            }
        }

        // The goods-kind figure counts cart lines, including fully exchanged ones, plus gift
        // lines; exchange lines add to the total quantity only.
        totalCount = goodsCount + giftCount + exchangeCount;
        tv_payGoodsCount.setText("" + MathUtil.getDouble2(goodsCount));
        tv_giftCount.setText("" + MathUtil.getDouble2(giftCount));
        tv_exchangeCount.setText("" + MathUtil.getDouble2(exchangeCount));
        tv_goodsKind.setText("" + MathUtil.getDouble2(goodsKind));
        tv_goodsCount.setText("" + MathUtil.getDouble2(totalCount));
    }

    /**
     * Codes not listed in the note below do nothing here.
     */
    @Override
    public void onDismiss(int code) {
        // Dialog codes: 0 pays without gifts, 1 leaves after the goods failed to load, 3 clears
        // the cart through CartEvent "0" and leaves after a failed order, and 4 and 10 open gift
        // selection. The fee dialog answers to its own callback in payClick.
        if (code == 0) {
            //不选择满赠，直接下单
            if (canSelectBFGoods && !ArrayUtil.isEmpty(bfOrSzGoods) && !"2".equals(stockType) && ArrayUtil.isEmpty(getSelectFullGift(true))) {
                // payClick does not check the gift condition again, so the order goes on without
                // full gifts.
                payClick();
            }
        }
        if (code == 1) {
            finish();
        }
        if (code == 10) {
            initBfOrSzList(bfOrSzGoods, false);
        }
        if (code == 3) {
            EventBus.getDefault().post(new CartEvent("0"));
            finish();
        }
        if (code == 4) {
            initBfOrSzList(bfOrSzGoods, false);
        }
    }




    /**
     * 支付, 保存订单
     */
    private void pay() {
        // With true this includes every item of each chosen group, whatever its giftType, for the
        // order items and data.
        List<Goods> selectFullGift = getSelectFullGift(true);

        // Checked before the loading dialog so that a refusal leaves nothing to hide.
        if (payWay == 0) {
            ToastUtils.showToast("您还没有选择支付方式...");
            return;
        }

        showLoding("正在提交...");

        Map<String, String> map = RequestsURL.getBaseMap();
        map.put("memo", memoStr);
        // shouldPayAmt is the gross amount, and realPayAmt is the net amount after discounts and
        // any balance share.
        map.put("shouldPayAmt", "" + MathUtil.getDouble2(payMoney));            //应付金额
        map.put("realPayAmt", realPayAmt + "");      //实付金额
        map.put("orderMeetingData", presenter.getOrderMeetingData(goodses));
        map.put("dbranchNo", Constant.getAdmin().getDbBranchNo());
        map.put("itemNos", presenter.getItems(goodses, buyGifts, selectFullGift));
        map.put("stockType", stockType);
        // Same source as setMoney and the detail dialog; on these ways an empty online list sends
        // no mjData field at all.
        if (payWay == 5 || payWay == 1 || isUseBalance) {
            if (!ArrayUtil.isEmpty(onlineMjData))
                map.put("mjData", presenter.getMjData(onlineMjData));
        } else {
            map.put("mjData", presenter.getMjData(presenter.mjs));
        }
        map.put("transNo", "2".equals(stockType) ? "ZC" : "YH");
        // Supplier number taken from the first cart line only.
        map.put("supcustNo", goodses.get(0).getSourceNo());
        // For example, no invoice (-1) sends "0", a personal invoice sends "1", and a VAT invoice
        // sends "2".
        map.put("ticketType", invoiceType + 1 + "");
        // Only "0" marks a replenishment order, the same value that sets the title in
        // initStartData.
        if ("0".equals(couldReplenishment))
            map.put("isReplenishment", "1");        //补单



        if (!ArrayUtil.isEmpty(presenter.mqGoodsList))
            map.put("mqData", presenter.getMQGoodsData());

        // Gift items are left out of data when the order is paid on delivery and gifts are not
        // allowed with it.
        if (payWay == 5 && !codPayMzFlag) {
            map.put("data", presenter.getData(stockType, goodses, buyGifts, null));
        } else {
            map.put("data", presenter.getData(stockType, goodses, buyGifts, selectFullGift));
        }

        // Sent only when payClick charged a fee on this attempt.
        if (poundage > 0) map.put("poundage", "" + poundage);

        // Coupon fields are sent for every way except pay on delivery with autoCoupons off,
        // matching the coupon row rule.
        if (payWay != 5 || "1".equals(Constant.getCommonSetting().getAutoCoupons())) {
            map.put("couponsNo", coupon != null ? coupon.getCouponsNo() : "");//优惠券单号
            // When the coupon is worth more than what is left after full reductions, the coupon
            // amount sent is payMoney minus mjAmt rather than the coupon's face value. Example:
            // payMoney 50, mjAmt 10 and a coupon worth 60 send 40.
            if (coupon != null && coupon.getSubAmt() > payMoney - mjAmt) {
                map.put("couponsAmt", coupon != null ? payMoney - mjAmt + "" : "");//优惠券金额
            } else {
                map.put("couponsAmt", coupon != null ? coupon.getSubAmt() + "" : "");//优惠券金额
            }
        }



        // Server payWay values: "2" is stored value only, "1" online only, "0" on delivery only,
        // and "4" online or on delivery mixed with balance. A mixed order sends the part paid from
        // the balance as czPayAmtString next to the remaining realPayAmt.
        if (payWay == 1) {
            // Stored value alone pays the whole net amount.
            map.put("payWay", "2");
            map.put("czPayAmtString", realPayAmt + "");
        } else if ((payWay == 2) || (payWay == 3) || (payWay == 4) || (payWay == 6) || (payWay == 7) || payWay == 8 || payWay == 10 || payWay == 11 || payWay == 12 || payWay == 13 || payWay == 14 || payWay == 15 || payWay == 9) {
            // wxPayWay "1" changes the channel name, in step with the icon and the screen opened
            // after ordering.
            if (payWay == 2) {
                if ("1".equals(Constant.getCommonSetting().getWxPayWay())) {
                    map.put("onlinePayway", "FB");
                } else {
                    map.put("onlinePayway", "WX");
                }
            } else if (payWay == 3) {
                map.put("onlinePayway", "ZFB");
            } else if (payWay == 4) {
                map.put("onlinePayway", "YEE");
            } else if (payWay == 6) {
                map.put("onlinePayway", "YFK");
            } else if (payWay == 7) {
                map.put("onlinePayway", "CCB");
            } else if (payWay == 9) {
                map.put("onlinePayway", "CCBSFT");
            } else if (payWay == 8 || payWay == 10 || payWay == 11 || payWay == 12 || payWay == 13 || payWay == 14) {
                // The cup family is sent as "UMS" with a sub-type; 8 and 14 match no case and send
                // an empty umsMsgType.
                map.put("onlinePayway", "UMS");
                map.put("onlinePayAmt", "" + realPayAmt);
                String umsMsgType = "";
                switch (payWay) {
                    case 10:
                        umsMsgType = "USF";
                        break;
                    case 11:
                        umsMsgType = "ZFB";
                        break;
                    case 12:
                        umsMsgType = "WX";
                        break;
                    case 13:
                        umsMsgType = "QMF";
                        break;
                }
                map.put("umsMsgType", umsMsgType);
            }
            // Mixed payment sends the balance share as well, so the two parts add up to the amount
            // due before the balance was taken.
            if (isUseBalance) {
                map.put("payWay", "4");
                map.put("onlinePayAmtString", realPayAmt + "");
                map.put("czPayAmtString", czPayAmt + "");
            } else {
                map.put("payWay", "1");
                map.put("onlinePayAmtString", realPayAmt + "");
            }
        } else if (payWay == 5) {
            // Pay on delivery follows the same split, with the remainder as codPayAmtString.
            if (isUseBalance) {
                map.put("payWay", "4");
                map.put("codPayAmtString", realPayAmt + "");
                map.put("czPayAmtString", czPayAmt + "");
            } else {
                map.put("payWay", "0");
                map.put("codPayAmtString", realPayAmt + "");
            }
        }
        // The presenter answers through IPayView.
        presenter.saveOrder(map);
    }

    /**
     * Removes the ordered lines from the cart, then opens the result screen with the sheet number,
     * net amount, fee and pay way. Only wxpay with wxPayWay not "1" goes to WXPayEntryActivity;
     * the first line's name is used as body.
     */
    @Override
    public void toOrderOK(String sheetNo) {
        presenter.deleteCartGoods(goodses);
        Bundle bundle = new Bundle();
        bundle.putString("sheetNo", sheetNo);
        bundle.putDouble("realPayAmt", realPayAmt);
        bundle.putDouble("poundage", poundage);
        bundle.putInt("payWay", payWay);
        bundle.putString("body", goodses.get(0).getItemName());
        if (payWay == 2) {
            if ("1".equals(Constant.getCommonSetting().getWxPayWay())) {
                openActivity(Act_OrderOk.class, bundle);
            } else {
                openActivity(WXPayEntryActivity.class, bundle);
            }
        } else {
            openActivity(Act_OrderOk.class, bundle);
        }
    }

    /**
     * Makes the sections visible that initView hid. stockType "2" is worked out here at once;
     * other orders wait for the settlement promotion data, which reaches this view through
     * IPayView.
     */
    @Override
    public void initGoods() {
        rl_top.setVisibility(View.VISIBLE);
        rl_pay.setVisibility(View.VISIBLE);
        if (ArrayUtil.isEmpty(goodses)) {
            new Dialog_Custom(this, "获取结算商品失败，请返回购物车重试。", "返回购物车", 1).showDialog();
            return;
        }

        if ("2".equals(stockType)) {
            // The coupon is matched against the gross payMoney before setMoney uses it.
            coupon = presenter.matchCoupon(payMoney);

            //获取非购物车商品：兑换商品
            exchangeGoods = presenter.getExchangeGoodses(goodses);

            setMoney();
            setCount();
            refreshGoods();
        } else {
            presenter.getSettlementPromotion(goodses);
        }

    }

    /**
     * 刷新界面
     */
    @Override
    public void onRefreshPromotion() {
        // setMoney must run before setCount and refreshGoods because it can switch payWay through
        // the default, which decides whether gifts are counted and shown. The full-gift step runs
        // last so that it sees the final pay way.
        coupon = presenter.matchCoupon(payMoney);

        //获取非购物车商品：兑换商品
        exchangeGoods = presenter.getExchangeGoodses(goodses);

        setMoney();
        setCount();
        refreshGoods();

        canSelectBFGoods = setFullGiftCodPay();
        //满赠
        if (canSelectBFGoods && !ArrayUtil.isEmpty(bfOrSzGoods) && !"2".equals(stockType)) {
            // With auto choose only the label is refreshed, on the assumption that the groups
            // arrive already chosen; otherwise the gift popup opens.
            if (AppSetting.szIsAutoChoose) {
                refreshFullGift();
            } else
                initBfOrSzList(bfOrSzGoods, false);
        }
    }

    /**
     * Builds what the list shows for stockType "0" or "1": cart lines still left after exchanges,
     * then buy gifts, chosen giftType "1" full gifts (unless pay on delivery excludes them) and
     * exchange lines. stockType "2" shows goodses directly, and other types keep the old data.
     */
    private void refreshGoods() {
        initRecyclerView();

        if ("0".equals(stockType) || "1".equals(stockType)) {
            //只显示扣除兑换数量后仍 > 0的商品
            showGoodses.clear();
            showGoodses.addAll(goodses);

            // Works on a copy in showGoodses, so goodses keeps every line. For example, realQty 3
            // with 3 exchanged is removed, and i-- keeps the next line from being skipped.
            for (int i = 0; i < showGoodses.size(); i++) {
                Goods goods = showGoodses.get(i);
                int number = 0;
                for (Exchange exchange : goods.getExchangeList()) {
                    number += exchange.getExchangCount();
                }
                if (goods.getRealQty() - number <= 0) {
                    showGoodses.remove(i);
                    i--;
                }
            }

            //获取非购物车商品：兑换商品
            exchangeGoods = presenter.getExchangeGoodses(goodses);

            if (!ArrayUtil.isEmpty(buyGifts)) {
                showGoodses.addAll(buyGifts);
            }
            //货到付款不支持满赠时不显示满赠赠品
            if (!ArrayUtil.isEmpty(bfOrSzGoods) && !(payWay == 5 && !codPayMzFlag)) {
                //满赠
                showGoodses.addAll(getSelectFullGift(false));
            }
            //兑换商品
            if (!ArrayUtil.isEmpty(exchangeGoods)) {
                showGoodses.addAll(exchangeGoods);
            }
            adapter.setData(showGoodses);
        } else if ("2".equals(stockType)) {
            adapter.setData(goodses);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * flag true returns every item of each chosen group, for the order; flag false returns only
     * giftType "1" items as list lines and puts the names of the others into the footer text. A
     * copy is built on each call, so changing the result does not touch bfOrSzGoods.
     */
    private List<Goods> getSelectFullGift(boolean flag) {
        StringBuffer fullGiftGroup = new StringBuffer();
        List<Goods> fullGift = new ArrayList<>();

        for (List<BfOrSzGoods> bfOrSzGoodses : bfOrSzGoods) {
            for (BfOrSzGoods goods : bfOrSzGoodses) {
                if (goods.isChoose()) {
                    for (BfOrSzGoods.BfGoodsList goods1 : goods.getItems()) {
                        if ("1".equals(goods1.getGiftType()) || flag) {
                            Goods gift = new Goods();
                            gift.setReachVal(goods.getReachVal());
                            gift.setGroupNo(goods.getGroupNo());
                            gift.setGiftType(goods1.getGiftType());
                            gift.setId(goods1.getId());
                            gift.setItemNo(goods1.getItemNo());
                            gift.setItemName(goods1.getItemName());
                            gift.setDeliveryUnit(goods1.getUnitNo());
                            gift.setPicUrl(goods1.getImgName());
                            gift.setRealQty(goods1.getQty());
                            gift.setPromotionSheetNo(goods.getPromotionSheetNo());
                            gift.setPromotionType(goods.getPromotionType());

                            // "BF" promotions become giftFlag 2 and every other type 3; the
                            // adapter labels these as full gift and first gift.
                            gift.setGiftFlag("BF".equals(goods.getPromotionType()) ? 2 : 3);
                            fullGift.add(gift);
                        } else {
                            fullGiftGroup.append(goods1.getItemName()).append("\n");
                        }
                    }
                }
                // Called once per group with the growing buffer, so the last call shows every
                // name; with no groups, or with flag true (which leaves the buffer empty), the
                // footer is left as it was.
                if (!flag)
                    setGiftCouponText(fullGiftGroup);
            }
        }
        return fullGift;
    }

    /**
     * A buffer that is blank after trim hides both footer views.
     */
    private void setGiftCouponText(StringBuffer fullGiftGroup) {
        if (!StringUtil.isEmpty(fullGiftGroup.toString().trim())) {
            tv_coupon.setText(fullGiftGroup.toString());
            tv_couponText.setVisibility(View.VISIBLE);
            tv_coupon.setVisibility(View.VISIBLE);
        } else {
            tv_couponText.setVisibility(View.GONE);
            tv_coupon.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        // Runs only once; later refreshGoods calls just swap the data. The header holds the
        // coupon, full-reduction, gift and invoice rows, and the footer holds the memo and gift
        // names.
        if (adapter != null) return;

        if (lv_goods.getLayoutManager() == null)
            RecyManager.setBase(this, lv_goods, 5);

        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<Goods>(this, R.layout.adapter_paygoods) {
                @Override
                public void convert(BaseRecyclerHolder holder, final Goods goods, int position, boolean checked) {

                    ImageView iv_goodsPic = (ImageView) holder.getView(R.id.iv_goodsPic);
                    iv_goodsPic.setVisibility(View.VISIBLE);
                    String pic = goods.getPicUrl();
                    if (!StringUtil.isEmpty(pic) && pic.contains(",")) {
                        pic = pic.split(",")[0];
                    }
                    String picURl = "";
                    // Image folder chosen by order type first, then by the "BD" package promotion;
                    // only the first name of a comma-separated list is loaded.
                    if ("2".equals(stockType)) {
                        picURl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdSupplierItem/" + goods.getItemNo() + "/" + pic;
                    } else if ("BD".equals(goods.getPromotionType())) {
                        picURl = Constant.getCommonSetting().getPicUrl() + "/upload/images/spBindItemMaster/" + goods.getItemNo() + "/" + pic;
                    } else {
                        picURl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" + goods.getItemNo() + "/" + pic;
                    }
                    Glide.with(Act_Pay.this.activity)
                            .load(picURl)
                            .error(R.mipmap.default_picture)
                            .into(iv_goodsPic);

                    TextView tv_gift = (TextView) holder.getView(R.id.tv_gift);

                    TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                    TextView tv_itemNo = (TextView) holder.getView(R.id.tv_itemNo);
                    TextView tv_price = (TextView) holder.getView(R.id.tv_price);
                    TextView tv_itemSize = (TextView) holder.getView(R.id.tv_itemSize);
                    TextView tv_count = (TextView) holder.getView(R.id.tv_count);
                    TextView tv_money = (TextView) holder.getView(R.id.tv_money);
                    TextView tv_retrenchMoney = (TextView) holder.getView(R.id.tv_retrenchMoney);
                    LinearLayout ll_childGoods = (LinearLayout) holder.getView(R.id.ll_childGoods);

                    tv_price.setText("¥" + goods.getPrice());

                    if (!StringUtil.isEmpty(goods.getDeliveryUnit())) {
                        tv_price.setText("¥" + goods.getPrice() + "/" + goods.getDeliveryUnit());
                    }


                    // giftFlag 1 to 4 are free lines with a tag; exchange lines (4) also drop the
                    // unit from the price. Other lines charge price times the quantity left after
                    // exchanges, for example 12.5 × (4 - 1) = 37.5.
                    if (goods.getGiftFlag() == 1) {
                        tv_money.setText("¥0.00");
                        tv_gift.setText("[买赠]");
                        tv_gift.setVisibility(View.VISIBLE);
                    } else if (goods.getGiftFlag() == 2) {
                        tv_money.setText("¥0.00");
                        tv_gift.setText("[满赠]");
                        tv_gift.setVisibility(View.VISIBLE);
                    } else if (goods.getGiftFlag() == 3) {
                        tv_money.setText("¥0.00");
                        tv_gift.setText("[首赠]");
                        tv_gift.setVisibility(View.VISIBLE);
                    } else if (goods.getGiftFlag() == 4) {
                        tv_money.setText("¥0.00");
                        tv_gift.setText("[兑换]");
                        tv_gift.setVisibility(View.VISIBLE);

                        tv_price.setText("¥" + goods.getPrice());
                    } else {                 //商品需要去掉兑换的商品数量
                        tv_money.setText("¥" + MathUtil.getDouble6(goods.getPrice() * (goods.getRealQty() - goods.getExchangeCount())));
                        tv_gift.setVisibility(View.GONE);
                    }
                    tv_name.setText(goods.getItemName());
                    tv_itemNo.setText(goods.getItemNo());
                    String unit = goods.getUnit();
                    // measureFlag "1" shows two decimals for weighed goods; otherwise the quantity
                    // is shown as an integer.
                    if ("1".equals(goods.getMeasureFlag())) {
                        tv_count.setText(MathUtil.getDouble2(goods.getRealQty() - goods.getExchangeCount()) + (TextUtils.isEmpty(unit) ? "" : unit));
                    } else {
                        tv_count.setText(MathUtil.doubleToInt(goods.getRealQty() - goods.getExchangeCount()) + (TextUtils.isEmpty(unit) ? "" : unit));
                    }

                    //显示套餐优惠
                    if (goods.getPromotionSheetNo() != null && goods.getPromotionSheetNo().startsWith("BD")) {
                        // Package lines, whose sheet starts with "BD", list their parts. Both
                        // branches clear ll_childGoods because holders are reused and would
                        // otherwise keep another row's children.
                        ll_childGoods.setVisibility(View.VISIBLE);
                        tv_retrenchMoney.setVisibility(View.VISIBLE);
                        ll_childGoods.removeAllViews();
                        tv_itemSize.setTextColor(getResources().getColor(R.color.gray_999));
                        tv_itemSize.setTextSize(13);
                        tv_itemSize.setText("套餐详情:");
                        setChildGoods(ll_childGoods, goods, tv_retrenchMoney);
                    } else {
                        ll_childGoods.setVisibility(View.GONE);
                        tv_retrenchMoney.setVisibility(View.GONE);
                        ll_childGoods.removeAllViews();
                        tv_itemSize.setTextSize(14);
                        tv_itemSize.setTextColor(getResources().getColor(R.color.gray_999));
                        tv_itemSize.setText(goods.getItemSize());
                    }
                }
            };

            adapter.addHeadView(headView);
            adapter.addFootView(footView);
            lv_goods.setAdapter(adapter);
        }
    }


    /**
     * Parses the package's itemDetails JSON array into child Goods through Gson, taking quantity
     * from itemQty and price from schemePrice. Any parse error stops parsing and keeps the
     * children read so far. One row per child shows name, quantity and amount, and the saving is
     * shown below.
     */
    private void setChildGoods(LinearLayout ll_childGoods, final Goods goods, TextView tv_retrenchMoney) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3f);
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
        final List<Goods> childGoods = new ArrayList<>();

        double price = 0;

        //解析套餐数据
        String itemDetails = goods.getItemDetails();
        try {
            JSONArray jsonArray = new JSONArray(itemDetails);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Goods goods1 = Tools.getGson().fromJson(jsonObject.toString(), Goods.class);
                if (goods1 != null) {
                    goods1.setRealQty(jsonObject.getInt("itemQty"));
                    goods1.setPrice(jsonObject.getDouble("schemePrice"));
                    childGoods.add(goods1);
                }
            }
        } catch (Exception e) {
        }

        for (int i = 0; i < childGoods.size(); i++) {
            Goods child = childGoods.get(i);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setPadding(15, 5, 15, 5);
            linearLayout.setLayoutParams(params);

            //商品名称
            TextView tv_nameDetails = new TextView(this);
            tv_nameDetails.setTextColor(getResources().getColor(R.color.gray_999));
            tv_nameDetails.setLayoutParams(nameParams);
            tv_nameDetails.setText(child.getItemName());
            tv_nameDetails.setTextSize(13);
            linearLayout.addView(tv_nameDetails);

            //数量
            TextView tv_numberDetail = new TextView(this);
            tv_numberDetail.setTextColor(getResources().getColor(R.color.gray_999));
            tv_numberDetail.setLayoutParams(countParams);
            tv_numberDetail.setGravity(Gravity.CENTER);
            tv_numberDetail.setText(child.getRealQty() + "");
            tv_numberDetail.setTextSize(13);
            linearLayout.addView(tv_numberDetail);

            //总共需要支付的金额
            TextView tv_moneyDetail = new TextView(this);
            tv_moneyDetail.setTextColor(getResources().getColor(R.color.gray_999));
            tv_moneyDetail.setLayoutParams(countParams);
            tv_moneyDetail.setGravity(Gravity.RIGHT);
            tv_moneyDetail.setText("¥" + MathUtil.getDouble2(child.getRealQty() * child.getPrice()));
            tv_moneyDetail.setTextSize(13);
            linearLayout.addView(tv_moneyDetail);

            ll_childGoods.addView(linearLayout);

            price += child.getPrice() * child.getRealQty();
        }

        // Saving is the bought-separately price minus the package price, times the packages left
        // after exchanges. For example, children 2 × 10 + 1 × 15 = 35 against a package price of
        // 30, with 2 packages, give 10.
        price = (price - goods.getPrice()) * (goods.getRealQty() - goods.getExchangeCount());

        tv_retrenchMoney.setText("优惠: " + MathUtil.getDouble2(price) + "元");
    }


    /**
     * 选择优惠券
     */
    @Override
    public void onSelectCoupon(Coupon coup) {
        // Only the amounts are redrawn; counts and the list do not depend on the coupon.
        coupon = coup;
        setMoney();
    }

    /**
     * 选择兑换商品
     */
    @Override
    public void onSelectExchangeGoods(List<Goods> goodses) {
        // The presenter is asked for fresh promotion data because exchanges change quantities and
        // totals.
        this.goodses = goodses;
        presenter.getSettlementPromotion(goodses);  //再次获取最新数据
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The header and footer are inflated without a parent and later attached to the list by
        // initRecyclerView; their rows are looked up from those views, not from the activity.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_charge, null);
        footView = LayoutInflater.from(this).inflate(R.layout.foot_paygoods_memo, null);
        View.OnClickListener onClickListener = initOnClickListener();

        rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // Hidden until initGoods has goods to show.
        rl_top.setVisibility(View.INVISIBLE);
        rl_pay.setVisibility(View.INVISIBLE);

        rl_balancePay = (RelativeLayout) findViewById(R.id.rl_balancePay);

        rl_prepay = (RelativeLayout) findViewById(R.id.rl_prepay);

        rl_wxpay = (RelativeLayout) findViewById(R.id.rl_wxpay);

        rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);

        rl_wxpay_liandong = (RelativeLayout) findViewById(R.id.rl_wxpay_liandong);

        rl_alipay_liandong = (RelativeLayout) findViewById(R.id.rl_alipay_liandong);

        rl_yeepay = (RelativeLayout) findViewById(R.id.rl_yeepay);

        rl_ccb = (RelativeLayout) findViewById(R.id.rl_ccb);

        rl_ccbSft = (RelativeLayout) findViewById(R.id.rl_ccbSft);

        rl_cup = (RelativeLayout) findViewById(R.id.rl_cup);

        rl_arrivalpay = (RelativeLayout) findViewById(R.id.rl_arrivalpay);

        ll_useBalance = (LinearLayout) findViewById(R.id.ll_useBalance);

        tv_balance = (TextView) findViewById(R.id.tv_balance);

        tv_wxpayPoundage = (TextView) findViewById(R.id.tv_wxpayPoundage);

        tv_alipayPoundage = (TextView) findViewById(R.id.tv_alipayPoundage);

        tv_wxpayPoundage_liandong = (TextView) findViewById(R.id.tv_wxpayPoundage_liandong);

        tv_alipayPoundage_liandong = (TextView) findViewById(R.id.tv_alipayPoundage_liandong);

        tv_yeepayPoundage = (TextView) findViewById(R.id.tv_yeepayPoundage);

        tv_noDiscounts = (TextView) findViewById(R.id.tv_noDiscounts);

        tv_payText = (TextView) findViewById(R.id.tv_payText);

        tv_prepayBalance = (TextView) findViewById(R.id.tv_prepayBalance);

        tv_myPrepayBalance = (TextView) findViewById(R.id.tv_myPrepayBalance);

        // The order of these adds sets the indexes that initIvPay uses for each payWay.
        ivPays.add((ImageView) findViewById(R.id.iv_balancePay));

        ivPays.add((ImageView) findViewById(R.id.iv_wxpay));

        ivPays.add((ImageView) findViewById(R.id.iv_alipay));

        ivPays.add((ImageView) findViewById(R.id.iv_yeepay));

        ivPays.add((ImageView) findViewById(R.id.iv_arrivalpay));

        ivPays.add((ImageView) findViewById(R.id.iv_prepay));

        ivPays.add((ImageView) findViewById(R.id.iv_ccb));

        ivPays.add((ImageView) findViewById(R.id.iv_cup));

        ivPays.add((ImageView) findViewById(R.id.iv_ccbSft));

        ivPays.add((ImageView) findViewById(R.id.iv_wxpay_liandong));

        ivPays.add((ImageView) findViewById(R.id.iv_alipay_liandong));

        iv_useBalance = (ImageView) findViewById(R.id.iv_useBalance);
        iv_wxpay_left = (ImageView) findViewById(R.id.iv_wxpay_left);

        rl_invoice = (RelativeLayout) headView.findViewById(R.id.rl_invoice);

        tv_invoice = (TextView) headView.findViewById(R.id.tv_invoice);

        ll_invoiceNumber = (LinearLayout) headView.findViewById(R.id.ll_invoiceNumber);

        ll_invoiceName = (LinearLayout) headView.findViewById(R.id.ll_invoiceName);

        tv_invoiceName = (TextView) headView.findViewById(R.id.tv_invoiceName);

        tv_invoiceNumber = (TextView) headView.findViewById(R.id.tv_invoiceNumber);

        // The invoice row stays in its layout state unless invoicing is switched on.
        if ("1".equals(Constant.getCommonSetting().getIsInvoice()))
            rl_invoice.setVisibility(View.VISIBLE);

        rl_coupon = (RelativeLayout) headView.findViewById(R.id.rl_coupon);

        rl_mj = (RelativeLayout) headView.findViewById(R.id.rl_mj);

        rl_fullGift = (RelativeLayout) headView.findViewById(R.id.rl_fullGift);

        rl_exchange = (RelativeLayout) headView.findViewById(R.id.rl_exchange);

        tv_couponMsg = (TextView) headView.findViewById(R.id.tv_couponMsg);

        tv_checkCoupon = (TextView) headView.findViewById(R.id.tv_checkCoupon);

        tv_mjAmt = (TextView) headView.findViewById(R.id.tv_mjAmt);

        tv_checkFullGift = (TextView) headView.findViewById(R.id.tv_checkFullGift);

        tv_exchangeMsg = (TextView) headView.findViewById(R.id.tv_exchangeMsg);

        tv_checkExchange = (TextView) headView.findViewById(R.id.tv_checkExchange);

        tv_payGoodsCount = (TextView) headView.findViewById(R.id.tv_payGoodsCount);

        tv_payGoodsMoney = (TextView) headView.findViewById(R.id.tv_payGoodsMoney);

        tv_giftCount = (TextView) headView.findViewById(R.id.tv_giftCount);

        tv_exchangeCount = (TextView) headView.findViewById(R.id.tv_exchangeCount);

        tv_discountsMoney = (TextView) headView.findViewById(R.id.tv_discountsMoney);

        tv_memo = (TextView) footView.findViewById(R.id.tv_memo);

        lv_goods = (RecyclerView) findViewById(R.id.lv_goods);

        tv_couponText = (TextView) footView.findViewById(R.id.tv_couponText);

        tv_coupon = (TextView) footView.findViewById(R.id.tv_coupon);

        tv_payWay = (TextView) findViewById(R.id.tv_payWay);

        tv_payMoney = (TextView) findViewById(R.id.tv_payMoney);

        tv_goodsKind = (TextView) findViewById(R.id.tv_goodsKind);

        tv_goodsCount = (TextView) findViewById(R.id.tv_goodsCount);

        tv_pay = (TextView) findViewById(R.id.tv_pay);


        tv_invoice.setOnClickListener(onClickListener);
        rl_balancePay.setOnClickListener(onClickListener);
        rl_prepay.setOnClickListener(onClickListener);
        rl_wxpay.setOnClickListener(onClickListener);
        rl_alipay.setOnClickListener(onClickListener);
        rl_wxpay_liandong.setOnClickListener(onClickListener);
        rl_alipay_liandong.setOnClickListener(onClickListener);
        rl_yeepay.setOnClickListener(onClickListener);
        rl_ccb.setOnClickListener(onClickListener);
        rl_ccbSft.setOnClickListener(onClickListener);
        rl_cup.setOnClickListener(onClickListener);
        rl_arrivalpay.setOnClickListener(onClickListener);
        ll_useBalance.setOnClickListener(onClickListener);
        tv_pay.setOnClickListener(onClickListener);
        tv_checkExchange.setOnClickListener(onClickListener);
        rl_fullGift.setOnClickListener(onClickListener);
        rl_coupon.setOnClickListener(onClickListener);
        rl_mj.setOnClickListener(onClickListener);
        tv_memo.setOnClickListener(onClickListener);
    }


    /**
     * All four values come from the "bundle" extra. couldReplenishment "0" sets the replenishment
     * title here and the isReplenishment flag in pay(), and codPayMzFlag is read once for the
     * whole screen.
     */
    private void initStartData() {
        items = (String) getIntent().getBundleExtra("bundle").get("items");
        itemNos = (String) getIntent().getBundleExtra("bundle").get("itemNos");
        stockType = (String) getIntent().getBundleExtra("bundle").get("stockType");
        couldReplenishment = (String) getIntent().getBundleExtra("bundle").get("couldReplenishment");
        codPayMzFlag = "1".equals(Constant.getCommonSetting().getCodPayMzFlag());

        if ("0".equals(couldReplenishment)) setTitle("补单结算");
        else setTitle("订单结算");
        invoiceType = -1;
    }


}
