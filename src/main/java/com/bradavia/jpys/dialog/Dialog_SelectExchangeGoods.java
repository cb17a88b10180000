/*
 * Lets the user spread order-meeting exchange coupons over the settlement goods. The constructor
 * deep-copies the goods, so every change made while the dialog is open lands on the copy; sure
 * hands that copy to ISelectExchangeGoods, and cancel drops it. Each coupon row shows how much of
 * that coupon is already assigned, summed by getExchangeCount over the copies' exchange lists. A
 * row's select button runs selectGoods, which opens Dialog_SpecGoods on the matching goods and
 * redraws all rows when that dialog reports back.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算页使用订货会兑换券：列出兑换券，点一张券在 Dialog_SpecGoods 中把它的数量分到可兑换的结算商品上；
 * 改动记在结算商品的副本上，确定后交回结算页，取消则不变。
 */
public class Dialog_SelectExchangeGoods {

    private Activity activity;
    private ISelectExchangeGoods iSelectExchangeGoods;
    private List<Goods> goodses;
    private List<Exchange> exchanges;
    private Dialog dialog;
    private BaseRecyclerAdapter<Exchange> adapter;

    public Dialog_SelectExchangeGoods(Activity activity, ISelectExchangeGoods iSelectExchangeGoods, List<Goods> goodses, List<Exchange> exchanges) {
        this.activity = activity;
        this.iSelectExchangeGoods = iSelectExchangeGoods;
        // Serialising to JSON and back yields new Goods objects with new exchange lists, so the
        // caller's goods stay untouched until sure is pressed.
        this.goodses = Tools.getGson().fromJson(Tools.getGson().toJson(goodses), new TypeToken<List<Goods>>() {
        }.getType());
        this.exchanges = exchanges;
    }

    public void showDialog() {
        dialog = new Dialog(activity, R.style.MyDialog);
        // Back key and outside taps do nothing; the dialog closes only through cancel or sure.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_selectexchangegoods, null);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.9);
        p.height = (int) (d.getHeight() * 0.9);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(view);

        ((TextView) view.findViewById(R.id.tv_title)).setText("订货会兑换券");
        view.findViewById(R.id.ll_count).setVisibility(View.GONE);
        view.findViewById(R.id.ll_label).setVisibility(View.VISIBLE);

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dialog.dismiss();
            // Passes the edited copy, not the list given to the constructor.
            iSelectExchangeGoods.onSelectExchangeGoods(goodses);
        });

        RecyclerView rcv_exchangeGoods = view.findViewById(R.id.rcv_exchangeGoods);
        RecyManager.setBase(activity, rcv_exchangeGoods, 15);
        adapter = new BaseRecyclerAdapter<Exchange>(activity, R.layout.adapter_select_exchange) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Exchange exchange, int position, boolean isScrolling) {
                holder.setText(R.id.tv_itemName, exchange.getItemName())
                        .setText(R.id.tv_validDate, "有效期至" + StringUtil.splitTime(exchange.getValidEndDate()))
                        .setText(R.id.tv_couponsQnty, exchange.getCouponsQnty() + "")
                        .setText(R.id.tv_exchangeCount, getExchangeCount(exchange) + "");
                holder.getView(R.id.tv_select).setOnClickListener(v -> selectGoods(exchange));
            }
        };
        rcv_exchangeGoods.setAdapter(adapter);
        adapter.setData(exchanges);
    }

    /**该券已分到各商品上的数量*/
    private int getExchangeCount(Exchange exchange) {
        // A coupon is matched on both batchNo and flowNo. If one goods carries 2 and another
        // carries 1 for the same pair, the row shows 3; entries that differ in either field are
        // counted separately.
        int count = 0;
        for (Goods goods : goodses) {
            for (Exchange exch : goods.getExchangeList()) {
                if (exchange.getBatchNo().equals(exch.getBatchNo()) && exchange.getFlowNo().equals(exch.getFlowNo())) {
                    count += exch.getExchangCount();
                }
            }
        }
        return count;
    }

    /**
     * 可用该券兑换的是购买的结算商品中，编号或多规格主商品编号为券的商品编号的商品
     */
    private void selectGoods(Exchange exchange) {
        List<Goods> specGoodses = new ArrayList<>();
        for (Goods goods : goodses) {
            // Gift lines (giftFlag not 0) are skipped. A multi-spec item matches through its
            // parent item number.
            if (goods.getGiftFlag() == 0 && (exchange.getItemNo().equals(goods.getItemNo()) || exchange.getItemNo().equals(goods.getParentItemNo()))) {
                // Only number, name, size and price are copied into the goods offered for
                // selection; the full copied goods list is passed alongside.
                Goods specGoods = new Goods();
                specGoods.setItemNo(goods.getItemNo());
                specGoods.setItemName(goods.getItemName());
                specGoods.setItemSize(goods.getItemSize());
                specGoods.setPrice(goods.getPrice());
                specGoodses.add(specGoods);
            }
        }
        if (specGoodses.isEmpty()) {
            ToastUtils.showToast("结算商品中没有该券可兑换的商品");
            return;
        }
        // The coupon's own count is set to the current total before the spec dialog opens, so that
        // dialog starts from what is already assigned.
        exchange.setExchangCount(getExchangeCount(exchange));
        // The spec dialog gets this dialog's copy of the goods, so any edits it makes stay in the
        // copy until sure.
        new Dialog_SpecGoods(activity, goodses, specGoodses, exchange).showDialog(() -> adapter.notifyDataSetChanged());
    }

    /**
     * Receives the edited goods copy when the user confirms.
     */
    public interface ISelectExchangeGoods {
        void onSelectExchangeGoods(List<Goods> goodses);
    }
}
