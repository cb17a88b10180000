/*
 * Shows the home screen as a web page loaded into a WebView, using an address built from the
 * logged-in account's details. The page calls back through the "jsObj" bridge to open native
 * screens, toggle the loading dialog or raise dialogs, and pull-to-refresh reloads the same
 * address. A floating common-goods button can be dragged inside the root layout, and a short,
 * nearly still touch on it counts as a tap. Home popups are requested from HomePresenter in init,
 * each time the fragment is shown again, and on MainShowPop events. The presenter's results come
 * back through the IHomeView methods, which show coupon or notice popups and toasts or open the
 * supplier screen. init reads its views through the view field that initView sets, and the
 * EventBus registration made in init is removed in onDestroyView.
 */
package com.bradavia.jpys.ui.fragment.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMVPFragment;
import com.bradavia.jpys.bean.MainPopBean;
import com.bradavia.jpys.bean.MainShowPop;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.constant.AppSetting;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.activity.Act_Activity;
import com.bradavia.jpys.ui.activitydealer.Act_ActivityDealer;
import com.bradavia.jpys.ui.bundlegoods.BundleGoodsActivity;
import com.bradavia.jpys.ui.commongoods.Act_CommonGoods;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.login.LoginAct;
import com.bradavia.jpys.ui.notice.Act_Notice;
import com.bradavia.jpys.ui.page.Act_ExternalLinking;
import com.bradavia.jpys.ui.page.Act_GetCoupon;
import com.bradavia.jpys.ui.page.Act_IntegralExchange;
import com.bradavia.jpys.ui.page.Act_Seckill;
import com.bradavia.jpys.ui.page.Act_bill;
import com.bradavia.jpys.ui.searchgoods.Act_SearchGoods;
import com.bradavia.jpys.ui.special.Act_Special;
import com.bradavia.jpys.ui.supplier.Act_Supplier;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.MainCouponPop;
import com.bradavia.jpys.utils.view.MainNoticePop;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.bradavia.jpys.view.MySwipeRefreshLayout;
import com.bradavia.jpys.view.MyWebView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseMVPFragment<IHomeView, HomePresenter> implements
        IHomeView,Dialog_Custom.ICustomDialog {

    /**
     * Built once in init from the account values current at that moment and reused by every
     * pull-to-refresh, so a refresh does not pick up later changes to those values.
     */
    private String url;
    private ImageView iv_homeLogo;//首页logo
    private TextView tv_msgCount;//未读消息角标
    private RelativeLayout rl_content;//根布局
    private Button btn_commonGoods;//常采清单
    private int screenHeight;//屏幕高度
    private int screenWidth;//屏幕宽度
    /**
     * startX/startY keep the raw position at ACTION_DOWN for the tap test; lastX/lastY keep the
     * position of the previous event so each move applies only the change since then.
     */
    private int startX,startY,lastX,lastY;
    /**
     * Edges of the dragged button's next bounds, in parent coordinates, after clamping to the root
     * layout.
     */
    private int top,right,bottom,left;
    private MyWebView webView;
    private MySwipeRefreshLayout swipe;

    /**
     * Root view from initView; init looks up children through it and the popups are anchored to
     * it.
     */
    private View view;
    /**
     * Time of ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private long touchTime;

    /**
     * Moves the common-goods button with the finger, keeps it inside rl_content, and stores the
     * final position when the finger lifts.
     */
    private View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN://按下的时候记录手指按下的位置，用于判断点击还是拖动
                    // The bounds are read again on each press, so the clamping below uses the root
                    // layout's current size.
                    screenHeight = rl_content.getHeight();
                    screenWidth = rl_content.getWidth();
                    touchTime = System.currentTimeMillis();
                    startX = lastX = (int) event.getRawX();
                    startY = lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE://移动的时候更新控件的位置
                    // Per-event deltas: for example, lastX 100 and a new raw X of 112 give dx 12,
                    // so the button's left and right edges both move 12 px.
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    //更新对象的位置,注意使用相对父布局的位置
                    left = view.getLeft() + dx;
                    top = view.getTop() + dy;
                    right = view.getRight() + dx;
                    bottom = view.getBottom() + dy;
                    // The clamps keep the width and height: for example, with a 60 px wide button
                    // a computed left of -8 becomes left 0 and right 60.
                    if (left < 0) {
                        left = 0;
                        right = left + view.getWidth();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - view.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + view.getHeight();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - view.getHeight();
                    }
                    // layout() moves the view only until the next layout pass; the position is
                    // made lasting at ACTION_UP.
                    view.layout(left, top, right, bottom);
                    //记录手指当前的坐标，用于下次判断
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Counts as a tap, opening the common goods list, if the finger was down under
                    // 1000 ms and the total movement on both axes was under 5 px. For example,
                    // dragging 40 px right and 2 px down is a drag.
                    if(System.currentTimeMillis() - touchTime < 1000 && Math.abs(startX - lastX) < 5 && Math.abs(startY-lastY)<5){
                        openActivity(Act_CommonGoods.class,null);
                    }
                    // The drop position is stored as left and top margins in new LayoutParams,
                    // replacing the earlier params, so the next layout pass of the RelativeLayout
                    // keeps the button where it was dropped.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
                    params.setMargins(view.getLeft(), view.getTop(), 0,0);
                    view.setLayoutParams(params);
                    break;
            }
            // Returning false leaves the event unconsumed, so the Button's own touch handling
            // still receives it.
            return false;
        }
    };

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent; the view is kept in a field because init and the popups use
        // it.
        view = inflater.inflate(R.layout.fra_home, null);
        return view;
    }

    @Override
    public HomePresenter initPresenter() {
        return new HomePresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Subscribes setCanShowMsg to MainShowPop events.
        EventBus.getDefault().register(this);
        iv_homeLogo = (ImageView) view.findViewById(R.id.iv_homeLogo);
        tv_msgCount = (TextView) view.findViewById(R.id.tv_msgCount);
        rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
        btn_commonGoods = (Button) view.findViewById(R.id.btn_commonGoods);
        webView = (MyWebView) view.findViewById(R.id.webview);
        swipe = (MySwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        btn_commonGoods.setOnTouchListener(myOnTouchListener);

        // The popup request is made only when AppSetting.canPop is true; onHiddenChanged checks
        // the same flag.
        if(AppSetting.canPop){//判断是否需要展示弹框
            presenter.getPopup();
        }

        // The query carries the branch numbers, token and user name from Constant.getAdmin(),
        // platform=1 and the picture base URL from the common settings.
        url = RequestsURL.getBaseUrl() + "supplyapp/b2bIndex/index.html?" +
                        "branchNo=" + Constant.getAdmin().getBranchNo() +
                        "&token=" + Constant.getAdmin().getToken() +
                        "&dbranchNo=" + Constant.getAdmin().getDbBranchNo() +
                        "&username=" + Constant.getAdmin().getUsername() +
                        "&platform=1" +
                        "&requestImgUrl=" + Constant.getCommonSetting().getPicUrl() ;

        // Only the page path is logged, not the query with the account values.
        LogUtils.i("FragmentHome", "首页地址：" + RequestsURL.getBaseUrl() + "supplyapp/b2bIndex/index.html");

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // History is cleared before reloading, so back navigation does not return to pages
                // seen before the refresh. The spinner is stopped at once rather than when the
                // page finishes loading.
                webView.clearHistory();
                webView.loadUrl(url);
                swipe.setRefreshing(false);
                LogUtils.i("FragmentHome", "首页地址：" + RequestsURL.getBaseUrl() + "supplyapp/b2bIndex/index.html");
            }
        });
        //可以多传入几个颜色值，设置多样变换的效果
        swipe.setColorSchemeColors(Color.BLUE, Color.WHITE, Color.BLUE, Color.WHITE);
        swipe.setRefreshing(false);

        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // LOAD_NO_CACHE makes every load fetch from the network. The transparent background lets
        // the fragment's own background show until the page paints.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setBackgroundColor(Color.argb(0,0,0,0));
        // The page reaches JavaScriptObject as window.jsObj; only its @JavascriptInterface methods
        // are callable from script.
        webView.addJavascriptInterface(new JavaScriptObject(), "jsObj");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every navigation keeps the WebView on the current page. A
                // clicked link runs this script, which hides the ad-footer element, instead of
                // loading the link, so the page opens other screens through jsObj.
                view.loadUrl("javascript:function setTop(){document.querySelector('.ad-footer').style.display=\"none\";}setTop();");
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.i("错误码：" + errorCode);
                // On a load error the bundled no_wifi page replaces the content; a pull-to-refresh
                // loads the real address again.
                webView.loadUrl("file:///android_asset/html/no_wifi.html");
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);

    }

    @Override
    public void onDestroy() {
        // Cache and history are cleared when the fragment is destroyed, matching the no-cache
        // setting used while it is alive.
        super.onDestroy();
        //删除缓存
        webView.clearCache(true);
        //删除历史记录
        webView.clearHistory();
    }

    public void setMsgCount(int currentMsgCount) {
        // Zero or a negative count hides the badge; 3 shows the text "3".
        if(currentMsgCount <=0){
            tv_msgCount.setVisibility(View.GONE);
        }else{
            tv_msgCount.setVisibility(View.VISIBLE);
            tv_msgCount.setText("" + currentMsgCount);
        }
    }

    /**
     * Attached by HomeFragment_ViewBinding to the search field and the message area. searchType 0
     * is passed to the search screen.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_message://进入消息页面
                openActivity(Act_Notice.class, null);
                break;
            case R.id.tv_searchGoods://进入搜索页面
                Bundle bundle = new Bundle();
                bundle.putInt("searchType", 0);
                openActivity(Act_SearchGoods.class, bundle);
                break;
        }
    }

    @Override
    public void showLoding() {
        bShowLoading(true,"正在加载...");
    }

    @Override
    public void hideLoding() {
        bHideLoading();
    }

    @Override
    public void getSupplier(Supplier supplier) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("supplier",supplier);
        openActivity(Act_Supplier.class,bundle);
    }

    @Override
    public void setMainPopBeanList(List<MainPopBean> mainPopBeanList,String popType) {
        // An empty list shows nothing. popType "0" lists every item in a coupon popup, and tapping
        // a row claims that row's batch number. popType "1" shows only the first item as a notice.
        // Any other type is ignored.
        if(!ArrayUtil.isEmpty(mainPopBeanList) && mainPopBeanList.size() > 0){
            if("0".equals(popType)){//优惠券
                MainCouponPop pop = new MainCouponPop(getContext(),mainPopBeanList);
                pop.setListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View v, int position) {
                        presenter.getCouponsByBatchNo(mainPopBeanList.get(position).getBatchNo());
                    }
                });
                pop.showPop(view);
            }else if("1".equals(popType)){//公告
                new MainNoticePop(getContext(),mainPopBeanList.get(0)).showPop(view);
            }
        }
    }

    @Override
    public void setCouponSuccess(boolean success,String msg) {
        if(success){
            ToastUtils.showSelfToast(getContext(),msg,null);
        }else{
            ToastUtils.showSelfToast(getContext(),msg, ContextCompat.getDrawable(getContext(), R.mipmap.delete));
        }
    }

    @Override
    public void onDismiss(int type) {
        if(type == 2){//跳转登录页面
            openActivity(LoginAct.class,null);
        }
    }

    /**
     * 跳转到页面
     * @param type 类型
     * @param data 数据
     * @param title 标题
     * @param shipperNo 供应商编码
     */
    private void goActivity(int type,String data,String title,String shipperNo){
        // Types not listed, such as 4 to 6, do nothing. data holds a different value per type: a
        // code for case 1, an item number, a URL or a promotion sheet number. shipperNo is used
        // only by types 10 and 11. Type 11 makes a request, and the presenter's result comes back
        // through getSupplier.
        switch (type){
            case 1://跳转到优惠券、积分兑换或专区
                if("1".equals(data)){
                    openActivity(Act_GetCoupon.class,null);
                }else if("2".equals(data)){
                    openActivity(Act_IntegralExchange.class,null);
                }else if("3".equals(data)){
                    openActivity(Act_Special.class,null);
                }
                break;
            case 2: //商品详情
                Bundle bundle2 = new Bundle();
                bundle2.putString("itemNo",data);
                openActivity(Act_GoodsDetailNew.class,bundle2);
                break;
            case 3: //活动详情
                Bundle bundle3 = new Bundle();
                bundle3.putString("data",data);
                bundle3.putString("title",title);
                openActivity(Act_Activity.class,bundle3);
                break;
            case 7://跳转到外部链接
                Bundle bundle = new Bundle();
                bundle.putString("url",data);
                bundle.putString("title",title);
                openActivity(Act_ExternalLinking.class,bundle);
                break;
            case 8:
                Bundle bundle1 = new Bundle();
                bundle1.putString("promotionSheetNo",data);
                openActivity(BundleGoodsActivity.class,bundle1);
                break;
            case 9: //每日秒杀活动
                openActivity(Act_Seckill.class, null);
                break;
            case 10://跳转到经销商活动
                Bundle bundle10 = new Bundle();
                bundle10.putString("data",data);
                bundle10.putString("title",title);
                bundle10.putString("shipperNo",shipperNo);
                openActivity(Act_ActivityDealer.class,bundle10);
                break;
            case 11://根据供应商编码查询供应商
                presenter.searchSupcust(shipperNo);
                break;
            case 12:
                Bundle bundle12 = new Bundle();
                bundle12.putString("title",title);
                bundle12.putString("data",data);
                openActivity(Act_bill.class, bundle12);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistration is guarded, so it runs only while the registration from init is in place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden && AppSetting.canPop){//判断是否需要展示弹框
            presenter.getPopup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCanShowMsg(MainShowPop mainShowPop) {
        if(mainShowPop.isCanShowMsg()){
            presenter.getPopup();
        }
    }

    /**
     * 供网页调用的跳转类型：
     * 1：优惠券、积分兑换、专区（由data区分）
     * 2：商品详情
     * 3：活动详情
     * 7：外部链接
     * 8：组合商品
     * 9：秒杀
     * 10：经销商活动
     * 11：供应商
     * 12：账单
     */
    class JavaScriptObject{
        /**
         * The page calls these methods on a WebView background thread; each hands its work to the
         * main thread, since it opens screens, dialogs and requests.
         */
        @JavascriptInterface
        public void toActivity(final int type,final String data,final String title,final String shipperNo){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    goActivity(type,data,title,shipperNo);
                }
            });
        }
        @JavascriptInterface
        public void toActivity(int type,String data,String title){
            toActivity(type,data,title,"");
        }

        @JavascriptInterface
        public void showLoding(final boolean isShowLoding){
            LogUtils.i("展示加载动画");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isShowLoding){
                        bShowLoading(true,"正在加载...");
                    }else{
                        bHideLoading();
                    }
                }
            });
        }

        @JavascriptInterface
        public void alert(final String type,final String title){
            LogUtils.i("弹窗展示报错信息  type=" + type + "  message=" +title);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if("2".equals(type)){//token失效
                        Dialog_Custom dialog = new Dialog_Custom(getActivity(),HomeFragment.this,title,"重新登录",2);
                        dialog.showDialog();
                    }else{
                        Dialog_Custom dialog = new Dialog_Custom(getActivity(),HomeFragment.this,title,"确定",1);
                        dialog.showDialog();
                    }
                }
            });
        }

        private void runOnUiThread(Runnable runnable){
            // When the fragment is not attached to an activity, the runnable is dropped, so bridge
            // calls arriving then have no effect.
            if(getActivity() != null){
                getActivity().runOnUiThread(runnable);
            }
        }
    }
}
