/*
 * Shows one supplier's storefront for direct ordering: a header with name, business range, minimum
 * delivery amount and picture, a horizontal row of goods categories, and a goods list with
 * per-item quantity controls. Setup fills the header, builds both adapters and asks
 * SupplierPresener for categories. The presenter fills the shared goodsClses list and calls
 * setClsAdapter, which puts an all-goods entry first and requests the goods of the selected
 * category; the goods arrive in setGoodsAdapter. Every quantity change redraws its row and
 * recomputes the bottom money and item totals for this supplier. onStart re-matches counts after
 * returning from other screens, and onStop hands the cart state to UpdataCart.
 */
package com.bradavia.jpys.ui.supplier;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.bean.SupplierGoodsCls;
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
import com.bradavia.jpys.utils.view.AnimGoods;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * 直配进货
 */
public class Act_Supplier extends BaseMvpActivity<ISupplierView, SupplierPresener> implements ISupplierView, BaseRecyclerAdapter.OnItemClickListener {
    /**
     * Package-private, like rl_layout, ll_goodsCls and both RecyclerViews, so
     * Act_Supplier_ViewBinding can assign it; tv_money and tv_count are looked up in init instead.
     */
    ImageView ivShopPicture;
    private TextView tv_money;
    private TextView tv_count;
    /**
     * Container the add-to-cart animation runs in, from an item's picture to the bottom count.
     */
    RelativeLayout rl_layout;

    LinearLayout ll_goodsCls;
    RecyclerView rcv_goodsCls;
    RecyclerView rcv_goods;

    /**
     * Read from the launching intent; its supcustNo keys every request and both bottom totals.
     */
    private Supplier supplier;//供应商

    private BaseRecyclerAdapter<SupplierGoodsCls> clsAdapter;
    private BaseRecyclerAdapter<Goods> goodsAdapter;

    /**
     * The presenter appends categories to this list object and setClsAdapter prepends the
     * all-goods entry to it, so index i here matches adapter position i in onItemClick.
     */
    private List<SupplierGoodsCls> goodsClses = new ArrayList<>();
    /**
     * Position of the highlighted category; 0 starts on the entry that setClsAdapter inserts at
     * the front.
     */
    private int clsIndex = 0;

    /**
     * Last goods list delivered by the presenter; it stays null until the first reply, which lets
     * onStart skip re-matching.
     */
    private List<Goods> goodses;

    @Override
    public SupplierPresener initPresenter() {
        return new SupplierPresener(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_supplier;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("直配进货");

        supplier = (Supplier) getIntent().getBundleExtra("bundle").get("supplier");
        // A null supplier ends setup here, before any view lookup, adapter setup or request, and
        // onStart then leaves the totals alone.
        if (supplier == null) return;

        tv_money = findViewById(R.id.tv_money);
        tv_count = findViewById(R.id.tv_count);
        TextView tv_name = findViewById(R.id.tv_name);
        tv_name.setText(supplier.getSupplierName());//供应商名称
        TextView tv_range = findViewById(R.id.tv_range);
        if (StringUtil.isEmpty(supplier.getItemClsName())) {
            tv_range.setText("经营范围: 暂无");
        } else {
            tv_range.setText("经营范围: " + supplier.getItemClsName());
        }
        TextView tv_minMoney = findViewById(R.id.tv_minMoney);

        // The (int) cast drops the fraction, so 99.9 shows as 起送价：¥99; the span below greys only
        // the first four characters, the label, and leaves the amount in the view's own color.
        tv_minMoney.setText("起送价：¥" + (int) supplier.getMinDeliveryMomey());
        SpannableStringBuilder builder = new SpannableStringBuilder(tv_minMoney.getText().toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.gray_666));//颜色设置gray_666
        builder.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_minMoney.setText(builder);

        // The path is the configured picture host, the fixed supplier folder and the supplier's
        // file name; Glide shows the default picture if loading fails.
        String pic = Constant.getCommonSetting().getPicUrl() + "/upload/images/supplier/" + supplier.getPicUrl();
        Glide.with(this).load(pic).error(R.mipmap.default_picture).into(ivShopPicture); //供应商头像

        initAdapter();

        // Categories arrive asynchronously; the presenter ends in setClsAdapter on success and on
        // failure, and that call starts the goods request.
        presenter.searchItemCls(goodsClses, supplier.getSupcustNo());
    }

    /**
     * Must run before the category request, because setClsAdapter and setGoodsAdapter feed these
     * adapters.
     */
    private void initAdapter() {
        RecyManager.setHorizontalBase(this, rcv_goodsCls, 5);
        clsAdapter = new BaseRecyclerAdapter<SupplierGoodsCls>(this, R.layout.adapter_suppliergoodscls) {
            @Override
            public void convert(BaseRecyclerHolder holder, SupplierGoodsCls goodsCls, int position, boolean isScrolling) {
                TextView tv_clsName = holder.getView(R.id.tv_clsName);
                tv_clsName.setText(goodsCls.getItemClsname());
                // The selected category is drawn in the theme color at 17sp and the rest in gray
                // at 15sp; onItemClick calls notifyDataSetChanged so the old and the new selection
                // are both redrawn.
                if (position == clsIndex) {
                    tv_clsName.setTextColor(ContextCompat.getColor(Act_Supplier.this, R.color.themeCorlor));
                    tv_clsName.setTextSize(17);
                } else {
                    tv_clsName.setTextColor(ContextCompat.getColor(Act_Supplier.this, R.color.gray_666));
                    tv_clsName.setTextSize(15);
                }
            }
        };

        rcv_goodsCls.setAdapter(clsAdapter);
        clsAdapter.onAttachedToRecyclerView(rcv_goodsCls);
        clsAdapter.setOnItemClickListener(this);

        RecyManager.setBase(this, rcv_goods, 20);

        //适配器
        goodsAdapter = new BaseRecyclerAdapter<Goods>(this, R.layout.adapter_goods) {
            @Override
            public void convert(final BaseRecyclerHolder holder, final Goods goods, final int position, boolean isScrolling) {
                final ImageView iv_goodsPic = holder.getView(R.id.iv_goodsPic);
                final RelativeLayout rlChangeGoodsNo = holder.getView(R.id.rl_changeGoodsNo);
                String pic = goods.getPicUrl();
                // Only the first of several comma-separated names is used, e.g. "a.jpg,b.jpg"
                // gives a.jpg, placed under a folder named by the item's itemNo.
                if (!StringUtil.isEmpty(pic) && pic.contains(",")) {
                    pic = pic.split(",")[0];
                }
                pic = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdSupplierItem/" + goods.getItemNo() + "/" + pic;
                Glide.with(Act_Supplier.this).load(pic).error(R.mipmap.default_picture).into(iv_goodsPic);

                iv_goodsPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClick(goods);
                    }
                });

                //更改按钮,供应商无更改项
                rlChangeGoodsNo.setOnClickListener(null);

                //减商品
                holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //减商品
                        double count = ChangeCountUtils.minus(goods);
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), count);
                        setItemView(holder, goods);
                        setBottom();//更新底部数据
                    }
                });

                //加商品
                holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        double oldCount = goods.getRealQty();
                        double newCount = ChangeCountUtils.add(goods, Act_Supplier.this);
                        // A non-positive result leaves the row and totals untouched. The animation
                        // runs only when the count really grew, so a tap that returns the same
                        // count does not animate; its target tv_count is the activity's bottom
                        // total, not the row's count view.
                        if (newCount > 0) {
                            StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), newCount);
                            setItemView(holder, goods);
                            if (oldCount < newCount) {
                                AnimGoods.startAnim(Act_Supplier.this, iv_goodsPic, rl_layout, tv_count, 0);
                            }
                            setBottom();//更新底部数据
                        }
                    }
                });

                // The typed count is shown, the row redrawn as after the +/- buttons, and the
                // totals are refreshed.
                final Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    @Override
                    public void onChange(double count) {
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), count);
                        setItemView(holder, goods);
                        setBottom();//更新底部数据
                    }
                };
                //点击购买个数
                holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog gets the goods and the callback above, which redraws this row
                        // once a count is entered.
                        new Dialog_InputBuyCount(goods, Act_Supplier.this.activity, mChangeGoodsInterface).showDialog();
                    }
                });
                holder.setText(R.id.tv_goodsName, goods.getItemName());
                holder.setText(R.id.tv_itemSize, goods.getItemSize());


//显示起订数量
                if ("1".equals(goods.getMeasureFlag())) {
                    holder.setText(R.id.tv_minSupplyQty, "起订数量"+ MathUtil.getDouble2(goods.getMinSupplyQty()));
                } else {
                    holder.setText(R.id.tv_minSupplyQty, "起订数量"+ MathUtil.doubleToInt(goods.getMinSupplyQty()));
                }
                //显示储存方式
                TextView tv_stockType = holder.getView(R.id.tv_stocktype);
                // Visibility is reset first because a recycled row may have been hidden for an
                // earlier item; codes "0" to "3" pick a label and color, and any other code hides
                // the tag.
                tv_stockType.setVisibility(View.VISIBLE);
                if (goods.getStockType().equals("0")) {
                    tv_stockType.setText("常温");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Supplier.this, R.color.normal));
                } else if (goods.getStockType().equals("1")) {
                    tv_stockType.setText("冷藏");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Supplier.this, R.color.lengcang));
                } else if (goods.getStockType().equals("2")) {
                    tv_stockType.setText("冷冻");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Supplier.this, R.color.lengdong));
                } else if (goods.getStockType().equals("3")) {
                    tv_stockType.setText("生鲜");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Supplier.this, R.color.fresh));
                } else {
                    tv_stockType.setVisibility(View.GONE);
                }

                //单位显示
                String unit = goods.getUnit();
                // The price reads like ¥12.5/箱 when a unit is present, or ¥12.5 without one.
                if (TextUtils.isEmpty(unit)) {
                    holder.setText(R.id.tv_price, "¥" + goods.getPrice());
                } else {
                    holder.setText(R.id.tv_price, "¥" + goods.getPrice() + "/" + unit);

                }
                // Visibility follows the stored quantity, so a rebound row shows the count the
                // goods currently hold.
                setItemView(holder, goods);
                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), goods.getRealQty());
                //是否显示退字标签
                if ("1".equals(goods.getIsProhibit())) {
                    holder.setViewVisible(R.id.iv_returnGoods,View.VISIBLE);
                }else {
                    holder.setViewVisible(R.id.iv_returnGoods,View.GONE);
                }
                //是否显示产地
                StringUtil.setProduction(holder,goods);
            }
        };
        // The wrapper fades rows in over 200 ms; setFirstOnly(false) repeats the fade each time a
        // row is bound, not only on its first appearance.
        AlphaInAnimationAdapter animation = new AlphaInAnimationAdapter(goodsAdapter);
        animation.setFirstOnly(false);
        animation.setDuration(200);
        rcv_goods.setAdapter(animation);
    }

    /**
     * Opens the detail screen with the serialized goods and goodsType 1.
     */
    private void itemClick(Goods item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", item);
        bundle.putInt("goodsType", 1);
        openActivity(Act_GoodsDetailNew.class, bundle);
    }

    /**
     * With a positive quantity the minus button and count show and the minimum-order label hides.
     * At zero the controls hide and the label shows only when minSupplyQty exceeds 1, so the
     * default of 1 set by the presenter gets no label.
     */
    private void setItemView(BaseRecyclerHolder holder, Goods goods) {
        if (goods.getRealQty() > 0) {
            holder.setViewVisible(R.id.tv_minSupplyQty, View.GONE);
            holder.getView(R.id.iv_minus).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_count).setVisibility(View.VISIBLE);
        } else {
            if (goods.getMinSupplyQty() > 1) {
                holder.setViewVisible(R.id.tv_minSupplyQty, View.VISIBLE);
            } else {
                holder.setViewVisible(R.id.tv_minSupplyQty, View.GONE);
            }
            holder.getView(R.id.iv_minus).setVisibility(View.GONE);
            holder.getView(R.id.tv_count).setVisibility(View.GONE);
        }
    }

    /**
     * Bound to tv_toCart by Act_Supplier_ViewBinding; opens MainAct and switches its static
     * instance to tab 3.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toCart:
                openActivity(MainAct.class, null);
                MainAct.instance.setTabSelection(3);
                break;
        }
    }

    /**
     * Both totals are looked up from CountUtil by supcustNo alone; no category is passed.
     */
    private void setBottom() {
        tv_money.setText("共 ¥" + CountUtil.getSupplierBuyMoney(supplier.getSupcustNo()));
        tv_count.setText("共" + CountUtil.getSupplierBuyCount(supplier.getSupcustNo()) + "个商品");
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        // Tapping the selected category again does nothing; otherwise the goods request uses that
        // category's itemClsno and notifyDataSetChanged moves the highlight.
        if (position != clsIndex) {
            clsIndex = position;
            presenter.supplierItemSearch(supplier.getSupcustNo(), goodsClses.get(clsIndex).getItemClsno());
            clsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showLoading() {
        bShowLoading(true, "正在加载商品...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    /**
     * Hides the goods list and shows the base class's empty view; reached from an empty reply, a
     * failed goods request and the empty-category branch.
     */
    @Override
    public void noFind() {
        rcv_goods.setVisibility(View.GONE);
        bShowNoFind(null);
    }

    @Override
    public void setClsAdapter(List<SupplierGoodsCls> goodsClses) {
        // The all-goods entry goes into the same list the goodsClses field holds, so it sits at
        // position 0 and clsIndex 0 selects it for the first goods request.
        goodsClses.add(0, new SupplierGoodsCls("1", "全部", "", ""));
        if (ArrayUtil.isEmpty(goodsClses)) {
            ll_goodsCls.setVisibility(View.GONE);
            noFind();
        } else {
            ll_goodsCls.setVisibility(View.VISIBLE);
            clsAdapter.setData(goodsClses);
            presenter.supplierItemSearch(supplier.getSupcustNo(), goodsClses.get(clsIndex).getItemClsno());
        }
    }

    @Override
    public void setGoodsAdapter(List<Goods> goods) {
        // Kept for onStart; hiding the loading here closes the indicator that supplierItemSearch
        // opened, on the success path.
        this.goodses = goods;
        hideLoading();
        if (ArrayUtil.isEmpty(goods)) {
            noFind();
        } else {
            rcv_goods.setVisibility(View.VISIBLE);
            bHideNofindLoading();
            // The list is made visible again and the base class's no-find view hidden, undoing an
            // earlier noFind.
            goodsAdapter.setData(goods);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Quantities may have changed on another screen, so the list is re-matched by the sourceNo
        // the presenter set on every item, which is the supplier's supcustNo, and redrawn.
        if (!ArrayUtil.isEmpty(goodses)) {
            goodses = MatchGoods.setBuyCount(goodses.get(0).getSourceNo(), goodses);
            goodsAdapter.notifyDataSetChanged();
        }
        // Skipped when setup ended early for a missing supplier, since setBottom reads supplier
        // and the text views found in init.
        if (supplier != null) setBottom();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, so UpdataCart gets the cart state whenever this screen leaves the
        // foreground.
        UpdataCart.updata(this);
    }
}
