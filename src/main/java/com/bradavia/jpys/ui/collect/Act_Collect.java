/*
 * Shows the goods the user has collected for the branch and lets the user change buy quantities in
 * each row. CollectPresenter loads the list from init and onRestart and hands it back through
 * setGoods; onFinish then matches cart counts onto the stored list. Each row's minus, add and
 * count controls edit the Goods and redraw that row and the bottom totals. Multi-spec goods (spec
 * type "2") go to presenter.itemSearch instead. Totals are recomputed on every start, and
 * UpdataCart.updata runs on every stop.
 */
package com.bradavia.jpys.ui.collect;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.bradavia.jpys.dialog.Dialog_Goods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.bdgoodsdetail.Act_BDGoodsDetail;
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

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class Act_Collect extends BaseMvpActivity<ICollectView, CollectPresenter> implements ICollectView, Dialog_Goods.ISelectMoreSizeGoods {

    /**
     * Filled by Act_Collect_ViewBinding. It must already be bound when init runs, because
     * intiRecyclerView attaches the adapter to it.
     */
    RecyclerView rcv_goods;
    RelativeLayout rl_layout;
    /**
     * Created in intiRecyclerView. onStart calls notifyDataSetChanged on it, so init must run
     * first.
     */
    private BaseRecyclerAdapter<Goods> adapter;
    /**
     * Holds the last non-empty list passed to setGoods; onFinish reads the first item's source
     * number from it.
     */
    private List<Goods> goodses;

    private TextView
            tv_money,//总金额
    tv_count;//总数量


    @Override
    public CollectPresenter initPresenter() {
        return new CollectPresenter(this);
    }

    @Override
    public void showGoodsDialog(List<Goods> goods, String goodsType) {
        // This activity serves as both the context and the ISelectMoreSizeGoods listener for the
        // multi-spec dialog.
        new Dialog_Goods(this, this, goods, goodsType).showDialog();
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
    protected int initViewId() {
        return R.layout.act_commongoods;
    }

    /**
     * Reloads the list each time the activity returns from stopped, passing false where init
     * passes true.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        //重新获取数据
        presenter.searchCollectByBranch(false);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("我的收藏");
        // The adapter must exist before the presenter is asked for data, because setGoods fills
        // it.
        intiRecyclerView();
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_count = (TextView) findViewById(R.id.tv_count);
        presenter.searchCollectByBranch(true);
    }

    private void setBottom() {
        // Totals come from CountUtil for the admin's DbBranchNo, not from the rows shown on this
        // screen.
        tv_money.setText("共 ¥" + StringUtil.getIntOrDoubleString(CountUtil.getBuyMoney(Constant.getAdmin().getDbBranchNo())));
        tv_count.setText("共" + StringUtil.getIntOrDoubleString(CountUtil.getBuyCount(Constant.getAdmin().getDbBranchNo())) + "个商品");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the rows and totals on every start, so changes made to the Goods while this
        // screen was stopped appear.
        adapter.notifyDataSetChanged();
        setBottom();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Calls UpdataCart.updata on every stop, after any quantity edits made on this screen.
        UpdataCart.updata(this);
    }

    public void onClick(View v) {
        // Only the to-cart view is wired to this method, through Act_Collect_ViewBinding.
        if (v.getId() == R.id.tv_toCart) {
            openActivity(MainAct.class, null);
            // Selects tab 3 through the static MainAct.instance right after the start request, so
            // this relies on that instance already existing.
            MainAct.instance.setTabSelection(3);
        }
    }

    private void intiRecyclerView() {
        RecyManager.setBase(this, rcv_goods, 10);
        adapter = new BaseRecyclerAdapter<Goods>(this, R.layout.adapter_goods) {
            @Override
            public void convert(final BaseRecyclerHolder holder, final Goods goods, int position, boolean isScrolling) {

                final ImageView iv_goodsPic = (ImageView) holder.getView(R.id.iv_goodsPic);
                RelativeLayout rlChangeGoodsNo = (RelativeLayout) holder.getView(R.id.rl_changeGoodsNo);

                String goodsPic = goods.getPicUrl();
                if (!StringUtil.isEmpty(goodsPic)) {
                    // Only the first entry of a comma-separated list is used: "a.jpg,b.jpg" gives
                    // "a.jpg". An empty value goes into the URL unchanged.
                    if (goodsPic.contains(",")) {//逗号分隔
                        goodsPic = goodsPic.split(",")[0];
                    }
                }

                String strUrl;
                // The image folder depends on the promotion type; the item number and the file
                // name complete the path.
                if ("BD".equals(goods.getPromotionType())) {
                    strUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/spBindItemMaster/" + goods.getItemNo() + "/" + goodsPic;
                } else {
                    strUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" + goods.getItemNo() + "/" + goodsPic;
                }

                // If the image fails to load, the default picture is shown.
                Glide.with(Act_Collect.this).load(strUrl).error(R.mipmap.default_picture).into(iv_goodsPic);
                iv_goodsPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //商品详情
                        itemClick(goods);
                    }
                });

                // Clears any listener left on this row's view from an earlier binding.
                rlChangeGoodsNo.setOnClickListener(null);


                //减商品数量
                holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Multi-spec goods are not edited in the row; the presenter looks the item
                        // up instead, and the count field is left as it is.
                        if ("2".equals(goods.getSpecType())) {//多规格
                            presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                        } else {//单规格单位
                            // The returned quantity is written to the count field, and setItemView
                            // then re-reads the Goods to show or hide the controls.
                            double qty = ChangeCountUtils.minus(goods);
                            StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), qty);
                            setItemView(holder, goods);
                        }

                        // The promotion price and the bottom totals are refreshed on both
                        // branches.
                        StringUtil.setPromotionPrice(holder, goods);
                        setBottom();
                    }
                });

//加商品数量
                holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if ("2".equals(goods.getSpecType())) {//多规格
                            presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                        } else {//单规格单位
                            // Kept so the fly-to-cart animation runs only when the quantity
                            // actually grew.
                            double oldCount = goods.getRealQty();
                            //修改数量
                            double newCount = ChangeCountUtils.add(goods, Act_Collect.this);

                            // A result of 0 or less leaves the row untouched.
                            if (newCount > 0) {
                                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), newCount);
                                setItemView(holder, goods);
                                // For example, going from 0 to 1 animates, while a call that
                                // returns the same count does not.
                                if (oldCount < newCount) {
                                    //设置动画
                                    AnimGoods.startAnim(Act_Collect.this, iv_goodsPic, rl_layout, tv_count, 0);
                                }
                            }
                        }

                        StringUtil.setPromotionPrice(holder, goods);
                        setBottom();
                    }
                });

                //修改数量接口
                final Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    // The quantity dialog calls this with the typed amount, and the row is redrawn
                    // the same way as after the add and minus buttons.
                    @Override
                    public void onChange(double realQty) {
                        //修改数量
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), realQty);
                        setItemView(holder, goods);
                        StringUtil.setPromotionPrice(holder, goods);
                        setBottom();
                    }
                };

                //输入购买数量
                holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //输入框
                        new Dialog_InputBuyCount(goods, Act_Collect.this.activity, mChangeGoodsInterface).showDialog();
                    }
                });

                holder.setText(R.id.tv_goodsName, goods.getItemName());
                // Shown here first, then overridden just below by the enReturnGoods check.
                holder.setViewVisible(R.id.iv_returnGoods, View.VISIBLE);
                holder.setText(R.id.tv_itemSize, goods.getItemSize());

                //设置起购数量
                if ("1".equals(goods.getMeasureFlag())) {//称重商品
                    // Weighed goods (measure flag "1") show the minimum through
                    // MathUtil.getDouble2; all others use MathUtil.doubleToInt.
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.getDouble2(goods.getMinSupplyQty()));
                } else {
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.doubleToInt(goods.getMinSupplyQty()));
                }

                //是否为退货商品
                if ("0".equals(goods.getEnReturnGoods()))
                    holder.setViewVisible(R.id.iv_returnGoods, View.VISIBLE);
                else
                    holder.setViewVisible(R.id.iv_returnGoods, View.GONE);


                //设置stockType
                TextView tv_stockType = (TextView) holder.getView(R.id.tv_stocktype);
                // Made visible on every bind because this row may have been hidden for an unknown
                // stock type earlier; types "0" to "3" each get their own label and color, and
                // anything else hides it.
                tv_stockType.setVisibility(View.VISIBLE);
                if (goods.getStockType().equals("0"))//常温
                {
                    tv_stockType.setText("常温");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Collect.this, R.color.normal));
                } else if (goods.getStockType().equals("1"))//冷藏
                {
                    tv_stockType.setText("冷藏");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Collect.this, R.color.lengcang));
                } else if (goods.getStockType().equals("2"))//冷冻
                {
                    tv_stockType.setText("冷冻");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Collect.this, R.color.lengdong));
                } else if (goods.getStockType().equals("3"))//生鲜
                {
                    tv_stockType.setText("生鲜");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Collect.this, R.color.fresh));
                } else {
                    tv_stockType.setVisibility(View.GONE);
                }

                //设置价格
                String unit = goods.getUnit();
                // The unit from the Goods decides whether a "/unit" suffix is added to the price.
                setPriceText(holder, goods, unit, goods.getPrice());

                //设置活动
                StringUtil.setPromotion(holder, goods);

                //设置促销价格
                StringUtil.setPromotionPrice(holder, goods);

                //根据数量设置某些视图状态
                setItemView(holder, goods);

                //设置多规格合计
                if ("2".equals(goods.getSpecType())) {
                    // On each bind, multi-spec goods get their combined quantity from the
                    // presenter.
                    presenter.setMoreSiseGoodsBuyCount(goods);
                }

                //这里判断是否显示“补货中”

                holder.setText(R.id.tv_count, StringUtil.getIntOrDoubleString(goods.getRealQty()));
                // Any one of the three conditions hides the quantity controls behind the
                // replenishing label. For example, stock 3 with a minimum order of 5 shows the
                // label.
                if ("1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty()) {
                    holder.getView(R.id.tv_replenishing).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_replenishing).setVisibility(View.GONE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.VISIBLE);
                }

                //生产商
                StringUtil.setProduction(holder, goods);

                // Runs after setPromotionPrice, so bind goods always end up with the original
                // price hidden.
                if ("BD".equals(goods.getPromotionType())) {//bind商品要隐藏原价
                    holder.setViewVisible(R.id.tv_oldPrice, View.GONE);
                }

            }
        };

        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(adapter);
        // With first-only off, rows fade in every time they are bound, not just the first time;
        // each fade lasts 200 ms.
        alphaInAnimationAdapter.setFirstOnly(false);
        alphaInAnimationAdapter.setDuration(200);

        // The wrapper is what gets attached, but data changes still go through adapter.
        rcv_goods.setAdapter(alphaInAnimationAdapter);
    }

    /**
     * 设置商品价格
     *
     * @param holder
     * @param goods
     * @param unit
     * @param price
     */
    private void setPriceText(BaseRecyclerHolder holder, Goods goods, String unit, double price) {
        // The price uses Java's default double text: 12.5 with unit "box" gives "¥ 12.5/box", and
        // a price of 12 gives "¥ 12.0".
        if (!TextUtils.isEmpty(unit)) {
            ((TextView) holder.getView(R.id.tv_price)).setText("¥ " + price + "/" + unit);
        } else {
            ((TextView) holder.getView(R.id.tv_price)).setText("¥ " + price);
        }
    }


    /**
     * 跳转到商品详情
     */
    private void itemClick(Goods goods) {
        // The detail screen receives the whole Goods plus goodsType 0.
        Bundle b = new Bundle();
        b.putSerializable("goods", goods);
        b.putInt("goodsType", 0);

        //BD商品跳转到BD商品详情，其余跳转到普通商品详情
        if ("BD".equals(goods.getPromotionType())) {
            openActivity(Act_BDGoodsDetail.class, b);
        } else {
            openActivity(Act_GoodsDetailNew.class, b);
        }
    }

    /**
     * 设置视图
     *
     * @param holder
     * @param goods
     */
    private void setItemView(BaseRecyclerHolder holder, Goods goods) {
        // A quantity above zero shows the minus button and count. At zero both are hidden, and the
        // minimum label appears only when the minimum is above 1; a minimum of 1 shows nothing.
        if (goods.getRealQty() > 0) {//是否需要显示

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

    @Override
    public void noFind() {
        // Tapping the placeholder reloads the list with the same argument onRestart uses.
        rcv_goods.setVisibility(View.GONE);
        bShowNoFind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.searchCollectByBranch(false);
            }
        });
    }

    @Override
    public void setGoods(List<Goods> goodsList) {

        // An empty list falls back to noFind and keeps the earlier goodses.
        if (ArrayUtil.isEmpty(goodsList)) {
            noFind();
        } else {
            goodses = goodsList;
            rcv_goods.setVisibility(View.VISIBLE);
            bHideNofindLoading();
            // The list is also stored in goodses so that onFinish can apply cart counts later.
            adapter.setData(goodsList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until setGoods has stored a list. The first item's source number is used to
     * match buy counts for the whole list.
     */
    @Override
    public void onFinish() {
        //加载完成
        if (!ArrayUtil.isEmpty(goodses)) {
            //设置购物车数量
            goodses = MatchGoods.setBuyCount(goodses.get(0).getSourceNo(), goodses);
            adapter.notifyDataSetChanged();
        }
    }
}
