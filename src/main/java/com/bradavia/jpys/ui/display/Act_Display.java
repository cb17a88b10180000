/*
 * Shows the goods of one display area, chosen by the type in the Intent's bundle, as a grid of
 * cards. Each card can open the goods detail screen or add one unit to the cart. DisplayPresenter
 * loads the goods, already matched with cart counts and promotions, and calls back through
 * IDisplayView. The type is kept in a field, so a retry from the no-find view asks for the same
 * area.
 */
package com.bradavia.jpys.ui.display;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.List;

/**
 * 展示区：bundle 的 type 指定展示区，商品卡片同“我的”中的推荐商品。
 */
public class Act_Display extends BaseMvpActivity<IDisplayView, DisplayPresenter> implements IDisplayView {

    private RecyclerView rcv_display;
    private BaseRecyclerAdapter<Goods> adapter;
    /**
     * Read once in init and used again on every retry.
     */
    private String type;

    @Override
    public DisplayPresenter initPresenter() {
        return new DisplayPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_display;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("展示区");
        // The Intent must carry a "bundle" extra; if it is missing, this line throws.
        type = getIntent().getBundleExtra("bundle").getString("type");
        rcv_display = (RecyclerView) findViewById(R.id.rcv_display);
        RecyManager.setGridBase(this, rcv_display, 0, 2);
        adapter = new BaseRecyclerAdapter<Goods>(this, R.layout.item_activity) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Goods item, int position, boolean isScrolling) {
                CardView cardView = holder.getView(R.id.card_activity);
                ImageView iv_goodsPic = holder.getView(R.id.iv_goodsPic);
                // The picture and card layout are set up from the row position before the row's
                // data is bound.
                StringUtil.intLayoutParams(Act_Display.this, iv_goodsPic, position, cardView, 1);
                FrameLayout fl_replenishing = holder.getView(R.id.fl_replenishing);
                StringUtil.setReplenishing(fl_replenishing, item);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods", item);
                        // The detail screen receives the goods together with goodsType 0.
                        bundle.putInt("goodsType", 0);
                        openActivity(Act_GoodsDetailNew.class, bundle);
                    }
                });
                holder.setText(R.id.tv_goodsName, item.getItemName());
                holder.getView(R.id.iv_cart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // MainAct's cart badge is refreshed and a toast shown only when add
                        // returns a positive value; this relies on the static MainAct.instance
                        // being set.
                        if (ChangeCountUtils.add(item, Act_Display.this) > 0) {
                            MainAct.instance.setCartCount();
                            ToastUtils.showSelfToast(Act_Display.this, "", null);
                        }
                    }
                });
                // The stock label, return marker, picture and the current and old prices are each
                // set by StringUtil helpers from the goods.
                StringUtil.setStockType(holder.getView(R.id.tv_stockType), item, Act_Display.this);
                StringUtil.setEnReutnGoods(holder.getView(R.id.tv_returnGoods), holder.getView(R.id.iv_returnGoods), item);
                StringUtil.setGoodsPic(holder.getView(R.id.iv_goodsPic), item, Act_Display.this);
                StringUtil.setOldAndNewPrice(item, holder.getView(R.id.tv_price), holder.getView(R.id.tv_oldPrice));
            }
        };
        rcv_display.setAdapter(adapter);
        // The first load shows the loading dialog; the retry from the no-find view does not.
        presenter.getDisplayGoods(type, true);
    }

    @Override
    public void showLoading() {
        bShowLoading(true, "正在加载...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void setGoods(List<Goods> goodses) {
        // Shows the list again in case noFind hid it earlier.
        rcv_display.setVisibility(View.VISIBLE);
        adapter.setData(goodses);
        bHideNofindLoading();
    }

    @Override
    public void noFind() {
        rcv_display.setVisibility(View.GONE);
        // Tapping the no-find view reloads the same type without the loading dialog.
        bShowNoFind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getDisplayGoods(type, false);
            }
        });
    }
}
