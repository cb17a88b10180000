/*
 * Shows a bottom sheet of promotion goods. In each row the user can step the buy quantity, type a
 * quantity, or open the goods by tapping its picture. Rows are bound through convertGoods. Plus
 * and minus either hand spec type "2" goods to the presenter, or change the quantity kept on the
 * Goods object and then redraw the row with setItemView and the promotion price. The caller sets
 * the presenter and listener, fills the list with setGoodsData and shows it with showPopupWindow.
 */
package com.bradavia.jpys.utils.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.goodsdetail.GoodsDetailNewPresenter;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.List;

/**
 * 促销的活动商品（凑单）：加减购买数量进购物车，多规格商品由详情页的 presenter 查规格；点商品图片打开它的详情。
 */
public class BuyGiftPopupWindow extends PopupWindow {

    private Activity activity;
    private GoodsDetailNewPresenter presenter;
    private BuyOnClickListener buyOnClickListener;
    private BaseRecyclerAdapter<Goods> adapter;

    public BuyGiftPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_buygift, null);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // The height is three fifths of the screen height in pixels, so a 1920 px tall screen
        // gives a 1152 px sheet.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        // With focus, outside touch and the transparent background all set, a touch outside the
        // sheet dismisses it.
        setFocusable(true);
        setOutsideTouchable(true);

        contentView.findViewById(R.id.iv_buyGiftClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView rcy_buyGift = (RecyclerView) contentView.findViewById(R.id.rcy_buyGift);
        RecyManager.setBase(activity, rcy_buyGift, 1);
        // Every row uses adapter_goods and is bound entirely by convertGoods; the scrolling flag
        // is ignored.
        adapter = new BaseRecyclerAdapter<Goods>(activity, R.layout.adapter_goods) {
            @Override
            public void convert(final BaseRecyclerHolder holder, final Goods goods, int position, boolean isScrolling) {
                convertGoods(holder, goods);
            }
        };
        rcy_buyGift.setAdapter(adapter);
    }

    private void convertGoods(final BaseRecyclerHolder holder, final Goods goods) {
        ImageView iv_goodsPic = holder.getView(R.id.iv_goodsPic);
        StringUtil.setGoodsPic(iv_goodsPic, goods, activity);
        // Listeners are set again on every bind, so a recycled row always acts on the goods it
        // currently shows.
        iv_goodsPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("goods", goods);
                bundle.putInt("goodsType", 0);
                // Opening the details is left to the listener; with none set, tapping the picture
                // does nothing.
                if (buyOnClickListener != null) {
                    buyOnClickListener.onBuyClickListener(bundle);
                }
            }
        });
        holder.setText(R.id.tv_goodsName, StringUtil.getNotNullText(goods.getItemName()));
        holder.setText(R.id.tv_itemSize, StringUtil.getNotNullText(goods.getItemSize()));
        StringUtil.setPromotion(holder, goods);
        StringUtil.setPromotionPrice(holder, goods);
        setItemView(holder, goods);

        holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus and plus both send spec type "2" goods to presenter.itemSearch instead of
                // changing the count here. So setNewPresenter must be called before such a row is
                // tapped.
                if ("2".equals(goods.getSpecType())) {
                    presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                } else {
                    // The row is redrawn from goods right afterwards, because setItemView and
                    // setPromotionPrice read the quantity from it.
                    ChangeCountUtils.minus(goods);
                    setItemView(holder, goods);
                    StringUtil.setPromotionPrice(holder, goods);
                }
            }
        });
        holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(goods.getSpecType())) {
                    presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                } else {
                    ChangeCountUtils.add(goods, activity);
                    setItemView(holder, goods);
                    StringUtil.setPromotionPrice(holder, goods);
                }
            }
        });
        holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Dialog_InputBuyCount(goods, activity, new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    @Override
                    public void onChange(double count) {
                        // The entered count is not used here; the row is redrawn from goods, as it
                        // is after plus and minus.
                        setItemView(holder, goods);
                        StringUtil.setPromotionPrice(holder, goods);
                    }
                }).showDialog();
            }
        });

        // A row counts as replenishing when its fill state is "1", its stock is zero or less, or
        // its stock is below the minimum supply quantity. For example, stock 3 with a minimum of 5
        // qualifies. Such rows show the label and hide the quantity controls.
        boolean replenishing = "1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty();
        holder.setViewVisible(R.id.tv_replenishing, replenishing ? View.VISIBLE : View.GONE);
        holder.setViewVisible(R.id.ll_changeGoodsNo, replenishing ? View.GONE : View.VISIBLE);
    }

    /**
     * 数量为 0 时不显示减号和数量
     */
    private void setItemView(BaseRecyclerHolder holder, Goods goods) {
        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), goods.getRealQty());
        // Once the quantity reaches 0, only the plus button is left in the row.
        int visibility = goods.getRealQty() > 0 ? View.VISIBLE : View.GONE;
        holder.setViewVisible(R.id.iv_minus, visibility);
        holder.setViewVisible(R.id.tv_count, visibility);
    }

    public void setNewPresenter(GoodsDetailNewPresenter presenter) {
        this.presenter = presenter;
    }

    public void setBuyOnClickListener(BuyOnClickListener buyOnClickListener) {
        this.buyOnClickListener = buyOnClickListener;
    }

    public void setGoodsData(List<Goods> goodsList) {
        adapter.setData(goodsList);
    }

    /**
     * 从页面底部弹出；parent 只用来取页面的窗口
     */
    public void showPopupWindow(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface BuyOnClickListener {
        void onBuyClickListener(Bundle bundle);
    }
}
