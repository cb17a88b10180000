/*
 * Groups the widget references of one order block on the cart screen so they can be passed around
 * as one object. The block covers the select-all box, the gap-to-minimum and replenishment texts,
 * the goods list, the count and price totals, the full-gift promotion row and the pay button. The
 * class holds no logic. Each field stays null until its setter runs. Getters hand back the same
 * view objects, so changes made through them show on screen directly.
 */
package com.bradavia.jpys.ui.fragment.cart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class OrderView {
    /**
     * Only the reference is kept; nothing here ties its checked state to the goods list.
     */
    private CheckBox cb_selectAll;
    // 差多少起送
    private TextView tv_minMoney;
    // 差多少起送 凑单
    private TextView tv_replenishment;
    // 差多少起送的view
    private RelativeLayout rl_startMoney;
    /**
     * Its adapter and rows are managed by the caller; this class only holds the view.
     */
    private ListView lv_carGoods;
    private TextView tv_toShopping;
    private ImageView iv_orderType;
    private TextView tv_goodsTypeCount;
    private TextView tv_goodsCount;
    private TextView tv_orderPrice;
    // 凑满减单的整个
    private RelativeLayout rl_fullGift;
    // 凑满减单
    private TextView tv_fullGift;
    // 再买*元，即可享受
    private TextView tv_fullGiftHint;
    private TextView tv_searchFullGift;

    private View v_line;
    // 下单的button
    private TextView tv_toPay;

    /**
     * Kept beside the order widgets and set and read like any other field.
     */
    private TextView tv_platform;
    private TextView tv_phone;

    public TextView getTv_fullGift() {
        return tv_fullGift;
    }

    /**
     * Replaces the stored reference only; the old view stays in its layout unchanged.
     */
    public void setTv_fullGift(TextView tv_fullGift) {
        this.tv_fullGift = tv_fullGift;
    }

    public View getV_line() {
        return v_line;
    }

    public void setV_line(View v_line) {
        this.v_line = v_line;
    }

    public ImageView getIv_orderType() {
        return iv_orderType;
    }

    public void setIv_orderType(ImageView iv_orderType) {
        this.iv_orderType = iv_orderType;
    }

    public TextView getTv_platform() {
        return tv_platform;
    }

    public void setTv_platform(TextView tv_platform) {
        this.tv_platform = tv_platform;
    }


    public TextView getTv_phone() {
        return tv_phone;
    }

    public void setTv_phone(TextView tv_phone) {
        this.tv_phone = tv_phone;
    }

    public TextView getTv_minMoney() {
        return tv_minMoney;
    }

    public void setTv_minMoney(TextView tv_minMoney) {
        this.tv_minMoney = tv_minMoney;
    }

    public TextView getTv_toShopping() {
        return tv_toShopping;
    }

    public void setTv_toShopping(TextView tv_toShopping) {
        this.tv_toShopping = tv_toShopping;
    }

    public RelativeLayout getRl_fullGift() {
        return rl_fullGift;
    }

    /**
     * Stores the whole full-gift container in rl_fullGift even though the parameter is named for
     * the hint; the hint text itself lives in tv_fullGiftHint.
     */
    public void setRl_fullGift(RelativeLayout rl_fullGiftHint) {
        this.rl_fullGift = rl_fullGiftHint;
    }

    public TextView getTv_fullGiftHint() {
        return tv_fullGiftHint;
    }

    public void setTv_fullGiftHint(TextView tv_fullGiftHint) {
        this.tv_fullGiftHint = tv_fullGiftHint;
    }

    public TextView getTv_searchFullGift() {
        return tv_searchFullGift;
    }

    public void setTv_searchFullGift(TextView tv_searchFullGift) {
        this.tv_searchFullGift = tv_searchFullGift;
    }

    public ListView getLv_carGoods() {
        return lv_carGoods;
    }

    /**
     * Swapping the ListView does not carry over the old view's adapter.
     */
    public void setLv_carGoods(ListView lv_carGoods) {
        this.lv_carGoods = lv_carGoods;
    }

    public CheckBox getCb_selectAll() {
        return cb_selectAll;
    }

    public void setCb_selectAll(CheckBox cb_selectAll) {
        this.cb_selectAll = cb_selectAll;
    }

    public TextView getTv_goodsTypeCount() {
        return tv_goodsTypeCount;
    }

    public void setTv_goodsTypeCount(TextView tv_goodsTypeCount) {
        this.tv_goodsTypeCount = tv_goodsTypeCount;
    }

    public TextView getTv_goodsCount() {
        return tv_goodsCount;
    }

    public void setTv_goodsCount(TextView tv_goodsCount) {
        this.tv_goodsCount = tv_goodsCount;
    }

    public TextView getTv_orderPrice() {
        return tv_orderPrice;
    }

    public void setTv_orderPrice(TextView tv_orderPrice) {
        this.tv_orderPrice = tv_orderPrice;
    }

    public TextView getTv_toPay() {
        return tv_toPay;
    }

    /**
     * Holds the button view only; any click handler is attached by whoever reads it.
     */
    public void setTv_toPay(TextView tv_toPay) {
        this.tv_toPay = tv_toPay;
    }

    public TextView getTv_replenishment() {
        return tv_replenishment;
    }

    public void setTv_replenishment(TextView tv_replenishment) {
        this.tv_replenishment = tv_replenishment;
    }

    public RelativeLayout getRl_startMoney() {
        return rl_startMoney;
    }

    public void setRl_startMoney(RelativeLayout rl_startMoney) {
        this.rl_startMoney = rl_startMoney;
    }
}
