/*
 * Shows the cart as an ExpandableListView of CartGoods groups, which the presenter fills through
 * setCartGoodsList; every group is then expanded. The adapter's two callbacks drive the rest. A
 * collect-bill tap asks the presenter for goods under a promotion number, and the pick dialog adds
 * the chosen item and reloads the cart. A settle tap gathers goods from a header group and the
 * groups after it and opens the pay screen. The top-right button confirms and then clears the
 * cart, and the cart reloads each time the fragment is shown again.
 */
package com.bradavia.jpys.ui.fragment.cart_new;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMVPFragment;
import com.bradavia.jpys.bean.CartGoods;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.PromotionNew;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.dialog.Dialog_SelectGoods;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.pay.Act_Pay;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：购物车的主页
 */

public class CartNewFragment extends BaseMVPFragment<ICartNewView, CartNewPresenter> implements ICartNewView, View.OnClickListener, Dialog_Custom.ICustomDialog {


    private View view;

    /**
     * Created once in initExpandListView; setCartGoodsList relies on it existing.
     */
    private MyExpandListAdapter adapter;

    /**
     * Only the first empty list handed to the adapter; later data goes through
     * adapter.setCartGoodsList, not this field.
     */
    private List<CartGoods> cartGoodsList = new ArrayList<>();

    /**
     * 门店能否补单（"0" 为补单），结算时传给结算页
     */
    private String couldReplenishment;


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.iv_topRight)
    ImageView ivTopRight;
    @BindView(R.id.tv_topRight)
    TextView tvTopRight;
    @BindView(R.id.ll_topRight)
    LinearLayout llTopRight;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.expandListView_cart)
    ExpandableListView expandListViewCart;
    @BindView(R.id.rl_fraCartNew)
    RelativeLayout rlFraCartNew;

     @Override
    protected View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fra_cart1, null);

        return view;
    }


    @Override
    public CartNewPresenter initPresenter() {
        return new CartNewPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTopTitle.setText("购物车");


        initTopRightImg(R.mipmap.delete_new);

        llTopRight.setOnClickListener(this);

        presenter.getAllPromotion();

        // Removes the default expand arrow and the row dividers.
        expandListViewCart.setGroupIndicator(null);

        expandListViewCart.setDividerHeight(0);

        initExpandListView();
    }


    private void initExpandListView() {

        // The null check keeps a single adapter across repeated init calls, so its two listeners
        // are registered once.
        if (adapter == null) {

            adapter = new MyExpandListAdapter(getContext(), cartGoodsList);

            adapter.setListener(new CartCollectBillListener() {
                @Override
                public void setCartCollectBillInterface(int position, String promotionNo, PromotionNew promotionNew) {
                    // Only the promotion number is passed on; the position and the promotion
                    // object are not used.
                    presenter.searchItemByPromotionNo(promotionNo);
                }
            });

            adapter.setSettleListener(new CartSettleListener() {
                @Override
                public void setCartSettleInterface(int groupPosition) {
                    settle(groupPosition);
                }
            });

            expandListViewCart.setAdapter(adapter);
        }
    }


    @Override
    public void setCartGoodsList(List<CartGoods> cartGoodsList) {

        adapter.setCartGoodsList(cartGoodsList);

        adapter.notifyDataSetChanged();

        // Every group is expanded on each refresh, so the user never has to open one by hand.
        if (ArrayUtil.isHaveData(cartGoodsList)) {
            for (int i = 0; i < cartGoodsList.size(); i++) {
                expandListViewCart.expandGroup(i);
            }
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_topRight) {

            if (!ArrayUtil.isEmpty(Constant.getCartGoodsesMap())) {
                //购物车有商品时才弹出清空确认框
                Dialog_Custom dia_custom = new Dialog_Custom(getActivity(), this, "确定清除购物车吗？"
                        , "取消",
                        "确定", 1);
                dia_custom.showDialog();

            }
        }
    }



    @Override
    public void onDismiss(int type) {
        // Only type 1, the value given when the clear-cart dialog was built, empties the cart;
        // other dialog types are ignored here.
        if (type == 1) {
            presenter.emptyTheShoppingCart();
        }
    }


    @Override
    public void hideLoging() {
    }

    @Override
    public void showLoding() {
    }

    @Override
    public void setCouldReplenishment(String couldReplenishment, String couldPurcherOtherSubTotal, String couldPurcherOtherQuantity) {
        // Only the first value is kept, for settle to forward; the subtotal and quantity arguments
        // are dropped.
        this.couldReplenishment = couldReplenishment;
    }

    @Override
    public void showCollectBillGoods(List<Goods> goodsList) {
        new Dialog_SelectGoods(getActivity(), new Dialog_SelectGoods.ISelectGoods() {
            @Override
            public void onSelectGoods(Goods goods) {
                // 加入购物车，再由后台重新核价、分组
                ChangeCountUtils.add(goods, getActivity());

                // MainAct.instance must be set when a goods item is picked.
                MainAct.instance.setCartCount();

                presenter.getShoppingCartInfo();
            }
        }).show(goodsList);
    }

    /**
     * 结算：该标题下的各组（到下一个标题为止）中购买数量大于 0 的商品
     */
    private void settle(int groupPosition) {

        // The tapped header group alone decides the stockType of the whole settlement.
        CartGoods cartGoods = (CartGoods) adapter.getGroup(groupPosition);

        List<Goods> goodsList = new ArrayList<>();

        StringBuffer itemNos = new StringBuffer();

        // Groups after the tapped one belong to it up to the next group flagged isCurFirstData.
        // With groups 2 (first), 3, 4 and 5 (first), settle(2) scans 2, 3 and 4 and stops at 5.
        // The tapped group is never the break point even though it is flagged.
        for (int i = groupPosition; i < adapter.getGroupCount(); i++) {

            CartGoods group = (CartGoods) adapter.getGroup(i);

            if (i > groupPosition && group.isCurFirstData())
                break;

            for (Goods goods : group.getGoodsList()) {
                // Only goods with a positive real quantity are settled; a comma goes before every
                // item number but the first, giving for example "A1,B2".
                if (goods.getRealQty() > 0) {
                    goodsList.add(goods);
                    itemNos.append(itemNos.length() > 0 ? "," : "").append(goods.getItemNo());
                }
            }
        }

        // With nothing to pay for, no pay screen opens.
        if (goodsList.isEmpty())
            return;

        Bundle bundle = new Bundle();
        bundle.putString("items", presenter.getSettleItems(goodsList));
        bundle.putString("itemNos", itemNos.toString());
        // 统配：调整商品 "0"，库存商品 "1"；直配 "2"
        bundle.putString("stockType", !cartGoods.isTP() ? "2" : cartGoods.isNormal() ? "0" : "1");
        // Null if setCouldReplenishment has not run yet.
        bundle.putString("couldReplenishment", couldReplenishment);
        openActivity(Act_Pay.class, bundle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading only when the fragment becomes visible keeps the list current after changes
        // made while it was hidden.
        if (!hidden)
            presenter.getShoppingCartInfo();
    }
}
