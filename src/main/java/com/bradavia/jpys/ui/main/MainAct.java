/*
 * Hosts the app's five tab pages in one container. init creates all five fragments and adds them
 * hidden in a single committed transaction, then shows tab 1 through setTabSelection.
 * setTabSelection shows the chosen fragment, hides the rest and recolors the tab labels. The
 * static instance field lets other code reach the live activity to call setCartCount or
 * refreshUnified. The cart badge is recomputed from Constant's cart map on every resume. Once the
 * first tab is visible, AppSetting.canPop is set and a MainShowPop event is posted.
 */
package com.bradavia.jpys.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.MainShowPop;
import com.bradavia.jpys.constant.AppSetting;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.collect.CollectPresenter;
import com.bradavia.jpys.ui.fragment.cart_new.CartNewFragment;
import com.bradavia.jpys.ui.fragment.home.HomeFragment;
import com.bradavia.jpys.ui.fragment.main.MainNewFragment;
import com.bradavia.jpys.ui.fragment.rection.RectionFragment;
import com.bradavia.jpys.ui.fragment.unified.UnifiedFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 主页：五个标签页放在同一个容器里，切换时显示一个、隐藏其余。
 * 标签序号：0 统配进货，1 首页，2 直配进货，3 购物车，4 我的。
 */
public class MainAct extends BaseMvpActivity<Object, BasePresenter<Object>> implements View.OnClickListener {

    /**
     * Set in init and cleared in onDestroy only while it still refers to this activity, so an
     * older MainAct being destroyed never nulls a newer one that already replaced it.
     */
    public static MainAct instance;

    /**
     * Indexed by the tab numbers in the class comment. It is filled once in init and never
     * replaced, so slot 0 is always the UnifiedFragment that refreshUnified casts.
     */
    private final Fragment[] fragments = new Fragment[5];
    /**
     * Shares its indices with fragments, and onClick finds the tab number by comparing the clicked
     * view against these references.
     */
    private final TextView[] tabs = new TextView[5];
    private TextView tv_cartCount;
    /**
     * Currently shown tab. It is -1 until the first selection, so the call from init is never cut
     * short by the early return in setTabSelection.
     */
    private int index = -1;

    @Override
    public BasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected int initViewId() {
        return R.layout.act_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        instance = this;
        // The id order must match the fragment order below, because both arrays are addressed by
        // the same index.
        int[] tabIds = {R.id.tv_tabUnified, R.id.tv_tabHome, R.id.tv_tabRection, R.id.tv_tabCart, R.id.tv_tabMine};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = (TextView) findViewById(tabIds[i]);
            tabs[i].setOnClickListener(this);
        }
        tv_cartCount = (TextView) findViewById(R.id.tv_cartCount);

        fragments[0] = new UnifiedFragment();
        fragments[1] = new HomeFragment();
        fragments[2] = new RectionFragment();
        fragments[3] = new CartNewFragment();
        fragments[4] = new MainNewFragment();
        // All fragments are added and hidden together and committed with commitNow, so they
        // already exist when setTabSelection issues show and hide on them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.fl_content, fragment).hide(fragment);
        }
        transaction.commitNow();
        setTabSelection(1);
        // 首页先显示出来（此时还不可弹框），弹框只由下面的通知请求一次
        getSupportFragmentManager().executePendingTransactions();
        // 主页打开后首页才可弹框：置位后通知首页请求弹框
        AppSetting.canPop = true;
        EventBus.getDefault().post(new MainShowPop(true));
        // 收藏的商品编号，商品详情页据此显示收藏状态
        CollectPresenter.searchCollectItemNo(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从其他页面回来时购物车可能已变
        setCartCount();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // A click on the already selected tab still reaches setTabSelection, which ignores it.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                setTabSelection(i);
            }
        }
    }

    /**切换到第 index 个标签*/
    public void setTabSelection(int index) {
        // Reselecting the current tab does nothing, so no empty transaction is committed and the
        // colors are left as they are.
        if (this.index == index) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            // The selected tab gets the theme color and every other tab gets gray.
            tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.themeCorlor : R.color.gray_666));
        }
        // commitAllowingStateLoss lets a switch requested after the activity state was saved go
        // through instead of throwing; that change may be lost if the state is later restored.
        transaction.commitAllowingStateLoss();
        // Recorded after the commit so the next call can detect a repeat.
        this.index = index;
    }

    /**购物车角标：购物车中的商品种数*/
    public void setCartCount() {
        int count = 0;
        // Counts list entries summed over every map value, not item quantities; for example, lists
        // of 3 and 2 goods give a badge of 5.
        for (List<Goods> goodsList : Constant.getCartGoodsesMap().values()) {
            count += goodsList.size();
        }
        tv_cartCount.setText(String.valueOf(count));
        // The badge is hidden at zero, which includes an empty cart map.
        tv_cartCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**促销变化后刷新统配进货的商品*/
    public void refreshUnified() {
        ((UnifiedFragment) fragments[0]).freshGoods();
    }
}
