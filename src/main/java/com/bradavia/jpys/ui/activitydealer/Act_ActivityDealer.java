/*
 * Shows a list of goods fetched from the "data" item numbers and optional "shipperNo" passed in
 * the intent bundle. It lets the user change each item's buy count, and a bottom bar shows the
 * totals. init reads the bundle and either asks ActivityDealerPresenter to search or shows the
 * empty view. The presenter hands the results back through setGoodsAdapter. Each count change in a
 * row updates the Goods object through ChangeCountUtils or the input dialog, then refreshes that
 * row and the totals. onStart reapplies stored buy counts, and onStop pushes the cart through
 * UpdataCart.
 */
package com.bradavia.jpys.ui.activitydealer;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.CountUtil;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.UpdataCart;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * 活动专区商品列表
 */
public class Act_ActivityDealer extends BaseMvpActivity<IActivityDealerView, ActivityDealerPresenter> implements IActivityDealerView {

    private RecyclerView rcv_goods;
    private LinearLayout ll_noFind;
    private TextView tv_money,tv_count;
    /**
     * Last list delivered by the presenter; onStart walks it to reapply buy counts, and it stays
     * null until results arrive.
     */
    private List<Goods> goodses;
    private BaseRecyclerAdapter<Goods> goodsAdapter;

    /**
     * Supplier number sent as supcustNo; when empty, the presenter takes each item's own supcustNo
     * as its sourceNo.
     */
    private String shipperNo;
    /**
     * Item numbers string sent as searchItemNos; it is also passed to CountUtil for the money
     * total.
     */
    private String data;
    @BindView(R.id.rl_layout)
    RelativeLayout rl_layout;
    @BindView(R.id.tv_supplierName)
    TextView tv_supplierName;

    @Override
    protected int initViewId() {
        return R.layout.act_activity;
    }

    @Override
    public ActivityDealerPresenter initPresenter() {
        return new ActivityDealerPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The intent must carry a Bundle under the key "bundle"; a missing or empty title falls
        // back to the default heading.
        String title = (String) getIntent().getBundleExtra("bundle").get("title");
        if (StringUtil.isEmpty(title)){
            setTitle("活动专区");
        }else{
            setTitle(title);
        }

        rcv_goods = (RecyclerView) findViewById(R.id.rcv_goods);
        ll_noFind = (LinearLayout) findViewById(R.id.ll_noFind);

        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_count = (TextView) findViewById(R.id.tv_count);

        data = (String) getIntent().getBundleExtra("bundle").get("data");
        shipperNo = (String) getIntent().getBundleExtra("bundle").get("shipperNo");
        // With no item numbers no request is sent at all, so the empty view is shown straight
        // away.
        if (StringUtil.isEmpty(data)){
            noFind();
        }else {
            presenter.supplierItemSearch(shipperNo,data);
        }
        initAdapter();
    }

    /**
     * Both the cart icon and the cart text open the main screen and switch it to tab index 3.
     */
    @OnClick({R.id.iv_cart,R.id.tv_toCart})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cart:
            case R.id.tv_toCart:
                openActivity(MainAct.class,null);
                MainAct.instance.setTabSelection(3);
                break;

        }
    }

    /**
     * 设置底部数据
     */
    private void setBottom(){
        // The money total is computed from both shipperNo and data, while the item count uses
        // shipperNo alone.
        tv_money.setText("共 ¥" + CountUtil.getSupplierBuyMoney(shipperNo,data));
        tv_count.setText("共" + CountUtil.getSupplierBuyCount(shipperNo) + "个商品");
    }


    private void initAdapter() {
        RecyManager.setBase(this, rcv_goods, 20);
        goodsAdapter = new BaseRecyclerAdapter<Goods>(Act_ActivityDealer.this, R.layout.adapter_goods) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Goods goods, final int position, boolean isScrolling) {
                ImageView iv_goodsPic = (ImageView) holder.getView(R.id.iv_goodsPic);
                RelativeLayout rl_changeGoodsNo = (RelativeLayout) holder.getView(R.id.rl_changeGoodsNo);

                // A comma-separated picture field keeps only its first entry, e.g. "a.jpg,b.jpg"
                // becomes "a.jpg". The full URL is the configured picture host plus
                // "/upload/images/bdSupplierItem/", the item number and "/a.jpg".
                String picUrl = goods.getPicUrl();
                if (!StringUtil.isEmpty(picUrl) && picUrl.contains(",")) {
                    String[] split = picUrl.split(",");
                    picUrl = split[0];
                }
                String rurl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdSupplierItem/" + goods.getItemNo() + "/";
                picUrl = rurl + picUrl;
                Glide.with(Act_ActivityDealer.this).load(picUrl).error(R.mipmap.default_picture).into(iv_goodsPic);

                iv_goodsPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(goods);
                    }
                });

                // Rows are recycled, so any earlier listener on this container is removed.
                rl_changeGoodsNo.setOnClickListener(null);
                holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // minus returns the new quantity; the text, row visibility and totals are
                        // refreshed even when it reaches zero, so the minus button and count hide
                        // again.
                        double count = ChangeCountUtils.minus(goods);
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count),goods.getMeasureFlag(),count);
                        setItemView(holder, goods);
                        setBottom();
                    }
                });
                holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double count = goods.getRealQty();
                        count = ChangeCountUtils.add(goods,Act_ActivityDealer.this);
                        // The row and totals are refreshed only when add returns a positive count.
                        if (count > 0) {
                            StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count),goods.getMeasureFlag(),count);
                            setItemView(holder, goods);
                            setBottom();
                        }
                    }
                });

                // After a typed-in count, the count text, the row's views and the totals are
                // refreshed.
                Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    @Override
                    public void onChange(double count) {
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count),goods.getMeasureFlag(),count);
                        setItemView(holder, goods);
                        setBottom();
                    }
                };
                // Tapping the count opens a dialog for typing a quantity; its result comes back
                // through mChangeGoodsInterface.
                holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        new Dialog_InputBuyCount(goods, activity, mChangeGoodsInterface).showDialog();
                    }
                });

                holder.setText(R.id.tv_goodsName, goods.getItemName());
                holder.setText(R.id.tv_itemSize, goods.getItemSize());
                // A measureFlag of "1" shows the minimum order quantity in decimal form through
                // getDouble2; any other flag shows it converted to an integer.
                if ("1".equals(goods.getMeasureFlag())){
                    holder.setText(R.id.tv_minSupplyQty,"起订数量"+ MathUtil.getDouble2(goods.getMinSupplyQty()));
                }else{
                    holder.setText(R.id.tv_minSupplyQty,"起订数量"+MathUtil.doubleToInt(goods.getMinSupplyQty()));
                }
                TextView tv_stocktype = (TextView) holder.getView(R.id.tv_stocktype);
                tv_stocktype.setVisibility(View.VISIBLE);
                // Stock type codes "0" to "3" map to ambient, chilled, frozen and fresh labels,
                // each with its own colour; any other code hides the label.
                if (goods.getStockType().equals("0")){
                    tv_stocktype.setText("常温");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_ActivityDealer.this, R.color.normal));
                }else if (goods.getStockType().equals("1")){
                    tv_stocktype.setText("冷藏");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_ActivityDealer.this, R.color.lengcang));
                }else if (goods.getStockType().equals("2")){
                    tv_stocktype.setText("冷冻");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_ActivityDealer.this, R.color.lengdong));
                }else if (goods.getStockType().equals("3")){
                    tv_stocktype.setText("生鲜");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_ActivityDealer.this, R.color.fresh));
                }else{
                    tv_stocktype.setVisibility(View.GONE);
                }
                // The unit is appended only when present, e.g. price 12.5 with unit "box" shows
                // "¥12.5/box".
                String unit = goods.getUnit();
                if (TextUtils.isEmpty(unit)) {
                    holder.setText(R.id.tv_price, "¥" + goods.getPrice());
                }else{
                    holder.setText(R.id.tv_price, "¥" + goods.getPrice() + "/" + unit);
                }
                // Visibility and the count text are set on every bind, because a recycled holder
                // still shows the previous item's state.
                setItemView(holder, goods);
                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count),goods.getMeasureFlag(),goods.getRealQty());
                StringUtil.setProduction(holder, goods);
            }
        };
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(goodsAdapter);
        alphaAdapter.setFirstOnly(false);
        alphaAdapter.setDuration(200);

        rcv_goods.setAdapter(alphaAdapter);

    }


    /**
     * Opens the detail screen with the tapped goods and goodsType 1.
     */
    private void itemClick(Goods goods) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods",goods);
        bundle.putInt("goodsType",1);
        openActivity(Act_GoodsDetailNew.class, bundle);

    }

    /**
     * A positive quantity shows the minus button and count and hides the minimum label. At zero
     * those two are hidden, and the minimum label shows only when the minimum exceeds 1. For
     * example, a minimum of 1, which the presenter also assigns to non-positive minimums, leaves
     * the label hidden.
     */
    private void setItemView(BaseRecyclerHolder holder, Goods goods) {
        if (goods.getRealQty() > 0) {
            holder.setViewVisible(R.id.tv_minSupplyQty,View.GONE);
            holder.getView(R.id.iv_minus).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_count).setVisibility(View.VISIBLE);
        } else {
            if (goods.getMinSupplyQty() > 1) {
                holder.setViewVisible(R.id.tv_minSupplyQty,View.VISIBLE);
            }else{
                holder.setViewVisible(R.id.tv_minSupplyQty,View.GONE);
            }
            holder.getView(R.id.iv_minus).setVisibility(View.GONE);
            holder.getView(R.id.tv_count).setVisibility(View.GONE);
        }
    }

    /**
     * Buy counts are reapplied each time the screen starts, each item by its own sourceNo (with no
     * shipperNo the list spans several suppliers).
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!ArrayUtil.isEmpty(goodses)) {
            for (Goods goods : goodses) MatchGoods.setBuyCount(goods.getSourceNo(), goods);
            goodsAdapter.notifyDataSetChanged();
        }
        // The totals are refreshed even before any list has loaded.
        setBottom();
    }


    @Override
    public void showLoading() {
        bShowLoading(true, "正在查询商品...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }


    @Override
    public void noFind() {
        rcv_goods.setVisibility(View.GONE);
        ll_noFind.setVisibility(View.VISIBLE);
    }


    @Override
    public void setGoodsAdapter(List<Goods> goodses) {
        // The list is kept for onStart, and the loading dialog is closed before either outcome is
        // shown.
        this.goodses = goodses;
        hideLoading();
        if (ArrayUtil.isEmpty(goodses)) {
            noFind();
        } else {
            rcv_goods.setVisibility(View.VISIBLE);
            ll_noFind.setVisibility(View.GONE);
            goodsAdapter.setData(goodses);

            // The heading takes the supplier name from the first item only.
            tv_supplierName.setText(goodses.get(0).getSupplierName());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen hands the cart to UpdataCart.updata so count changes made here are
        // pushed out.
        UpdataCart.updata(this);
    }

}
