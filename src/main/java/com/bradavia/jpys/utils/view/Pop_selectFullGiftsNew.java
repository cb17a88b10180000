/*
 * Lets the checkout page pick gift groups for full-gift and first-gift promotions from a bottom
 * sheet. setBfOrSzGoods keeps the groups of each promotion and flattens them into one list for the
 * adapter. A row tap goes to choose, which edits the choose flags on the group objects themselves.
 * The sure button dismisses the sheet and then tells the listener. setBfOrSzGoods must be called
 * first, because choose looks up groups in the stored lists.
 */
package com.bradavia.jpys.utils.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.BfOrSzGoods;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算页选满赠、首赠的赠品：每个促销一组列表，一个促销最多选一个赠品组，再点一次取消；确定后通知结算页。
 */
public class Pop_selectFullGiftsNew extends PopupWindow {

    private BaseRecyclerAdapter<BfOrSzGoods> adapter;
    private OnFullGiftSureListener listener;
    /**
     * The outer list has one entry per promotion; this grouping is what limits each promotion to
     * one chosen group.
     */
    private List<List<BfOrSzGoods>> bfOrSzGoods = new ArrayList<>();

    public Pop_selectFullGiftsNew(Activity activity) {
        super(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_select_fullgifts, null);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // The height is three fifths of the screen height in pixels.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        setFocusable(true);
        setOutsideTouchable(true);

        RecyclerView rcy_fullGifts = (RecyclerView) contentView.findViewById(R.id.rcy_fullGifts);
        RecyManager.setBase(activity, rcy_fullGifts, 1);
        adapter = new BaseRecyclerAdapter<BfOrSzGoods>(activity, R.layout.item_select_fullgift) {
            @Override
            public void convert(BaseRecyclerHolder holder, final BfOrSzGoods group, int position, boolean isScrolling) {
                holder.setText(R.id.tv_fullGiftPromotion, StringUtil.getPromotionTypeText(group.getPromotionType()) + "  "
                        + StringUtil.getNotNullText(group.getMemo()));
                StringBuilder items = new StringBuilder();
                if (group.getItems() != null) {
                    for (BfOrSzGoods.BfGoodsList item : group.getItems()) {
                        // Item lines are separated by newlines with none before the first, so the
                        // row shows "A ×1", then "B ×2" on the next line.
                        if (items.length() > 0) {
                            items.append("\n");
                        }
                        items.append(StringUtil.getNotNullText(item.getItemName())).append(" ×")
                                .append(StringUtil.getIntOrDoubleString(item.getQty()));
                    }
                }
                holder.setText(R.id.tv_fullGiftItems, items.toString());
                TextView tv_fullGiftChoose = holder.getView(R.id.tv_fullGiftChoose);
                // Both the selected state and the 已选/选择 text follow isChoose, so the row shows the
                // flag after each redraw.
                tv_fullGiftChoose.setSelected(group.isChoose());
                tv_fullGiftChoose.setText(group.isChoose() ? "已选" : "选择");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        choose(group);
                    }
                });
            }
        };
        rcy_fullGifts.setAdapter(adapter);

        contentView.findViewById(R.id.tv_fullGiftSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onFullGiftSure();
                }
            }
        });
    }

    /**
     * bfOrSzGoods：每个促销的赠品组
     */
    public void setBfOrSzGoods(List<List<BfOrSzGoods>> bfOrSzGoods, OnFullGiftSureListener listener) {
        this.bfOrSzGoods = bfOrSzGoods;
        this.listener = listener;
        List<BfOrSzGoods> groups = new ArrayList<>();
        for (List<BfOrSzGoods> promotionGroups : bfOrSzGoods) {
            groups.addAll(promotionGroups);
        }
        adapter.setData(groups);
    }

    /**
     * 选中一组时同一促销的其它组取消
     */
    private void choose(BfOrSzGoods group) {
        // The new value is read before clearing, since clearing also sets the tapped group to
        // false. Tapping a chosen group leaves its whole promotion cleared, which cancels the
        // choice. Tapping an unchosen group clears its siblings and chooses it.
        boolean choose = !group.isChoose();
        for (List<BfOrSzGoods> promotionGroups : bfOrSzGoods) {
            // Only the promotion that holds the group is cleared; choices in other promotions
            // stay.
            if (promotionGroups.contains(group)) {
                for (BfOrSzGoods other : promotionGroups) {
                    other.setChoose(false);
                }
            }
        }
        group.setChoose(choose);
        // The whole list is redrawn so that sibling rows lose their 已选 text.
        adapter.notifyDataSetChanged();
    }

    public void showPop(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnFullGiftSureListener {
        void onFullGiftSure();
    }
}
