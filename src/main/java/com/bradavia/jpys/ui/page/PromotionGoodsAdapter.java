/*
 * Binds one Goods to a row of a promotion list and wires its controls. The picture opens a detail
 * page. Plus, minus and the count field change the cart quantity through ChangeCountUtils or
 * Dialog_InputBuyCount, and setCount then redraws only the quantity-dependent views of that row.
 * Goods whose specType is "2" skip any quantity change and go to the detail page instead. Rows
 * that count as replenishing hide the whole quantity block.
 */
package com.bradavia.jpys.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.bdgoodsdetail.Act_BDGoodsDetail;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;

/**
 * 秒杀、专区、组合商品列表的一行（adapter_goods）：点图片看详情，加减或输入购买数量；
 * 多规格商品在详情中选规格。
 */
public class PromotionGoodsAdapter extends BaseRecyclerAdapter<Goods> {

    /**
     * Opens the detail pages in toDetail, shows the toasts from ChangeCountUtils.add, and is
     * handed to Dialog_InputBuyCount.
     */
    private BaseMvpActivity activity;

    public PromotionGoodsAdapter(BaseMvpActivity activity) {
        super(activity, R.layout.adapter_goods);
        this.activity = activity;
    }

    /**
     * Listeners are set again on every bind and capture this holder and goods as finals, so a
     * recycled row never acts on the item it showed before.
     */
    @Override
    public void convert(final BaseRecyclerHolder holder, final Goods goods, int position, boolean isScrolling) {
        ImageView iv_goodsPic = holder.getView(R.id.iv_goodsPic);
        StringUtil.setGoodsPic(iv_goodsPic, goods, activity);
        iv_goodsPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDetail(goods);
            }
        });
        holder.setText(R.id.tv_goodsName, goods.getItemName());
        holder.setText(R.id.tv_itemSize, goods.getItemSize());
        StringUtil.setStockType((TextView) holder.getView(R.id.tv_stocktype), goods, activity);
        StringUtil.setEnReutnGoods((TextView) holder.getView(R.id.tv_returnGoods), (ImageView) holder.getView(R.id.iv_returnGoods), goods);
        StringUtil.setPromotion(holder, goods);
        StringUtil.setProduction(holder, goods);
        // With measureFlag "1" the minimum order goes through MathUtil.getDouble2; any other value
        // goes through MathUtil.doubleToInt.
        if ("1".equals(goods.getMeasureFlag())) {
            holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.getDouble2(goods.getMinSupplyQty()));
        } else {
            holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.doubleToInt(goods.getMinSupplyQty()));
        }
        holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(goods.getSpecType())) {
                    toDetail(goods);
                } else {
                    // minus turns a below-minimum result into 0, which setCount shows by hiding
                    // minus and the count.
                    ChangeCountUtils.minus(goods);
                    setCount(holder, goods);
                }
            }
        });
        holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(goods.getSpecType())) {
                    toDetail(goods);
                } else {
                    // When stock or the purchase limit would be exceeded, add toasts and leaves
                    // the quantity as it was; the row is redrawn either way.
                    ChangeCountUtils.add(goods, activity);
                    setCount(holder, goods);
                }
            }
        });
        holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(goods.getSpecType())) {
                    toDetail(goods);
                } else {
                    // onChange ignores the count it receives and redraws the row from
                    // goods.getRealQty().
                    new Dialog_InputBuyCount(goods, activity, new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                        @Override
                        public void onChange(double count) {
                            setCount(holder, goods);
                        }
                    }).showDialog();
                }
            }
        });
        //补货中的商品不能加购
        boolean replenishing = "1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty();
        // A row is replenishing when fillState is "1", stock is 0 or less, or stock is below the
        // minimum order. For example, stock 5 with a minimum of 6 counts as replenishing.
        holder.setViewVisible(R.id.tv_replenishing, replenishing ? View.VISIBLE : View.GONE);
        holder.setViewVisible(R.id.ll_changeGoodsNo, replenishing ? View.GONE : View.VISIBLE);
        // Called on every bind so a recycled row shows this item's quantity, not the previous
        // item's.
        setCount(holder, goods);
    }

    /**
     * 购买数量、加减控件及起订数量的显隐，与数量有关的价格
     */
    private void setCount(BaseRecyclerHolder holder, Goods goods) {
        // Minus and the count show only when the quantity is above 0. The minimum-order hint shows
        // only when nothing is bought and the minimum exceeds 1. For example, quantity 0 with a
        // minimum of 6 shows the hint and hides minus.
        boolean bought = goods.getRealQty() > 0;
        holder.setViewVisible(R.id.iv_minus, bought ? View.VISIBLE : View.GONE);
        holder.setViewVisible(R.id.tv_count, bought ? View.VISIBLE : View.GONE);
        holder.setViewVisible(R.id.tv_minSupplyQty, !bought && goods.getMinSupplyQty() > 1 ? View.VISIBLE : View.GONE);
        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), goods.getRealQty());
        // Runs after every quantity change as well as on bind.
        StringUtil.setPromotionPrice(holder, goods);
    }

    /**
     * Sends the goods as a Serializable with goodsType 0. A promotionType of "BD" opens
     * Act_BDGoodsDetail; any other value, including null, opens Act_GoodsDetailNew.
     */
    private void toDetail(Goods goods) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", goods);
        bundle.putInt("goodsType", 0);
        if ("BD".equals(goods.getPromotionType())) {
            activity.openActivity(Act_BDGoodsDetail.class, bundle);
        } else {
            activity.openActivity(Act_GoodsDetailNew.class, bundle);
        }
    }
}
