/*
 * Lists in a bottom sheet every detail tier of every promotion the goods take part in. Each row
 * has a left label built from the filter and sheet type and a right text built by getDetailText. A
 * tier whose item numbers name goods other than this one gets a button; it dismisses the sheet and
 * passes the item number list to the listener. The goods given to the constructor are kept for
 * hasOtherGoods and for the unit in the limit text.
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

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.BGGoods;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.PromotionDetailNew;
import com.bradavia.jpys.bean.PromotionNew;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情的促销弹窗：商品参加的每个促销的每一档及赠品；单品促销有别的商品时可看活动商品（凑单），
 * 点后把活动商品的编号交给 OnPromotionClickListener。
 */
public class Pop_goodsDetailPromotion extends PopupWindow {

    private Goods goods;
    private OnPromotionClickListener listener;

    public Pop_goodsDetailPromotion(Activity activity, Goods goods) {
        super(activity);
        this.goods = goods;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_goodsdetail_promotion, null);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        contentView.findViewById(R.id.iv_promotionClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The tiers of all promotions are flattened into one list in promotion order. Goods
        // without a promotion list give an empty sheet.
        List<PromotionDetailNew> details = new ArrayList<>();
        if (goods.getPromotionNewList() != null) {
            for (PromotionNew promotionNew : goods.getPromotionNewList()) {
                details.addAll(promotionNew.getPromotionDetailNews());
            }
        }
        RecyclerView rcy_promotion = (RecyclerView) contentView.findViewById(R.id.rcy_promotion);
        RecyManager.setBase(activity, rcy_promotion, 1);
        BaseRecyclerAdapter<PromotionDetailNew> adapter = new BaseRecyclerAdapter<PromotionDetailNew>(activity, R.layout.item_pop_promotion) {
            @Override
            public void convert(BaseRecyclerHolder holder, final PromotionDetailNew detail, int position, boolean isScrolling) {
                holder.setText(R.id.tv_promotionLeft, StringUtil.getFilterValue(detail.getFilterType()) + StringUtil.getPromotionTypeText(detail.getSheetType()));
                holder.setText(R.id.tv_promotionRight, getDetailText(detail));
                View tv_promotionGoods = holder.getView(R.id.tv_promotionGoods);
                // Visibility is set in both branches because rows are recycled and may still carry
                // a previous tier's state.
                if (hasOtherGoods(detail)) {
                    tv_promotionGoods.setVisibility(View.VISIBLE);
                    tv_promotionGoods.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The whole comma-separated item number string is passed on, including
                            // this goods' own number if it is listed.
                            dismiss();
                            if (listener != null) {
                                listener.setPromotionClickListener(detail.getItemNos());
                            }
                        }
                    });
                } else {
                    tv_promotionGoods.setVisibility(View.GONE);
                }
            }
        };
        rcy_promotion.setAdapter(adapter);
        adapter.setData(details);
    }

    /**
     * 活动商品中除本商品外还有别的
     */
    private boolean hasOtherGoods(PromotionDetailNew detail) {
        if (StringUtil.isEmpty(detail.getItemNos())) {
            return false;
        }
        // For example, itemNos "A01,A02" on goods A01 gives true, while "A01" alone gives false.
        for (String itemNo : detail.getItemNos().split(",")) {
            if (!itemNo.equals(goods.getItemNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 一档的说明：后台说明优先，否则按类型写门槛与优惠，赠品列在后面
     */
    private String getDetailText(PromotionDetailNew detail) {
        // A bgType of "1" puts 每 in front of the BG, MJ and MQ texts; the other types ignore it.
        String hit = "1".equals(detail.getBgType()) ? "每" : "";
        String reachVal = StringUtil.getIntOrDoubleString(detail.getReachVal());
        String text;
        String type = StringUtil.getNotNullText(detail.getSheetType());
        // Any sheet type starting with BG counts as buy-and-get. As an example, MQ with bgType "1"
        // gives 每满3件，减￥5 when reachVal and subMoney format as 3 and 5. Unmatched types fall
        // through to the limit text, which uses the goods' unit.
        if (type.startsWith("BG")) {
            text = hit + "买" + reachVal + "件，赠";
        } else if ("BF".equals(type) || "SZ".equals(type)) {
            text = "满￥" + reachVal + "，赠";
        } else if ("MJ".equals(type)) {
            text = hit + "满￥" + reachVal + "，减￥" + StringUtil.getIntOrDoubleString(detail.getSubMoney());
        } else if ("MQ".equals(type)) {
            text = hit + "满" + reachVal + "件，减￥" + StringUtil.getIntOrDoubleString(detail.getSubMoney());
        } else if ("ZK".equals(type)) {
            text = detail.getZkText() + "折，优惠价￥" + StringUtil.getIntOrDoubleString(detail.getPrice());
        } else {
            text = "限购" + reachVal + StringUtil.getNotNullText(goods.getUnit()) + "，优惠价￥" + StringUtil.getIntOrDoubleString(detail.getPrice());
        }
        if (detail.getGiftGoodsPromotion() != null) {
            StringBuilder gifts = new StringBuilder();
            // Gifts are joined with 、 right after the 赠 text, as in 满￥X，赠A×1、B×2.
            for (BGGoods gift : detail.getGiftGoodsPromotion()) {
                gifts.append(gifts.length() > 0 ? "、" : "").append(StringUtil.getNotNullText(gift.getGiftName()))
                        .append("×").append(gift.getGiftQty());
            }
            text += gifts;
        }
        // The explanation and the end date are each appended on their own line after the built
        // text.
        if (!StringUtil.isEmpty(detail.getExplain())) {
            text += "\n" + detail.getExplain();
        }
        if (!StringUtil.isEmpty(detail.getEndDate())) {
            text += "\n截止" + StringUtil.splitTime(detail.getEndDate());
        }
        return text;
    }

    public void setListener(OnPromotionClickListener listener) {
        this.listener = listener;
    }

    public void showPromotionPop(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnPromotionClickListener {
        void setPromotionClickListener(String itemNo);
    }
}
