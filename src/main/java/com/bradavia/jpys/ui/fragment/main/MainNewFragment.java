/*
 * Builds the main home screen as a fragment whose scrolling grid of recommended goods carries a
 * header of shop, salesman, order, voucher and shortcut views. The view hierarchy must exist
 * before anything else, so initView inflates the root, then init binds the header, wires clicks,
 * and asks the presenter for month totals, order counts, salesman info, voucher counts and the
 * first goods page. The presenter answers through the IMainFraView callbacks, which fill the
 * header or append goods and rebuild the list state through initRcy. Paging state (pageIndex,
 * isOnLoad, isEnd, allGoodsNum) is shared by the scroll listener, pull-to-refresh and setGoods. An
 * EventBus subscription reloads order counts and is dropped in onDestroy.
 */
package com.bradavia.jpys.ui.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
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
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.integral.Act_Integral;
import com.bradavia.jpys.ui.invoice.Act_Invoice;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.notice.Act_Notice;
import com.bradavia.jpys.ui.order.Act_Order;
import com.bradavia.jpys.utils.system.AnimationUtils;
import com.bradavia.jpys.utils.system.AppManager;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.system.SystemUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.SharedUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.bradavia.jpys.utils.view.UserChangePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.crud.DataSupport;

/**
 * Acts as the MVP view for MainFraPresenter, as the single click listener for every header
 * control, and as the callback target of the logout confirmation dialog through onDismiss.
 */
public class MainNewFragment extends BaseMVPFragment<IMainFraView, MainFraPresenter> implements IMainFraView, View.OnClickListener, Dialog_Custom.ICustomDialog {
    /**
     * Root view inflated in initView; init and initCurView look up views from it, so initView must
     * run before init.
     */
    private View viewAll;
    private SwipeRefreshLayout swipeRefresh_main;
    private RecyclerView rcy_main;
    private TextView tv_msgCount;

    /**
     * Header layout inflated in init and added to the adapter as its head view, so it scrolls
     * together with the goods grid.
     */
    private LinearLayout view;
    private ImageView iv_mainShop;
    private LinearLayout ll_recommend;
    private LinearLayout ll_curMonthMoneyTop;
    private View view_curMoneyLine;
    private View view_lineTop;
    private LinearLayout ll_curMonthMoney;
    private TextView tv_branchName;
    private TextView tv_branchNo;
    private TextView tv_branchAddress;
    private TextView tv_ztMoney;
    private TextView tv_dhMoney;
    private TextView tv_thMoney;
    private TextView tv_dfk,tv_dsh;
    private FrameLayout fl_dfk,fl_dsh,fl_ywc,fl_yqx,fl_yth,fl_zt;
    private TextView tv_coupon;//优惠券
    private TextView tv_exchange;//兑换券
    private TextView tv_version;
    private TextView tv_invoice;
    private LinearLayout ll_serviceTel,ll_coupon,ll_exchange,ll_integral,ll_salesman,ll_display;
    private RelativeLayout rl_message;
    private TextView tv_callPhone;
    private View view_display;


    /**
     * Created once through AnimationUtils.initRotate when the adapter is first built, then started
     * on or cleared from the loading footer's spinner.
     */
    private RotateAnimation animation;//转圈
    private PullLoadMoreRecyclerView pullLoadRcy_main;
    private BaseRecyclerAdapter<Goods> adapter;
    /**
     * Accumulates every page received so far; once isEnd is set, initRcy appends one empty Goods
     * as a trailing placeholder.
     */
    private List<Goods> goodsList = new ArrayList<>();
    /**
     * True while a goods request is outstanding; it is set after each getCartRecommend call and
     * cleared in setGoods, so the scroll listener cannot start a second page request meanwhile.
     */
    private boolean isOnLoad = false;
    /**
     * One-based page number sent to getCartRecommend; reset to 1 on pull-to-refresh.
     */
    private int pageIndex = 1;
    /**
     * Total goods count reported by the latest response; stays -1 until the first setGoods call.
     */
    private int allGoodsNum = -1;
    /**
     * Set once goodsList has reached allGoodsNum; it stops further paging and switches the footer
     * to the end-of-list view.
     */
    private boolean isEnd = false;
    private TextView tv_allOrder,tv_balance,tv_collect,tv_batch;
    private FrameLayout fl_dh;
    private FrameLayout fl_th;
    private TextView tv_salesmanName;
    private TextView tv_salesmanTel;
    /**
     * Filled only by setSalesman when both name and number are non-empty; the call button does
     * nothing while it is empty.
     */
    private String salesmanTel;//业务员电话


    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the caller attaches the returned view itself.
        viewAll=inflater.inflate(R.layout.fra_main_new,null);
        return viewAll;
    }

    @Override
    public MainFraPresenter initPresenter() {
        return  new MainFraPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        swipeRefresh_main= viewAll.findViewById(R.id.swipeRefresh_main);
        rcy_main= viewAll.findViewById(R.id.rcy_main);
        tv_msgCount=viewAll.findViewById(R.id.tv_msgCount);
        // The header must be inflated before initCurView, which looks up most header controls from
        // it, and before initRcy, which adds it to the adapter.
        view= (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.head_main,null);
        initCurView();
        initSwipeRefresh();
        initRcy();
        // These five requests are issued together; their results come back through the view
        // callbacks below.
        presenter.sheetAmtSearch();
        presenter.searchOrderCount();//获取订单数量
        presenter.findSalesManInfo();//业务员信息
        presenter.getUnusedCouponsSum();//查询优惠券和兑换券数量
        presenter.getCartRecommend(pageIndex);//获取推荐商品
        // Marks the first page as in flight so a scroll stop before its arrival does not request
        // page 2.
        isOnLoad=true;
    }

    private void initSwipeRefresh() {
        // Pull-to-refresh stays off until initRcy receives a non-empty goods list and enables it.
        swipeRefresh_main.setEnabled(false);
        swipeRefresh_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing isEnd and resetting to page 1 restarts paging; setGoods notices the
                // refresh is active and clears the old list before adding the new page.
                isEnd=false;
                pageIndex = 1;
                presenter.getCartRecommend(pageIndex);
                isOnLoad = true;
            }
        });
    }


    /**
     * Binds the header controls, routes their clicks to onClick, and fills the shop and setting
     * fields that are already known locally.
     */
    private void initCurView() {
        tv_branchName= view.findViewById(R.id.tv_branchName);
        tv_branchNo= view.findViewById(R.id.tv_branchNo);
        tv_branchAddress= view.findViewById(R.id.tv_branchAddress);
        tv_salesmanName=view.findViewById(R.id.tv_salesmanName);
        tv_salesmanTel=view.findViewById(R.id.tv_salesmanTel);
        ll_salesman=view.findViewById(R.id.ll_salesman);
        ll_display = view.findViewById(R.id.ll_display);
        view_display = view.findViewById(R.id.line_display);
        tv_version= view.findViewById(R.id.tv_version);
        ll_serviceTel= view.findViewById(R.id.ll_serviceTel);
        tv_invoice= view.findViewById(R.id.tv_invoice);
        iv_mainShop= view.findViewById(R.id.iv_mainShop);
        ll_recommend= view.findViewById(R.id.ll_recommend);
        ll_curMonthMoneyTop= view.findViewById(R.id.ll_curMonthMoneyTop);
        view_curMoneyLine=  view.findViewById(R.id.view_curMoneyLine);
        view_lineTop=        view.findViewById(R.id.view_lineTop);
        ll_curMonthMoney=     view.findViewById(R.id.ll_curMonthMoney);
        tv_ztMoney=     view.findViewById(R.id.tv_ztMoney);
        tv_dhMoney=     view.findViewById(R.id.tv_dhMoney);
        tv_thMoney=     view.findViewById(R.id.tv_thMoney);
        tv_dfk= view.findViewById(R.id.tv_dfk);
        tv_dsh= view.findViewById(R.id.tv_dsh);
        tv_coupon= view.findViewById(R.id.tv_coupon);
        tv_exchange=  view.findViewById(R.id.tv_exchange);
        // The message button comes from the root layout, not the header, unlike the controls
        // around it.
        rl_message= viewAll.findViewById(R.id.rl_message);
        tv_callPhone=  view.findViewById(R.id.tv_callPhone);
        tv_allOrder= view.findViewById(R.id.tv_allOrder);
        tv_balance= view.findViewById(R.id.tv_balance);
        tv_collect= view.findViewById(R.id.tv_collect);
        tv_batch= view.findViewById(R.id.tv_batch);
        fl_dfk=  view.findViewById(R.id.fl_dfk);
        fl_dsh=  view.findViewById(R.id.fl_dsh);
        fl_ywc= view.findViewById(R.id.fl_ywc);
        fl_yqx= view.findViewById(R.id.fl_yqx);
        fl_yth= view.findViewById(R.id.fl_yth);
        fl_zt= view.findViewById(R.id.fl_zt);
        fl_dh= view.findViewById(R.id.fl_dh);
        fl_th= view.findViewById(R.id.fl_th);
        ll_coupon= view.findViewById(R.id.ll_coupon);
        ll_exchange=  view.findViewById(R.id.ll_exchange);
        ll_integral=  view.findViewById(R.id.ll_integral);
        ll_changePas=  view.findViewById(R.id.ll_changePas);
        ll_advice=  view.findViewById(R.id.ll_advice);
        ll_exitLogin=  view.findViewById(R.id.ll_exitLogin);

        rl_message.setOnClickListener(this);
        tv_callPhone.setOnClickListener(this);
        tv_allOrder.setOnClickListener(this);
        tv_balance.setOnClickListener(this);
        tv_collect.setOnClickListener(this);
        tv_batch.setOnClickListener(this);
        fl_dfk.setOnClickListener(this);
        fl_dsh.setOnClickListener(this);
        fl_ywc.setOnClickListener(this);
        fl_yqx.setOnClickListener(this);
        fl_yth.setOnClickListener(this);
        fl_zt.setOnClickListener(this);
        fl_dh.setOnClickListener(this);
        fl_th.setOnClickListener(this);
        ll_coupon.setOnClickListener(this);
        ll_exchange.setOnClickListener(this);
        ll_integral.setOnClickListener(this);
        ll_changePas.setOnClickListener(this);
        ll_advice.setOnClickListener(this);
        ll_exitLogin.setOnClickListener(this);
        iv_mainShop.setOnClickListener(this);
        ll_display.setOnClickListener(this);
        ll_serviceTel.setOnClickListener(this);
        tv_invoice.setOnClickListener(this);


        // The invoice entry stays in its layout-default state unless the setting is exactly "1";
        // calling equals on the literal also tolerates a null setting.
        if("1".equals(Constant.getCommonSetting().getIsInvoice())){
            tv_invoice.setVisibility(View.VISIBLE);
        }


        String branchName = Constant.getAdmin().getBranchName();//公司
        // Empty branch name or number hides its text view rather than showing a blank line.
        if(!TextUtils.isEmpty(branchName)){
            tv_branchName.setText(""+branchName);
        }else{
            tv_branchName.setVisibility(View.GONE);
        }
        String branchNo = Constant.getAdmin().getBranchNo();//编号
        if(!TextUtils.isEmpty(branchNo)){
            tv_branchNo.setText("编号："+branchNo);
        }else{
            tv_branchNo.setVisibility(View.GONE);
        }
        tv_branchAddress.setText(Constant.getAdmin().getAddress()  +  Constant.getAdmin().getLocation());//地址

        // The version text is read from the app itself, not from the server.
        String appVerson = SystemUtils.getAppVerson(getActivity());//版本号
        tv_version.setText(appVerson);

        // The service phone row is shown only when a customer phone exists; its click opens a call
        // dialog with that number.
        if(!StringUtil.isEmpty(Constant.getAdmin().getCustomerTel())){//服务电话
            ll_serviceTel.setVisibility(View.VISIBLE);
        }
        // Registration here is paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs from init and again after every goods page: the adapter, scroll listener and header are
     * created only on the first call, while later calls only refresh visibility, the footer and
     * the adapter data. Footer views are inflated anew on each call.
     */
    private void initRcy() {
        View footView=LayoutInflater.from(getContext()).inflate(R.layout.item_activity_bottom,null);
        ImageView iv_smallLoading=footView.findViewById(R.id.iv_small_loading);
        View alreadyBottomView=LayoutInflater.from(getContext()).inflate(R.layout.item_activity_alreadybottom,null);
        if(adapter==null){
            animation=AnimationUtils.initRotate(animation);
            RecyManager.setGridBase(getContext(),rcy_main,0,2);
            adapter=new BaseRecyclerAdapter<Goods>(getContext(), R.layout.item_activity){
                @Override
                public void convert(BaseRecyclerHolder holder, Goods item, int position, boolean isScrolling) {
                    //商品属性
                    CardView cardView = (CardView) holder.getView(R.id.card_activity);
                    ImageView iv_goodsPic=holder.getView(R.id.iv_goodsPic);
                    StringUtil.intLayoutParams(MainNewFragment.this.getContext(),iv_goodsPic,position,cardView,1);
                    FrameLayout fl_replenishing=holder.getView(R.id.fl_replenishing);
                    StringUtil.setReplenishing(fl_replenishing,item);

                    //跳转详情
                    cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After the last page arrives, setData receives a list that ends with
                            // an empty Goods placeholder (added further down in initRcy), so that final card
                            // must not open a detail page. Before the end is reached, every card
                            // is clickable.
                            if((!isEnd)||position!=goodsList.size()-1) {//最后一个ITEM不可点击
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("goods", item);
                                bundle.putInt("goodsType", 0);
                                openActivity(Act_GoodsDetailNew.class, bundle);
                            }
                        }
                    });
                    holder.setText(R.id.tv_goodsName, item.getItemName());
                    View iv_cart=holder.getView(R.id.iv_cart);
                    iv_cart.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ChangeCountUtils.add returns the item's cart quantity after the
                            // change; only a positive result updates the cart badge and shows the
                            // toast.
                            final double countLast = ChangeCountUtils.add(item, MainNewFragment.this.getActivity());//修改购物车数量
                            if(countLast>0){
                                // The cart badge is updated through MainAct's static instance, so
                                // this relies on MainAct having been created.
                                MainAct.instance.setCartCount();
                                ToastUtils.showSelfToast(MainNewFragment.this.getContext(), "", null);
                            }
                        }
                    });

                    StringUtil.setStockType(holder.getView(R.id.tv_stockType),item,MainNewFragment.this.getContext());//可售库存属性
                    StringUtil.setEnReutnGoods(holder.getView(R.id.tv_returnGoods),holder.getView(R.id.iv_returnGoods),item);
                    StringUtil.setGoodsPic(holder.getView(R.id.iv_goodsPic),item,MainNewFragment.this.getContext());//商品图片
                    StringUtil.setOldAndNewPrice(item,holder.getView(R.id.tv_price),holder.getView(R.id.tv_oldPrice));
                }
            };
            rcy_main.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // This runs only when scrolling stops and more pages
                    // may exist. The first response sets isEnd once the total count has been
                    // reached.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE&&!isEnd) {//停止滚动
                        // The cast assumes the grid manager set by RecyManager.setGridBase above.
                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        int itemCount = layoutManager.getItemCount();//获取item的总数
                        int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                        // Example: with 21 adapter items, a last visible position of 20 counts as
                        // reaching the bottom.
                        if(lastVisibleItemPos >= (itemCount-1)){//最后一项已可见
                            if(!isOnLoad){
                                if(!ArrayUtil.isEmpty(goodsList)){
                                    if(goodsList.size()>0){
                                        // pageIndex is increased before the total is checked, and
                                        // a request is sent only while fewer goods are loaded than
                                        // allGoodsNum.
                                        pageIndex++;
                                        if(goodsList.size()<allGoodsNum){
                                            presenter.getCartRecommend(pageIndex);
                                            isOnLoad = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            adapter.addHeadView(view);//头部
            // On the first call from init goodsList is still empty, so no footer is attached until
            // goods arrive.
            if(goodsList.size()>0){
                adapter.addFootView(footView);
            }

            rcy_main.setAdapter(adapter);
        }

        // An empty goods list leaves the recommendation area and pull-to-refresh in their earlier
        // state.
        if(goodsList.size()>0){
            ll_recommend.setVisibility(View.VISIBLE);
            swipeRefresh_main.setEnabled(true);//开启下拉刷新
            if(isEnd){
                if(iv_smallLoading!=null&&animation!=null){
                    iv_smallLoading.clearAnimation();//清除动画
                }
                // Example: with allGoodsNum 25 and 25 goods loaded, a 26th empty Goods is
                // appended; the card click check in convert ignores that last position.
                goodsList.add(new Goods());
                adapter.addAlreadyFootView(alreadyBottomView);
                adapter.setData(goodsList);
            }else{
                if(iv_smallLoading!=null&&animation!=null){
                    iv_smallLoading.startAnimation(animation);//开启转圈
                }
                // While more pages remain, the spinning loading footer stays attached below the
                // grid.
                adapter.addFootView(footView);
                adapter.setData(goodsList);
            }
        }
    }



    /**
     * A zero or negative count hides the badge instead of showing 0.
     */
    public void setMsgCount(int msgCount) {
        if(msgCount<=0){
            tv_msgCount.setVisibility(View.GONE);
        }else{
            tv_msgCount.setVisibility(View.VISIBLE);
            tv_msgCount.setText(""+msgCount);
        }
    }

    @Override
    public void setSalesman(String name, String tel) {
        // Both name and phone are required; if either is empty the salesman row keeps its
        // layout-default state and salesmanTel stays unset.
        if(!StringUtil.isEmpty(name)&&!StringUtil.isEmpty(tel)){
            salesmanTel = tel;
            ll_salesman.setVisibility(View.VISIBLE);
            tv_salesmanName.setText("业务员："+name);
            SpannableString spanTel= new SpannableString("电电话："+tel);
            // The span covers only index 1, the second character of the prefix, and paints it
            // white.
            spanTel.setSpan(new ForegroundColorSpan(Color.WHITE), 1, 2, SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
            tv_salesmanTel.setText(spanTel);
        }

    }

    @Override
    public void setOrderCount(OrderCount orderCount) {
        // Each badge is shown only for a positive count, so a count dropping to zero hides it
        // again on the next reload.
        if(orderCount.getUnpay()>0){
            tv_dfk.setVisibility(View.VISIBLE);
            tv_dfk.setText(""+orderCount.getUnpay());
        }else{
            tv_dfk.setVisibility(View.GONE);
        }
        if(orderCount.getUnreceive()>0){
            tv_dsh.setVisibility(View.VISIBLE);
            tv_dsh.setText(""+orderCount.getUnreceive());
        }else{
            tv_dsh.setVisibility(View.GONE);
        }
    }

    @Override
    public void setCouponAndExchangeCount(int coupon, int exchange) {
        // Same rule as the order badges: counts of zero or less hide the number.
        if(coupon>0){
            tv_coupon.setText(""+coupon);
            tv_coupon.setVisibility(View.VISIBLE);
        }else{
            tv_coupon.setVisibility(View.GONE);
        }
        if(exchange>0){
            tv_exchange.setText(""+exchange);
            tv_exchange.setVisibility(View.VISIBLE);
        }else{
            tv_exchange.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSheetAmt(double dhMoney, double ztMoney, double thMoney) {
        // The month totals area is made visible only when this callback arrives, and all three
        // amounts pass through MathUtil.getDouble2 before display.
        ll_curMonthMoneyTop.setVisibility(View.VISIBLE);
        view_curMoneyLine.setVisibility(View.VISIBLE);
        view_lineTop.setVisibility(View.VISIBLE);
        ll_curMonthMoney.setVisibility(View.VISIBLE);
        tv_ztMoney.setText(""+ MathUtil.getDouble2(ztMoney));
        tv_dhMoney.setText(""+MathUtil.getDouble2(dhMoney));
        tv_thMoney.setText(""+MathUtil.getDouble2(thMoney));
    }

    @Override
    public void setGoods(List<Goods> goodsList1, int allGoodsNum1) {
        // Records the latest total and clears isOnLoad first, so the scroll listener may request
        // the next page once this page is shown.
        allGoodsNum=allGoodsNum1;
        isOnLoad=false;
        // An active refresh means this response is page 1 again, so earlier pages, including any
        // placeholder, are dropped before adding.
        if(swipeRefresh_main.isRefreshing()){
            swipeRefresh_main.setRefreshing(false);
            goodsList.clear();
        }
        goodsList.addAll(goodsList1);
        // Example: with allGoodsNum 25 and pages of 10, the lists after each page hold 10, 20 and
        // 25 goods; only the third reaches 25 and sets isEnd.
        if(goodsList.size()>=allGoodsNum){
            isEnd=true;
        }
        initRcy();
    }

    @Subscribe(threadMode= ThreadMode.MAIN)
    public void searchOrderCountMsg(BaseBean base){
        presenter.searchOrderCount();//获取订单数量
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checking isRegistered first avoids unregistering a subscriber that never got registered.
        if(EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private LinearLayout ll_advice;
    private LinearLayout ll_exitLogin;
    private LinearLayout ll_changePas;

    /**
     * Dispatches every header click by view id; each order tile opens Act_Order with its own
     * supplyFlag string.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_mainShop:
                // Reads every stored UserMsg row through LitePal; the account switch popup appears
                // only when at least one row exists.
                List<UserMsg> userMsgList =  DataSupport.findAll(UserMsg.class);
                if(userMsgList != null && userMsgList.size()>0){
                    UserChangePopupWindow popupWindow = new UserChangePopupWindow(getActivity());
                    popupWindow.setUserMsgs(userMsgList);
                    // Choosing to switch opens the login screen and finishes the host activity.
                    popupWindow.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openActivity(LoginAct.class,null);
                            getActivity().finish();
                        }
                    });
                    popupWindow.showPopupWindow(iv_mainShop);
                }
                break;
            case R.id.rl_message://消息
                openActivity(Act_Notice.class,null);
                break;
            case R.id.ll_coupon://优惠券
                openActivity(Act_Coupon.class,null);
                break;
            case R.id.tv_invoice:
                // Opens the invoice screen with useType 1.
                Intent intent=new Intent(getActivity(), Act_Invoice.class);
                intent.putExtra("useType",1);
                startActivity(intent);
                break;
            case R.id.tv_callPhone:
                // Only a phone stored by setSalesman opens the call dialog, labelled with the
                // salesman name text.
                if(!StringUtil.isEmpty(salesmanTel)){
                    new Dialog_Call(getActivity(), tv_salesmanName.getText().toString(), salesmanTel).showDialog();
                }
                break;
            case R.id.ll_exchange://兑换
                openActivity(Act_Exchange.class,null);
                break;
            case R.id.ll_integral://积分
                openActivity(Act_Integral.class,null);
                break;
            case R.id.tv_collect:
                openActivity(Act_Collect.class,null);
                break;
            case R.id.tv_batch:
                openActivity(Act_Batch.class,null);
                break;
            case R.id.tv_balance:
                openActivity(Act_Balance.class,null);
                break;
            case R.id.tv_allOrder://全部订单
                Bundle bundle=new Bundle();
                // supplyFlag "0" is used for the all-orders entry; the tiles below send "1" to
                // "8".
                bundle.putString("supplyFlag","0");
                openActivity(Act_Order.class,bundle);
                break;
            case R.id.fl_dh:
                Bundle bundle7=new Bundle();
                bundle7.putString("supplyFlag","7");
                openActivity(Act_Order.class,bundle7);
                break;
            case R.id.fl_th:
                Bundle bundle8=new Bundle();
                bundle8.putString("supplyFlag","8");
                openActivity(Act_Order.class,bundle8);
                break;
            case R.id.fl_dfk:
                Bundle bundle1=new Bundle();
                bundle1.putString("supplyFlag","1");
                openActivity(Act_Order.class,bundle1);
                break;
            case R.id.fl_dsh:
                Bundle bundle2=new Bundle();
                bundle2.putString("supplyFlag","2");
                openActivity(Act_Order.class,bundle2);
                break;
            case R.id.fl_ywc:
                Bundle bundle3=new Bundle();
                bundle3.putString("supplyFlag","3");
                openActivity(Act_Order.class,bundle3);
                break;
            case R.id.fl_yqx:
                Bundle bundle4=new Bundle();
                bundle4.putString("supplyFlag","4");
                openActivity(Act_Order.class,bundle4);
                break;
            case R.id.fl_yth:
                Bundle bundle5=new Bundle();
                bundle5.putString("supplyFlag","5");
                openActivity(Act_Order.class,bundle5);
                break;
            case R.id.fl_zt:
                Bundle bundle6=new Bundle();
                bundle6.putString("supplyFlag","6");
                openActivity(Act_Order.class,bundle6);
                break;
            case R.id.ll_advice:
                // An empty configured contact shows a toast instead; otherwise it is placed in an
                // mqqwpa chat URI and opened with ACTION_VIEW.
                String qqExtend = Constant.getCommonSetting().getQqExtend();
                if(StringUtil.isEmpty(qqExtend)){
                    ToastUtils.showToast("暂未开通");
                }else{
                    try {
                        String url="mqqwpa://im/chat?chat_type=wpa&uin="+qqExtend+"&version=1";
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));//跳转到qq
                    } catch (Exception e) {//跳转失败，本机没有安装qq
                        new Dialog_Custom(getActivity(), "您没有安装QQ，或QQ版本过低。", "我知道了", 0).showDialog();
                    }
                }
                break;
            case R.id.ll_display:
                Bundle bundle9=new Bundle();
                bundle9.putString("type","0");
                openActivity(Act_Display.class,bundle9);
                break;
            case R.id.ll_changePas://修改密码
                openActivity(ChangePassAct.class,null);
                break;
            case R.id.ll_serviceTel://客服电话
                new Dialog_Call(getActivity(), "服务电话：",  Constant.getAdmin().getCustomerTel()).showDialog();
                break;
            case R.id.ll_exitLogin://退出登录
                // The dialog gets this fragment as its callback; the logout itself happens in
                // onDismiss.
                new Dialog_Custom(getActivity(),this,"确定退出登录","取消","确定",1).showDialog();
                break;
        }
    }

    @Override
    public void onDismiss(int which) {
        // Only which == 1 logs out; any other value leaves the session untouched.
        if (which == 1) {//确定退出登录
            // Logout clears the in-memory cart, turns off the automatic login flag, finishes all
            // tracked activities, then opens the login screen.
            Constant.getCartGoodsesMap().clear();
            SharedUtil.instance().saveBoolean("automaticLogin", false);
            AppManager.finishAllActivity();
            openActivity(LoginAct.class, null);
        }
    }
}
