/*
 * Shows the goods of one product category as a card list beside a category tree, with a filter bar
 * (overall, price, sales, brand) and a scrolling promotion line. The presenter fills the tree and
 * delivers results through setAdapter, which keeps the whole category in goodses, the visible list
 * in curShowGoods and a brand index in brandMap. Filter taps reorder curShowGoods or put goodses
 * back. Each card's minus, plus and count controls change the quantity through ChangeCountUtils or
 * Dialog_InputBuyCount and then refresh the cart badge on MainAct.instance. Multi-spec goods
 * (specType "2") are passed to presenter.itemSearch instead, and Dialog_Goods reports back through
 * onFinish.
 */
package com.bradavia.jpys.ui.fragment.unified;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMVPFragment;
import com.bradavia.jpys.bean.BGGoods;
import com.bradavia.jpys.bean.Brand;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.dialog.Dialog_Goods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.bdgoodsdetail.Act_BDGoodsDetail;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.ui.searchgoods.Act_SearchGoods;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.AnimGoods;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.PopChooseBrand;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * 商品分类fragment
 */
public class UnifiedFragment
        extends BaseMVPFragment<IUnifiedView, UnifiedPrensenter>
        implements IUnifiedView,
                   Dialog_Goods.ISelectMoreSizeGoods,
                   PopChooseBrand.OnItemClickListener {

    /**
     * Whole list from the last non-search load; the "综合" filter restores it and setAdapter builds
     * brandMap from it.
     */
    private List<Goods>                  goodses       = new ArrayList<>(); //商品集合
    private View                         view;                       //布局
    private ExpandableListView           elv_goodsCls;               //商品二级分类
    private SwipeRefreshLayout           swipeRefresh;               //刷新布局
    private RecyclerView                 rcv_goods;                  //商品
    private TextView                     tv_firstClsTop;             //商品一级分类
    private TextView                     tv_clsMsg;                  //分类促销信息
    private TextView                     tv_chooseNormal;            //综合
    private TextView                     tv_choosePrice;             //价格
    private TextView                     tv_chooseSales;             //销量
    private TextView                     tv_chooseBrand;             //品牌筛选
    private ImageView                    iv_choosePrice;             //价格
    private ImageView                    iv_chooseSales;             //销量
    private BaseRecyclerAdapter<Goods>   goodsAdapter;               //商品适配器
    private LinearLayout                 ll_choose;                  //选择布局
    /**
     * List now on screen; price taps sort it in place, so the next sort starts from the current
     * order.
     */
    private List<Goods>                  curShowGoods  = new ArrayList<>();
    /**
     * Price taps switch between 1 and 2, and sales taps between 3 and 4, based on the previous
     * value; initChooseView never resets it.
     */
    private int                          chooseType    = 0;          //0: 综合,  1:价格降序, 2:价格升序, 3/4:销量, 5:品牌
    private RelativeLayout               rl_layout;                  //底层布局
    private View                         v_bottom;                   //最底层
    private FrameLayout                  frame_goods;                //商品布局
    private PopChooseBrand               popChooseBrand;
    /**
     * Keyed by brand number, so goods that share a brand leave one entry, and the last goods read
     * sets the name.
     */
    private Map<String, Brand>           brandMap      = new HashMap<>(); //品牌集合

    /**
     * The inflated root is kept in view because init looks up every child through it.
     */
    @Override
    protected View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fra_unified, null);
        return view;
    }

    @Override
    public UnifiedPrensenter initPresenter() {
        // The presenter gets this fragment as its IUnifiedView, so its results come back through
        // the callbacks below.
        return new UnifiedPrensenter(this);
    }

    /**
     * Views are found first, then handed to the presenter, and the adapter exists before the first
     * itemSearch, so a setAdapter callback never meets a null goodsAdapter.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("统配进货");//设置标题
        initTopRightImg(R.mipmap.search_goods);
        hideBack();

        rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        v_bottom = view.findViewById(R.id.v_bottom);

        elv_goodsCls = (ExpandableListView) view.findViewById(R.id.elv_goodsCls);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        rcv_goods = (RecyclerView) view.findViewById(R.id.rcv_goods);
        tv_clsMsg = (TextView) view.findViewById(R.id.tv_clsMsg);
        tv_chooseNormal = (TextView) view.findViewById(R.id.tv_chooseNormal);
        tv_choosePrice = (TextView) view.findViewById(R.id.tv_choosePrice);
        tv_chooseSales = (TextView) view.findViewById(R.id.tv_chooseSales);
        tv_chooseBrand = (TextView) view.findViewById(R.id.tv_chooseBrand);
        iv_choosePrice = (ImageView) view.findViewById(R.id.iv_choosePrice);
        iv_chooseSales = (ImageView) view.findViewById(R.id.iv_chooseSales);
        ll_choose = (LinearLayout) view.findViewById(R.id.ll_choose);
        frame_goods = (FrameLayout) view.findViewById(R.id.frame_goods);
        // A TextView only scrolls with marquee ellipsizing while it is selected; the long
        // promotion text is built in showClsMsg.
        tv_clsMsg.setSelected(true);

        tv_firstClsTop = (TextView) view.findViewById(R.id.tv_firstClsTop);
        // Removes any click listener from the first-level title, so tapping it does nothing here.
        tv_firstClsTop.setOnClickListener(null);

        swipeRefresh.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE);
        // Pull-to-refresh calls refreshListener, which hides the spinner at once instead of
        // waiting for the reload.
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshListener();
            }
        });

        presenter.setTopView(tv_firstClsTop);
        presenter.setExpandableListViewData(elv_goodsCls);

        intiRecyclerView();
        // First load: an empty keyword with true.
        presenter.itemSearch("", true);
    }

    /**
     * 重新加载
     */
    private void refreshListener() {
        // Asks the presenter to reload promotions, stops the spinner and puts the filter bar back
        // on "综合" (chooseType 0).
        presenter.getAllPromotion(false);
        swipeRefresh.setRefreshing(false);
        chooseType = 0;
        initChooseView();
        tv_chooseNormal.setTextColor(getResources().getColor(R.color.normal));
    }

    /**
     * 商品adapter
     */
    private void intiRecyclerView() {
        RecyManager.setBase(getActivity(), rcv_goods, 10); //recyclerView 绑定
        // Cards are bound again each time they are recycled, so convert sets every view's state
        // and listeners on every call.
        goodsAdapter = new BaseRecyclerAdapter<Goods>(getActivity(), R.layout.adapter_goods) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Goods goods, int position, boolean isScrolling) {
                ImageView iv_goodsPic = (ImageView) holder.getView(R.id.iv_goodsPic);
                RelativeLayout rl_changeGoodsNoLayout = (RelativeLayout) holder.getView(R.id.rl_changeGoodsNo);  //更换商品布局

                String picUrl = goods.getPicUrl();
                // A picture field may list several files, e.g. "a.jpg,b.jpg"; only the first
                // ("a.jpg") is loaded.
                if (!StringUtil.isEmpty(picUrl) && picUrl.contains(",")) {
                    String[] split = picUrl.split(",");
                    picUrl = split[0];
                }
                // The first card bound while no supplier number is set stores that goods' number
                // globally.
                if (StringUtil.isEmpty(Constant.getSourceNo())) {
                    Constant.setSourceNo(goods.getSourceNo());//设置供应商编号
                }
                // "BD" goods load from the spBindItemMaster folder and all others from bdItemInfo,
                // e.g. base + "/upload/images/bdItemInfo/" + itemNo + "/a.jpg".
                String url = "BD".equals(goods.getPromotionType()) ?
                           Constant.getCommonSetting().getPicUrl() + "/upload/images/spBindItemMaster/" + goods.getItemNo() + "/" + picUrl :
                           Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" + goods.getItemNo() + "/" + picUrl;
                // Glide is tied to this fragment's lifecycle, and a failed load shows the default
                // picture.
                Glide.with(UnifiedFragment.this)
                        .load(url)
                        .error(R.mipmap.default_picture)
                        .into(iv_goodsPic);
                setHolderClick(holder, goods, iv_goodsPic, rl_changeGoodsNoLayout);
                setHolderUsualText(holder, goods);
                StringUtil.setProduction(holder, goods);        //生产日期
                String unit = goods.getUnit();
                setPriceText(holder, goods, unit, goods.getPrice());
                StringUtil.setPromotion(holder, goods);         //活动图标显示
                StringUtil.setPromotionPrice(holder, goods);    //活动文字
                // For multi-spec goods the presenter sets the buy count first, because setItemView
                // and setQtyText below read getRealQty.
                if ("2".equals(goods.getSpecType())) { //如果是多规格
                    presenter.setMoreSiseGoodsBuyCount(goods); //设置多规格商品购买数量
                }
                setItemView(holder, goods); //控制加减布局显隐-商品数量显隐
                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), goods.getRealQty());
            }
        };

        // setFirstOnly(false) fades a card in every time it is bound, not only the first time,
        // over 200 ms.
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(goodsAdapter);
        alphaInAnimationAdapter.setFirstOnly(false);
        alphaInAnimationAdapter.setDuration(200);
        rcv_goods.setAdapter(alphaInAnimationAdapter);
    }

    /**
     * holder 字体的使用
     */
    private void setHolderUsualText(BaseRecyclerHolder holder, Goods goods) {
        // Sets the plain text fields, and sets every visibility in both branches so that a
        // recycled card keeps no state from other goods.
        holder.setText(R.id.tv_oldPrice, "¥" + goods.getPrice());
        holder.setText(R.id.tv_goodsName, goods.getItemName());
        holder.setViewVisible(R.id.iv_returnGoods, View.VISIBLE);               //设置商品退货显隐,默认显示
        if (!StringUtil.isEmpty(goods.getItemSize())) {
            holder.setText(R.id.tv_itemSize, goods.getItemSize());
            holder.setViewVisible(R.id.tv_itemSize, View.VISIBLE);              //显示商品规格
        } else {
            holder.setViewVisible(R.id.tv_itemSize, View.GONE);               //隐藏商品规格
        }
        // measureFlag "1" marks weighed goods, whose minimum order shows two decimals; all other
        // goods show it as a whole number.
        if ("1".equals(goods.getMeasureFlag())) {
            holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.getDouble2(goods.getMinSupplyQty())); //称重品设置起订数量
        } else {
            holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.doubleToInt(goods.getMinSupplyQty())); //设置起订数量
        }
        if ("0".equals(goods.getEnReturnGoods())) {  //0:可退货
            holder.setViewVisible(R.id.iv_returnGoods, View.VISIBLE);       //显示商品退货
        } else {
            holder.setViewVisible(R.id.iv_returnGoods, View.GONE);       //隐藏商品退货
            holder.setViewVisible(R.id.tv_returnGoods, View.GONE);       //设置不可退货隐藏
        }
        TextView tv_stocktype = (TextView) holder.getView(R.id.tv_stocktype);
        tv_stocktype.setVisibility(View.VISIBLE);
        String stockType = goods.getStockType();
        // stockType "0" to "3" picks the label and colour; any other value, including null, hides
        // the label.
        if ("0".equals(stockType)) {  //0 常温
            tv_stocktype.setText("常温");
            tv_stocktype.setTextColor(ContextCompat.getColor(getActivity(), R.color.normal));
        } else if ("1".equals(stockType)) { //冷藏
            tv_stocktype.setText("冷藏");
            tv_stocktype.setTextColor(ContextCompat.getColor(getActivity(), R.color.lengcang));
        } else if ("2".equals(stockType)) { //冷冻
            tv_stocktype.setText("冷冻");
            tv_stocktype.setTextColor(ContextCompat.getColor(getActivity(), R.color.lengdong));
        } else if ("3".equals(stockType)) { //生鲜
            tv_stocktype.setText("生鲜");
            tv_stocktype.setTextColor(ContextCompat.getColor(getActivity(), R.color.fresh));
        } else {
            tv_stocktype.setVisibility(View.GONE);
        }

        if (goods.getBrandType() == 1) {
            holder.setViewVisible(R.id.tv_brandPromotion, View.GONE); //隐藏品牌打折
        } else {
            holder.setViewVisible(R.id.tv_brandPromotion, View.GONE); //隐藏品牌打折
        }

        // Shown as restocking when fillState is "1", stock is zero or less, or stock is below the
        // minimum order; e.g. stock 3 with minimum 5 shows restocking and hides the change-goods
        // row.
        if ("1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty()) {
            holder.getView(R.id.tv_replenishing).setVisibility(View.VISIBLE);  //正在补货
            holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.GONE);   //正在补货--隐藏更换商品
        } else {
            holder.getView(R.id.tv_replenishing).setVisibility(View.GONE);    //隐藏正在补货
            holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.VISIBLE);//显示更换商品
        }
    }

    /**
     * holder 点击事件
     */
    private void setHolderClick(final BaseRecyclerHolder holder, final Goods goods, final ImageView iv_goodsPic, RelativeLayout rl_changeGoodsNoLayout) {
        iv_goodsPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(goods);
            }
        });

        // Any listener on the change-goods layout is removed, so a tap there does nothing.
        rl_changeGoodsNoLayout.setOnClickListener(null);

        holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() { //减
            @Override
            public void onClick(View v) {
                // Multi-spec goods never change their count here; the item number and name go to
                // presenter.itemSearch instead.
                if ("2".equals(goods.getSpecType())) {
                    presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                } else {
                    // ChangeCountUtils.minus returns the new quantity; setItemView then hides the
                    // minus and count controls once the quantity reaches zero.
                    double minus = ChangeCountUtils.minus(goods);
                    StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), minus); //设置购买数量
                    MainAct.instance.setCartCount();//设置购物车数量
                    setItemView(holder, goods);                     //控制加减布局隐藏-商品数量隐藏
                    StringUtil.setPromotionPrice(holder, goods);    //活动文字
                }
            }
        });
        holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() { //加
            @Override
            public void onClick(View v) {
                if ("2".equals(goods.getSpecType())) {
                    presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                } else {
                    // The old quantity is kept so the fly-to-cart animation runs only on a real
                    // rise; e.g. 2 becoming 3 animates, while a result equal to 2 does not.
                    double preCount = goods.getRealQty();//之前购买的数量
                    double add = ChangeCountUtils.add(goods, getActivity());
                    // A result of zero or less leaves the count and cart badge alone; only the
                    // promotion text is refreshed.
                    if (add > 0) {
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), add); //设置购买数量
                        setItemView(holder, goods);     //控制加减布局显隐-商品数量显隐
                        MainAct.instance.setCartCount();//设置购物车数量
                        if (add > preCount) {
                            AnimGoods.startAnim(getActivity(), iv_goodsPic, rl_layout, v_bottom, 1);
                        }
                    }
                    StringUtil.setPromotionPrice(holder, goods);  //活动文字
                }
            }
        });
        // One callback per bind, given to the input dialog; it refreshes the same views as the
        // minus button.
        final Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
            @Override
            public void onChange(double count) {
                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), count); //设置购买数量
                setItemView(holder, goods);                     //控制加减布局隐藏-商品数量隐藏
                StringUtil.setPromotionPrice(holder, goods);    //活动文字
                MainAct.instance.setCartCount();//设置购物车数量
            }
        };
        holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() { //输入购买数量
            @Override
            public void onClick(View v) {
                if ("2".equals(goods.getSpecType())) {
                    presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                } else {
                    // Single-spec goods open a dialog to type a quantity, which comes back through
                    // onChange.
                    new Dialog_InputBuyCount(goods, activity, mChangeGoodsInterface).showDialog();
                }
            }
        });
    }

    /**
     * 价格 处理
     */
    private void setPriceText(BaseRecyclerHolder holder, Goods goods, String unit, double price) {
        // E.g. price 12.5 and unit "箱" give "¥ 12.5/箱", and an empty unit gives "¥ 12.5"; a double
        // joined to a string keeps its ".0", so 12 shows as "12.0".
        if (!TextUtils.isEmpty(unit)) {
            ((TextView) holder.getView(R.id.tv_price)).setText("¥ " + price + "/" + unit);
        } else {
            ((TextView) holder.getView(R.id.tv_price)).setText("¥ " + price);
        }
    }

    /**
     * 条目点击事件
     */
    private void itemClick(Goods goods) {
        // Passes the goods and goodsType 0; "BD" goods open the bound-goods detail screen and all
        // others the normal detail screen.
        Bundle b = new Bundle();
        b.putSerializable("goods", goods);
        b.putInt("goodsType", 0);
        if ("BD".equals(goods.getPromotionType())) {  //是否是绑定商品
            openActivity(Act_BDGoodsDetail.class, b);
        } else {
            openActivity(Act_GoodsDetailNew.class, b);
        }
    }

    /**
     * 控制加减控件及起订数量的显隐
     */
    private void setItemView(BaseRecyclerHolder holder, Goods goods) {
        // A positive quantity shows the minus and count controls and hides the minimum order;
        // otherwise they are hidden and the minimum shows only above 1, e.g. 6 is shown and 1 is
        // hidden.
        if (goods.getRealQty() > 0) {
            holder.setViewVisible(R.id.tv_minSupplyQty, View.GONE);//隐藏起订数量
            holder.getView(R.id.iv_minus).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_count).setVisibility(View.VISIBLE);
        } else {
            if (goods.getMinSupplyQty() > 1) {
                holder.setViewVisible(R.id.tv_minSupplyQty, View.VISIBLE); //显示起订数量
            } else {
                holder.setViewVisible(R.id.tv_minSupplyQty, View.GONE); //隐藏起订数量
            }
            holder.getView(R.id.iv_minus).setVisibility(View.GONE);
            holder.getView(R.id.tv_count).setVisibility(View.GONE);
        }
    }

    //=========================================================================点击事件===========================

    public void onClick(View v) {
        Bundle b;
        switch (v.getId()) {
            case R.id.ll_topRight: //搜索商品
                b = new Bundle();
                b.putInt("searchType", 1);//搜索类型
                openActivity(Act_SearchGoods.class, b);
                break;
            // "综合" restores the unsorted order by copying goodses into curShowGoods and showing it
            // again.
            case R.id.tv_chooseNormal: //综合
                chooseType = 0;
                initChooseView();
                tv_chooseNormal.setTextColor(getResources().getColor(R.color.normal));
                curShowGoods.clear();
                curShowGoods.addAll(goodses);
                goodsAdapter.setData(goodses);
                break;
            case R.id.tv_choosePrice: //价格
                initChooseView();
                tv_choosePrice.setTextColor(getResources().getColor(R.color.normal));
                iv_choosePrice.setVisibility(View.VISIBLE);
                // The first price tap after any other state sorts high to low (1); the next tap
                // sorts low to high (2). Prices are compared as whole cents, e.g. 12.34 and 5.6
                // become 1234 and 560.
                if (1 == chooseType) {
                    iv_choosePrice.setImageResource(R.mipmap.arrowhead_up_red);
                    chooseType = 2;
                    Collections.sort(curShowGoods, new Comparator<Goods>() {
                        @Override
                        public int compare(Goods o1, Goods o2) {
                            long fm = MathUtil.doubleToLong((o1.getPrice() * 100));
                            long fm1 = MathUtil.doubleToLong((o2.getPrice() * 100));
                            return (int) (fm - fm1);
                        }
                    });
                    goodsAdapter.setData(curShowGoods);
                } else {
                    iv_choosePrice.setImageResource(R.mipmap.arrowhead_down_red);
                    chooseType = 1;
                    Collections.sort(curShowGoods, new Comparator<Goods>() {
                        @Override
                        public int compare(Goods o1, Goods o2) {
                            long fm = MathUtil.doubleToLong((o1.getPrice() * 100));
                            long fm1 = MathUtil.doubleToLong((o2.getPrice() * 100));
                            return (int) (fm1 - fm);
                        }
                    });
                    goodsAdapter.setData(curShowGoods);
                }
                break;
            case R.id.tv_chooseSales: //销量
                initChooseView();
                tv_chooseSales.setTextColor(getResources().getColor(R.color.normal));
                iv_chooseSales.setVisibility(View.VISIBLE);
                // Only the arrow and chooseType change between 3 and 4 here; the list order is
                // left as it is.
                if (3 == chooseType) {
                    iv_chooseSales.setImageResource(R.mipmap.arrowhead_up_red);
                    chooseType = 4;
                } else {
                    iv_chooseSales.setImageResource(R.mipmap.arrowhead_down_red);
                    chooseType = 3;
                }
                break;
            case R.id.tv_chooseBrand: //品牌筛选
                // The brand popup is created once and reused; it gets brandMap and returns the
                // chosen brand number through onSureItemClick.
                chooseType = 5;
                initChooseView();
                tv_chooseBrand.setTextColor(getResources().getColor(R.color.normal));
                if (popChooseBrand == null) {
                    popChooseBrand = new PopChooseBrand(getContext(), this);
                }
                popChooseBrand.showChoosePop(ll_choose, brandMap, frame_goods);

                break;

        }
    }

    /**
     * 重置 选择 布局
     */
    private void initChooseView() {
        // Greys out all four tabs and hides both arrows but keeps chooseType, which the price and
        // sales branches need to switch direction.
        tv_chooseNormal.setTextColor(getResources().getColor(R.color.gray_666));
        tv_choosePrice.setTextColor(getResources().getColor(R.color.gray_666));
        tv_chooseSales.setTextColor(getResources().getColor(R.color.gray_666));
        tv_chooseBrand.setTextColor(getResources().getColor(R.color.gray_666));
        iv_chooseSales.setVisibility(View.INVISIBLE);
        iv_choosePrice.setVisibility(View.INVISIBLE);
    }

    //==================================================================================

    /**
     * 显示 加载页面
     */
    @Override
    public void showLoding() {
        bShowLoading(false, "正在加载商品...");
    }

    /**
     * 隐藏 加载页面
     */
    @Override
    public void hideLoging() {
        bHideLoading();
    }

    /**
     * 显示没有商品的页面
     */
    @Override
    public void nofind(String msg) {
        // Hides the list and shows the empty page, whose retry calls refreshListener; the filter
        // bar is hidden only when msg is empty.
        hideLoging();
        swipeRefresh.setVisibility(View.GONE);
        bShowNoFind(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshListener();
            }
        });
        if (TextUtils.isEmpty(msg)) {
            ll_choose.setVisibility(View.GONE);
        }
    }

    /**
     * 设置 商品的adapter
     */
    @Override
    public void setAdapter(List<Goods> goodses, boolean search) {
        // search false means a full category load, which replaces goodses and rebuilds brandMap;
        // search true changes only the shown list, so "综合" and the brand popup still cover the
        // whole category.
        if (!search) {
            brandMap.clear();
            this.goodses.clear();
            this.goodses.addAll(goodses);
            for (Goods goods : goodses) {
                brandMap.put(goods.getItemBrandno(), new Brand(goods.getItemBrandname(), goods.getItemBrandno(), false));
            }
        }
        curShowGoods.clear();
        curShowGoods.addAll(goodses);
        rcv_goods.setVisibility(View.VISIBLE);
        swipeRefresh.setVisibility(View.VISIBLE);
        bHideNofindLoading();
        // The adapter is given the list passed in, the view goes back to the top and the loading
        // view is removed.
        goodsAdapter.setData(goodses);
        ll_choose.setVisibility(View.VISIBLE);
        rcv_goods.scrollToPosition(0);
        hideLoging();
    }

    /**
     * 显示 商品选择对话框
     */
    @Override
    public void showGoodsDialog(List<Goods> goodses, String itemNo) {
        // Opens the spec picker with this fragment as its listener, which leads to onFinish.
        new Dialog_Goods(getActivity(), UnifiedFragment.this, goodses, itemNo).showDialog();
    }

    /**
     * 显示分类促销信息
     */
    @Override
    public void showClsMsg(List<BGGoods> bgGoodses) {
        // Builds one line: entries with an explanation are added with four spaces after them; the
        // others share one "买本类别商品数量" prefix and each adds "满 buy 送 gift （赠品: name )".
        if (!ArrayUtil.isEmpty(bgGoodses)) { //有促销信息
            tv_clsMsg.setVisibility(View.VISIBLE);
            StringBuffer stringBuffer = new StringBuffer();
            boolean isFrist = false;
            for (BGGoods bgGoods : bgGoodses) {
                if (!StringUtil.isEmpty(bgGoods.getExplain())) { //如果有说明
                    stringBuffer.append(bgGoods.getExplain()).append("    ");
                } else {
                    if (!isFrist) {
                        stringBuffer.append("买本类别商品数量");
                        isFrist = true;
                    }
                    stringBuffer.append("满 " + bgGoods.getBuyQty() + " 送 " + bgGoods.getGiftQty() + " " + " （赠品: " + bgGoods.getGiftName() + " )  ");
                }
            }
            tv_clsMsg.setText(stringBuffer.toString());
            LogUtils.i(stringBuffer.toString());
        } else {
            tv_clsMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public ExpandableListView getExpandableListView() {
        return elv_goodsCls;
    }

    /**
     * 多规格选择完成后刷新购买数量
     */
    @Override
    public void onFinish() {
        // Recomputes buy counts for the user's branch and keeps the list returned, then redraws
        // all cards and the cart badge.
        goodses = MatchGoods.setBuyCount(Constant.getAdmin().getDbBranchNo(), goodses);
        goodsAdapter.notifyDataSetChanged();
        MainAct.instance.setCartCount();//设置购物车数量
    }

    /**
     * 重新加载
     */
    @Override
    public void freshGoods() {
        // Same reload as pull-to-refresh.
        refreshListener();
    }

    /**
     * 一级大标题被点击
     */
    @Override
    public void groupClick() {
        // Resets the filter bar to "综合" without touching goodses or curShowGoods.
        chooseType = 0;
        initChooseView();
        tv_chooseNormal.setTextColor(getResources().getColor(R.color.normal));
    }

    @Override
    public void onSureItemClick(String itembrandno) {
        presenter.itemSearch(itembrandno, false);
    }


}
