/*
 * Shows one product's detail page: a picture banner, the item's name and badges, a price that
 * follows promotion tiers, a grid of specification rows, promotion lists, an embedded web page of
 * detail content, and quantity and collect controls. The goods come from the launching bundle, or
 * by item number through the presenter, and initData then fills the header views, builds the spec
 * rows and banner, and mounts a header and a footer on one grid RecyclerView. Presenter callbacks
 * (collect, showSalesVolume, buyGiftData, showGoodsDialog, onFinish) update shared state: goods,
 * goodsDetailBeanList, collectState and the two promotion popups. Every quantity change ends in
 * setPromotionPrice, which recomputes the unit price and the line total. initHeadView must run
 * before initData, because it points the view fields at the inflated header.
 */
package com.bradavia.jpys.ui.goodsdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.GoodsDetailBean;
import com.bradavia.jpys.bean.PromotionDetailNew;
import com.bradavia.jpys.bean.PromotionNew;
import com.bradavia.jpys.constant.AppSetting;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.dialog.Dialog_Custom;
import com.bradavia.jpys.dialog.Dialog_Goods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.request.RequestsURL;
import com.bradavia.jpys.ui.bigpicture.Act_BigPicture;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.DrawableUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.BuyGiftPopupWindow;
import com.bradavia.jpys.utils.view.Pop_goodsDetailPromotion;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.ToastUtils;
import com.bradavia.jpys.view.MyWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Implements the presenter's view callbacks, the buy callback of the gift popup, the multi-size
 * dialog's finish callback, and a click listener that handles the promotion row and the collect
 * icon.
 */
public class Act_GoodsDetailNew extends BaseMvpActivity<IGoodsDetailNewView, GoodsDetailNewPresenter> implements IGoodsDetailNewView, BuyGiftPopupWindow.BuyOnClickListener, Dialog_Goods.ISelectMoreSizeGoods, View.OnClickListener {

    @BindView(R.id.banner_goodsPic)
    Banner banner_goodsPic;
    @BindView(R.id.rlTop)
    RelativeLayout rlTop;
    @BindView(R.id.iv_stockType)
    ImageView iv_stockType;
    @BindView(R.id.tv_oldPrice)
    TextView tvOldPrice;
    @BindView(R.id.tv_newMoreSize)
    TextView tvNewMoreSize;
    @BindView(R.id.tv_newBind)
    TextView tvNewBind;
    @BindView(R.id.tv_itemName)
    TextView tvItemName;
    @BindView(R.id.rcy_promotion_goodsDetail)
    RecyclerView rcyPromotionGoodsDetail;
    @BindView(R.id.ll_promotion)
    LinearLayout ll_promotion;
    @BindView(R.id.view_promotion)
    View view_promotion;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.ll_retailPrice)
    LinearLayout ll_retailPrice;
    @BindView(R.id.tv_retailPrice)
    TextView tv_retailPrice;
    @BindView(R.id.tv_attachInfo)
    TextView tv_attachInfo;
    @BindView(R.id.iv_returnGoods)
    ImageView iv_returnGoods;
    @BindView(R.id.iv_collect)
    ImageView iv_collect;
    @BindView(R.id.tv_replenishing)
    TextView tv_replenishing;
    @BindView(R.id.rcy_detail_goodsDetail)
    RecyclerView rcyDetailGoodsDetail;
    @BindView(R.id.rl_goodsDetailNew)
    RelativeLayout rl_goodsDetailNew;
    @BindView(R.id.tv_promotionText)
    TextView tv_promotionText;
    @BindView(R.id.tabLayout_goodsDetail)
    TabLayout tabLayout_goodsDetail;
    @BindView(R.id.wv_goodsDetail)
    MyWebView wv_goodsDetail;
    @BindView(R.id.fl_goodsDetail)
    FrameLayout fl_goodsDetail;
    @BindView(R.id.ll_changeGoodsNo)
    LinearLayout ll_changeGoodsNo;
    @BindView(R.id.iv_minus)
    ImageView iv_minus;
    @BindView(R.id.tv_count)
    TextView tv_count;
    @BindView(R.id.iv_add)
    ImageView iv_add;
    @BindView(R.id.tv_countPrice)
    TextView tv_countPrice;
    @BindView(R.id.tv_toCart)
    TextView tv_toCart;
    /**
     * Title/value rows of the spec grid. initGoodsDetailData and setProductionDate add to it, and
     * showSalesVolume appends a sales row later; the shown code only ever appends.
     */
    private List<GoodsDetailBean> goodsDetailBeanList = new ArrayList<>();
    /**
     * Full picture URLs for the banner, built by getImgList from the non-empty names only.
     */
    private List<String> picUrlList = new ArrayList<>();
    private String itemNo;
    /**
     * Value sent to supplyCollect when the collect icon is tapped. It is 1 while the item is not
     * collected and becomes 0 after collect(1), so each tap sends the opposite of the current
     * state.
     */
    private int collectState = 1;
    private Drawable collectDrawable;
    private Drawable noCollectDrawable;
    private Goods goods;
    /**
     * Starts as the goods' raw picture string, which may hold several names separated by commas.
     * getImgList and the banner click then overwrite it with each converted file name.
     */
    private String picUrl;
    private BaseRecyclerAdapter<PromotionNew> adapterPromotion;
    private Pop_goodsDetailPromotion pop_goodsDetailPromotion;
    private BuyGiftPopupWindow buyGiftPopupWindow;
    private BaseRecyclerAdapter<GoodsDetailBean> adapterDetail;
    /**
     * Raw picture names split once and kept with their empty entries, so a banner position can be
     * mapped back to its source index on click.
     */
    private String[] picUrls;
    private String unit;
    /**
     * Read from the bundle. 1 selects the supplier-item image folder and hides the stock and
     * collect icons; 0 turns on the return-goods badge rule in initBaseMsg.
     */
    private int goodsType;
    /**
     * Guards the footer web view so it is added and loaded only on the first initData pass.
     */
    private boolean isFirstWeb = true;
    private String goodsDetailUrl;

    /**
     * headView is the inflated product header and footView holds the web view; both are handed to
     * adapterDetail rather than placed in the activity layout.
     */
    View footView;
    View headView;
    /**
     * smoothMoveToPosition sets this and mToPosition when the target row lies below the visible
     * rows.
     */
    private boolean mShouldScroll;

    private int mToPosition;

    @Override
    protected void onResume() {
        // Scrolls the detail list back to position 0 each time the activity comes back to the
        // foreground.
        super.onResume();
        smoothMoveToPosition(rcyDetailGoodsDetail, 0);
    }

    @Override
    public GoodsDetailNewPresenter initPresenter() {
        return new GoodsDetailNewPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_goodsdetailnew;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The header views must exist before getData, because getData may call initData right
        // away, and initData writes into those views.
        initHeadView();
        getData();
    }

    private void initHeadView() {
        // The header is inflated without a parent, because the adapter attaches it as a list
        // header, not the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.head_goods_detail, null);
        // Reassigns fields that ButterKnife binds from the activity layout. These views live
        // inside headView, so the fields must point at the copies the list actually shows.
        tv_promotionText = (TextView) headView.findViewById(R.id.tv_promotionText);
        tabLayout_goodsDetail = (TabLayout) headView.findViewById(R.id.tabLayout_goodsDetail);
        banner_goodsPic = (Banner) headView.findViewById(R.id.banner_goodsPic);
        tvOldPrice = (TextView) headView.findViewById(R.id.tv_oldPrice);
        tvNewMoreSize = (TextView) headView.findViewById(R.id.tv_newMoreSize);
        tvNewBind = (TextView) headView.findViewById(R.id.tv_newBind);
        tvItemName = (TextView) headView.findViewById(R.id.tv_itemName);
        rcyPromotionGoodsDetail = (RecyclerView) headView.findViewById(R.id.rcy_promotion_goodsDetail);
        ll_promotion = (LinearLayout) headView.findViewById(R.id.ll_promotion);
        view_promotion = headView.findViewById(R.id.view_promotion);
        tv_price = (TextView) headView.findViewById(R.id.tv_price);
        ll_retailPrice = (LinearLayout) headView.findViewById(R.id.ll_retailPrice);
        tv_retailPrice = (TextView) headView.findViewById(R.id.tv_retailPrice);
        tv_attachInfo = (TextView) headView.findViewById(R.id.tv_attachInfo);
        iv_returnGoods = (ImageView) headView.findViewById(R.id.iv_returnGoods);
        iv_collect = (ImageView) headView.findViewById(R.id.iv_collect);
        fl_goodsDetail=(FrameLayout)headView.findViewById(R.id.fl_goodsDetail);


        // The footer carries only the web view; initData adds it to the adapter only when the
        // goods have picture-and-text detail.
        footView = LayoutInflater.from(this).inflate(R.layout.webview_goodsdetail, null);
        wv_goodsDetail = (MyWebView) footView.findViewById(R.id.wv_goodsDetail);
        iv_stockType = (ImageView) headView.findViewById(R.id.iv_stockType);

        // Both views use this activity's onClick, which switches on the view id.
        ll_promotion.setOnClickListener(this);
        iv_collect.setOnClickListener(this);

    }

    /**
     * Tab 0 scrolls the list to its top row and tab 1 scrolls it to position 2, depending on
     * goods.getGoodsDetailFlag(). initData adds one more listener each time it runs.
     */
    private void initTabLayout() {
        tabLayout_goodsDetail.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With flag "0" the goods have no detail content, so the tab only shows a toast.
                // Any other flag value scrolls to position 2.
                if (1 == tab.getPosition()) {
                    if ("0".equals(goods.getGoodsDetailFlag())) {
                        ToastUtils.showToast("当前商品没有图文详情~");
                    } else {
                        smoothMoveToPosition(rcyDetailGoodsDetail, 2);
                    }
                }
                // Tab 0 scrolls back only when the flag is exactly "1"; with any other flag,
                // selecting it does not move the list.
                if (0 == tab.getPosition() && "1".equals(goods.getGoodsDetailFlag())) {
                    smoothMoveToPosition(rcyDetailGoodsDetail, 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                Log.e("fsx", "onTabReselected   " + tab.getPosition() + "  " + tab.getText());

            }
        });
    }

    /**
     * Reads the "bundle" extra that onBuyClickListener and other callers pass. Full goods are used
     * directly; failing that, the item number is searched through the presenter; with neither,
     * noFind shows a dialog that finishes the activity when dismissed.
     */
    private void getData() {
        setTitle("商品详情");
        goods = (Goods) this.getIntent().getBundleExtra("bundle").get("goods");
        itemNo = this.getIntent().getBundleExtra("bundle").getString("itemNo");
        goodsType = this.getIntent().getBundleExtra("bundle").getInt("goodsType");

        // A Goods object takes priority over itemNo when both are present.
        if (goods != null) {
            initData(goods);
        } else if (!StringUtil.isEmpty(itemNo)) {
            presenter.itemSearch(itemNo);
        } else {
            noFind();
        }
    }

    /**
     * Fills the whole page from one Goods. Order matters: price text needs unit, the spec grid
     * needs goodsDetailBeanList filled before initDetailRcy, and the footer is added only after
     * adapterDetail exists.
     */
    @Override
    public void initData(Goods tempGoods) {
        this.goods = tempGoods;
        picUrl = goods.getPicUrl();
        unit = StringUtil.getNotNullText(goods.getUnit());
        collectDrawable = DrawableUtil.tintDrawable(ContextCompat.getDrawable(this, R.mipmap.collect_new), R.color.red_ed2d32, this);
        noCollectDrawable = DrawableUtil.tintDrawable(ContextCompat.getDrawable(this, R.mipmap.collect_new), R.color.alpha_0Dcolor, this);
        iv_collect.setImageDrawable(noCollectDrawable);

        // If the item number is already in the shared collected list, it is removed first and
        // collect(1) adds it back. The list then holds it once, the red icon shows and
        // collectState becomes 0.
        List<String> collectItemNo = Constant.getCollectItemNo();
        for (int i = 0; i < collectItemNo.size(); i++) {
            if (tempGoods.getItemNo().equals(collectItemNo.get(i))) {
                collectItemNo.remove(i);
                collect(1);
                break;
            }
        }


        //详情 webview
        goodsDetailUrl = RequestsURL.getBaseUrl() + "supplyapp/b2bGoodsDetails/index.html?platform=1&token=" + Constant.getAdmin().getToken()
                + "&username=" + Constant.getAdmin().getUsername() + "&itemNo=" + tempGoods.getItemNo() + "&requestImgUrl=" + Constant.getCommonSetting().getPicUrl();
        // The URL carries the login token, username, item number and the picture host as query
        // parameters. checkWebViewUrl requests it in the background, while setWebView loads it
        // into the footer.
        checkWebViewUrl(wv_goodsDetail, goodsDetailUrl);

        // Sets the visibility of the minus and count views from the current quantity before the
        // click handlers are attached.
        setItemView();
        addAndMinusClick();

        initBaseMsg();

        // 设置活动价
        setPromotionPrice(tempGoods);


        // 分店销量
        if ("1".equals(Constant.getCommonSetting().getBranchSaleFlag())) {
            // Branch sales volume is fetched only when the common setting enables it; the answer
            // comes back through showSalesVolume as an extra grid row.
            presenter.searchSalesVolume(goods.getSourceNo(), goods.getItemNo());
        }

        //商品详情参数
        initGoodsDetailData();

        initBanner();

        initTabLayout();

        // The picture list must be built before the banner starts; setImages takes picUrlList as
        // filled here.
        getImgList(goods);
        banner_goodsPic.setImages(picUrlList).setImageLoader(new GlideImageLoader()).start();

        // The promotion list and its title and divider stay hidden unless the goods carry at least
        // one PromotionNew.
        if (!ArrayUtil.isEmpty(tempGoods.getPromotionNewList()) && tempGoods.getPromotionNewList().size() > 0) {
            initPromotionRcy();

            ll_promotion.setVisibility(View.VISIBLE);
            tv_promotionText.setVisibility(View.VISIBLE);
            view_promotion.setVisibility(View.VISIBLE);
        }

        initDetailRcy();
        // The web footer is attached for any flag other than "0", and isFirstWeb is flipped so a
        // later initData does not add a second footer.
        if (!"0".equals(goods.getGoodsDetailFlag())) {
            if (isFirstWeb) {
                adapterDetail.addFootView(footView);
                setWebView();
                isFirstWeb = !isFirstWeb;
            }
        }

    }

    /**
     * Sets the header's text and badges from goods and from the app-wide common setting. goodsType
     * 1 hides the stock-type and collect icons.
     */
    private void initBaseMsg() {
        tvItemName.setText(StringUtil.getNotNullText(goods.getItemName()));
        if ("0".equals(goods.getStockType())) {
            iv_stockType.setBackgroundResource(R.mipmap.normal);
        } else {
            iv_stockType.setBackgroundResource(R.mipmap.refrigeration);
        }
        if (1 == goodsType) {
            iv_stockType.setVisibility(View.GONE);
            iv_collect.setVisibility(View.GONE);
        }

        StringUtil.setQtyText(tv_count, goods.getMeasureFlag(), goods.getRealQty());

        if ("2".equals(goods.getSpecType())) {
            tvNewMoreSize.setVisibility(View.VISIBLE);
        }
        if ("2".equals(goods.getIsBind())) {
            tvNewBind.setVisibility(View.VISIBLE);
        }

        // The struck-through original price shows for SD, FS and ZK promotions and for seckill
        // items (isMS 1), the cases where setPromotionPrice may show a lower price.
        if ("SD".equals(goods.getPromotionType()) ||
                "FS".equals(goods.getPromotionType()) ||
                "ZK".equals(goods.getPromotionType()) ||
                goods.getIsMS() == 1) {
            tvOldPrice.setVisibility(View.VISIBLE);
            tvOldPrice.setText("原价：¥" + StringUtil.getIntOrDoubleString(goods.getOrgiPrice()));
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线
        }

        // The replenishing label replaces the quantity controls when the fill state is "1", when
        // no stock is left, or when the stock is below the minimum order. Example: stock 3 with
        // minimum 5 shows the label.
        if ("1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty()) {
            tv_replenishing.setVisibility(View.VISIBLE);
            ll_changeGoodsNo.setVisibility(View.GONE);
        } else {
            tv_replenishing.setVisibility(View.GONE);
            ll_changeGoodsNo.setVisibility(View.VISIBLE);
        }

        // The reference retail price appears only when the setting is "1" and the sale price is
        // positive.
        if ("1".equals(Constant.getCommonSetting().getReferencePriceFlag())) {
            if (goods.getSalePrice() > 0) {
                ll_retailPrice.setVisibility(View.VISIBLE);
                tv_retailPrice.setText("¥" + goods.getSalePrice());
            }
        }

        if (!StringUtil.isEmpty(goods.getAttachInfo())) {
            tv_attachInfo.setVisibility(View.VISIBLE);
            tv_attachInfo.setText(goods.getAttachInfo());
        }

        // The return badge uses a different field per goods type: getEnReturnGoods "0" when
        // goodsType is 0, and getIsProhibit "1" for any other type.
        if (0 == goodsType) {
            if ("0".equals(goods.getEnReturnGoods())) {
                iv_returnGoods.setVisibility(View.VISIBLE);
            }
        } else {
            if ("1".equals(goods.getIsProhibit())) {
                iv_returnGoods.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Builds the spec rows in display order: size, minimum order, purchase limit, brand, optional
     * stock, unit, item number, barcode, optional shelf life, order group size, then the
     * production date from setProductionDate. Eight of these rows are added unconditionally, so
     * the list is never empty when initDetailRcy runs next in initData.
     */
    private void initGoodsDetailData() {
        String maxszBuy = "";
        // A maximum equal to Integer.MAX_VALUE is shown as the no-limit text instead of the
        // number.
        if (goods.getMaxSupplyQty() == Integer.MAX_VALUE) {
            maxszBuy = "无限购";
        } else {
            maxszBuy = StringUtil.getIntOrDoubleString(goods.getMaxSupplyQty());
        }
        goodsDetailBeanList.add(new GoodsDetailBean("规格", goods.getItemSize()));
        goodsDetailBeanList.add(new GoodsDetailBean("起订", StringUtil.getIntOrDoubleString(goods.getMinSupplyQty())));
        goodsDetailBeanList.add(new GoodsDetailBean("限购", maxszBuy));
        goodsDetailBeanList.add(new GoodsDetailBean("品牌", StringUtil.getNotNullDefaultText(goods.getItemBrandname(), "--")));

        if ("1".equals(Constant.getCommonSetting().getIsShowStock())) {
            String stock = StringUtil.getIntOrDoubleString(goods.getStockQty());
            // Stock above 99999 shows the plenty-in-stock text, and negative stock shows "0".
            // Example: -4 becomes "0", and 120000 becomes the text.
            if (goods.getStockQty() > 99999) {
                stock = "库存充足";
            } else if (goods.getStockQty() < 0) {
                stock = "0";
            }
            goodsDetailBeanList.add(new GoodsDetailBean("库存", stock));
        }

        goodsDetailBeanList.add(new GoodsDetailBean("单位", goods.getUnit()));
        goodsDetailBeanList.add(new GoodsDetailBean("货号", goods.getItemNo()));

        goodsDetailBeanList.add(new GoodsDetailBean("条码", StringUtil.getNotNullDefaultText(goods.getItemSubno(), "--")));

        if (!StringUtil.isEmpty(goods.getValidDay())) {
            goodsDetailBeanList.add(new GoodsDetailBean("保质期", goods.getValidDay() + "天"));
        }

        // The production date row is appended last, after the order group row.
        goodsDetailBeanList.add(new GoodsDetailBean("订货组数", StringUtil.getIntOrDoubleString(goods.getSupplySpec())));
        setProductionDate();

    }

    /**
     * Writes the unit price, with "/unit" appended when unit is not empty, and the line total. The
     * total is price times the current goods' real quantity, passed through MathUtil.getDouble2.
     * Example: price 12.5 with quantity 3 gives 37.5 before that call.
     */
    private void setPriceText(double price) {
        if (!TextUtils.isEmpty(unit)) {
            tv_price.setText("￥" + StringUtil.getIntOrDoubleString(price) + "/" + unit);
        } else {
            tv_price.setText("￥" + StringUtil.getIntOrDoubleString(price));
        }

        // The quantity always comes from the goods field, not from the Goods passed to
        // setPromotionPrice; in the shown calls the two are the same object.
        double realNumber = goods.getRealQty();
        tv_countPrice.setText("￥" + StringUtil.getIntOrDoubleString(MathUtil.getDouble2(price * realNumber)));

    }

    /**
     * Adds at most one production-date row. Without AppSetting.isNew91, flag "1" and either date
     * present gives a "start-new" range. With it, only goods in stock qualify: flag "1" shows the
     * production date, "2" the new date, and "3" the range.
     */
    private void setProductionDate() {
        if (!AppSetting.isNew91) {
            if ("1".equals(Constant.getCommonSetting().getProductionDateFlag()) && (!StringUtil.isEmpty(goods.getProductionDate())
                    || (!StringUtil.isEmpty(goods.getNewProductionDate())))) {
                String time = StringUtil.splitTime(goods.getProductionDate()) + "-" + StringUtil.splitTime(goods.getNewProductionDate());
                goodsDetailBeanList.add(new GoodsDetailBean("生产日期", time));
            }
        } else {
            // Under isNew91, goods with zero or negative stock get no date row at all.
            if (goods.getStockQty() > 0) {
                if ("1".equals(Constant.getCommonSetting().getProductionDateFlag())) {
                    if (!StringUtil.isEmpty(goods.getProductionDate())) {
                        String newProductionDate = StringUtil.getNotNullText(StringUtil.splitTime(goods.getProductionDate()));
                        goodsDetailBeanList.add(new GoodsDetailBean("生产日期", newProductionDate));
                    }
                } else if ("2".equals(Constant.getCommonSetting().getProductionDateFlag())) {
                    if (!StringUtil.isEmpty(goods.getNewProductionDate())) {
                        String newProductionDate = StringUtil.getNotNullText(StringUtil.splitTime(goods.getNewProductionDate()));
                        goodsDetailBeanList.add(new GoodsDetailBean("生产日期", newProductionDate));
                    }
                } else if ("3".equals(Constant.getCommonSetting().getProductionDateFlag())
                        && (!StringUtil.isEmpty(goods.getNewProductionDate()) || !StringUtil.isEmpty(goods.getProductionDate()))) {
                    String startDate = StringUtil.splitTime(goods.getProductionDate());
                    String newDate = StringUtil.splitTime(goods.getNewProductionDate());
                    goodsDetailBeanList.add(new GoodsDetailBean("生产日期", startDate + "-" + newDate));
                }
            }
        }

    }

    /**
     * Lists each PromotionNew with its text and a nested list of its detail entries; both lists
     * use the layout set by RecyManager.setBase with argument 2.
     */
    private void initPromotionRcy() {
        RecyManager.setBase(this, rcyPromotionGoodsDetail, 2);

        adapterPromotion = new BaseRecyclerAdapter<PromotionNew>(this, R.layout.item_goodsdetail_promotion) {
            @Override
            public void convert(BaseRecyclerHolder holder, PromotionNew promotionNew, int position, boolean isScrolling) {
                holder.setText(R.id.tv_promotionText, promotionNew.getPromotionText());
                RecyclerView rcy_promotionItem = (RecyclerView) holder.getView(R.id.rcy_promotionItem);

                initPromotionItem(rcy_promotionItem, position, promotionNew);
            }
        };
        adapterPromotion.setData(goods.getPromotionNewList());
        rcyPromotionGoodsDetail.setAdapter(adapterPromotion);
    }

    /**
     * Builds the nested list for one promotion. Each row shows a left label from the filter and
     * sheet type and a right description; tapping a row opens the same promotion popup as the
     * promotion header.
     */
    private void initPromotionItem(RecyclerView rcy_promotionItem, int i, PromotionNew promotionNew) {
        RecyManager.setBase(this, rcy_promotionItem, 2);
        BaseRecyclerAdapter<PromotionDetailNew> adapter = new BaseRecyclerAdapter<PromotionDetailNew>(this, R.layout.item_promotion_giftgoods) {
            @Override
            public void convert(BaseRecyclerHolder holder, PromotionDetailNew promotionDetailNew, int position, boolean isScrolling) {
                LinearLayout ll_promotionGiftGoods = (LinearLayout) holder.getView(R.id.ll_promotionGiftGoods);
                ll_promotionGiftGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        promotionDetailListener();
                    }
                });

                String rightText = "";
                // A non-empty explain text from the server is used as-is, and the sheet-type
                // templates below are skipped.
                if (!StringUtil.isEmpty(promotionDetailNew.getExplain())) {
                    rightText = promotionDetailNew.getExplain();
                } else {
                    String promotioneMsg = "";
                    String hitString = "";
                    // bgType "1" adds a prefix meaning "each" to the buy-gift, amount-off and
                    // quantity-off texts; the BF/SZ texts never use it.
                    if ("1".equals(promotionDetailNew.getBgType())) {
                        hitString = "每";
                    }
                    switch (promotionDetailNew.getSheetType()) {
                        case "BF":
                        case "SZ":
                            // For BF and SZ, one gift group shows the reach amount and the gift
                            // count from StringUtil.getNum. More than one group shows how many
                            // groups there are to pick one from. With no groups the text stays
                            // empty.
                            if (promotionDetailNew.getGiftGoodsPromotion().size() == 1) {
                                int num = StringUtil.getNum(promotionDetailNew);
                                promotioneMsg = "满￥" + StringUtil.getIntOrDoubleString(promotionDetailNew.getReachVal()) + ",赠" + num + "样赠品";
                            } else if (promotionDetailNew.getGiftGoodsPromotion().size() > 1) {
                                promotioneMsg = "满￥" + StringUtil.getIntOrDoubleString(promotionDetailNew.getReachVal()) + ",可选1个赠品组（共" + promotionDetailNew.getGiftGoodsPromotion().size() + "个赠品组）";
                            }
                            break;
                        case "BGPP":
                        case "BG":
                        case "BGCLS":
                            // BGPP, BG and BGCLS share one text: buy the reach quantity of this
                            // item and get the counted gifts. A sheet type not listed in the
                            // switch leaves the description empty.
                            int num = StringUtil.getNum(promotionDetailNew);
                            promotioneMsg = hitString + "买" + StringUtil.getIntOrDoubleString(promotionDetailNew.getReachVal()) + "件单品,赠" + num + "样赠品";
                            break;
                        case "ZK":
                            promotioneMsg = "商品享" + promotionDetailNew.getZkText() + "折优惠，优惠价￥" + StringUtil.getIntOrDoubleString(promotionDetailNew.getPrice());
                            break;
                        case "SD":
                            promotioneMsg = StringUtil.setPriceGiftGoodsText(promotionDetailNew, "单日限购", unit);
                            break;
                        case "FS":
                            promotioneMsg = StringUtil.setPriceGiftGoodsText(promotionDetailNew, "首单", unit);
                            break;
                        case "MS":
                            promotioneMsg = StringUtil.setPriceGiftGoodsText(promotionDetailNew, "秒杀", unit);
                            break;
                        case "MJ":
                            promotioneMsg = hitString + "满￥" + StringUtil.getIntOrDoubleString(promotionDetailNew.getReachVal()) + "，减￥" + StringUtil.getIntOrDoubleString(promotionDetailNew.getSubMoney());
                            break;
                        case "MQ":
                            promotioneMsg = hitString + "满" + StringUtil.getIntOrDoubleString(promotionDetailNew.getReachVal()) + "件本商品，减￥" + StringUtil.getIntOrDoubleString(promotionDetailNew.getSubMoney());
                            break;
                    }
                    rightText = promotioneMsg;
                }

                // The left label joins the filter description and the promotion type name, both
                // from StringUtil.
                holder.setText(R.id.tv_promotionLeft, StringUtil.getFilterValue(promotionDetailNew.getFilterType()) + StringUtil.getPromotionTypeText(promotionDetailNew.getSheetType()));
                holder.setText(R.id.tv_promotionRight, rightText);
                TextView tv_promotionRight = (TextView) holder.getView(R.id.tv_promotionRight);
                // Multi-line display lets long descriptions wrap instead of being cut to one line.
                tv_promotionRight.setSingleLine(false);
            }
        };
        adapter.setData(promotionNew.getPromotionDetailNewsSingle());
        rcy_promotionItem.setAdapter(adapter);
    }

    /**
     * Sets the spec grid to two columns and mounts, in order, a top header, the product header and
     * the rows; initData later adds the web footer. Positions 0 and 2 used by the tabs and
     * onResume count these header views.
     */
    private void initDetailRcy() {
        // When the list is empty no adapter is created, and later calls that use adapterDetail
        // depend on it existing.
        if (!ArrayUtil.isEmpty(goodsDetailBeanList) && goodsDetailBeanList.size() > 0) {
            RecyManager.setGridBase(this, rcyDetailGoodsDetail, 2, 2);


            adapterDetail = new BaseRecyclerAdapter<GoodsDetailBean>(this, R.layout.item_goodsdetail_detail) {
                @Override
                public void convert(BaseRecyclerHolder holder, GoodsDetailBean goodsDetailBean, int position, boolean isScrolling) {
                    holder.setText(R.id.tv_detailValue, goodsDetailBean.getValue());
                    TextView tv_detailText = (TextView) holder.getView(R.id.tv_detailText);
                    tv_detailText.setText(goodsDetailBean.getTitleText());
                }
            };

            // A separate top header is inflated fresh on each call, while headView is the single
            // instance prepared by initHeadView.
            View headViewTop=LayoutInflater.from(this).inflate(R.layout.head_goods_detail_top, null);
            adapterDetail.addHeadViewTop(headViewTop);

            adapterDetail.addHeadView(headView);

            rcyDetailGoodsDetail.setAdapter(adapterDetail);
            // Data is set after the adapter is attached, so the first layout pass already sees the
            // rows.
            adapterDetail.setData(goodsDetailBeanList);
        }
    }

    /**
     * 获取图片链接
     *
     * @param goods
     */
    private void getImgList(Goods goods) {
        // Converts the comma-separated picture names into full URLs. Example: "a-0.jpg,,b-0.jpg"
        // gives picUrls of length 3 and two URLs ending in a-2.jpg and b-2.jpg, with the empty
        // middle name skipped.
        int count = 0;
        // The split runs once; later calls reuse picUrls and only append to picUrlList again.
        if (picUrls == null) {
            if (!StringUtil.isEmpty(picUrl)) {

                if (picUrl.contains(",")) {
                    picUrls = picUrl.split(",");
                } else {
                    picUrls = new String[]{picUrl};
                }
            }
        }
        if (picUrls != null) {
            while (count < picUrls.length) {
                if (!StringUtil.isEmpty(picUrls[count])) {
                    // Every "-0" in the name becomes "-2"; the banner click applies the same
                    // conversion, so both paths build the same URL.
                    picUrl = picUrls[count].replace("-0", "-2");
                    String bigPicUrl = "";
                    // goodsType 1 reads from the supplier item folder and any other type from the
                    // item info folder; both are under the common picture host and a folder per
                    // item number.
                    if (goodsType == 1) {
                        bigPicUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdSupplierItem/" +
                                goods.getItemNo() + "/" + picUrl;
                    } else {
                        bigPicUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" +
                                goods.getItemNo() + "/" + picUrl;
                    }
                    picUrlList.add(bigPicUrl);
                }
                count++;
            }
        }
    }

    /**
     * Banner image loader: fits the whole picture inside the view and lets Glide fetch whatever
     * path object the banner passes, here the URL strings from picUrlList.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * No indicator and no auto play. A tap opens the large picture of the same page, built the
     * same way as getImgList.
     */
    private void initBanner() {
        banner_goodsPic.setBannerStyle(BannerConfig.NOT_INDICATOR);
        banner_goodsPic.isAutoPlay(false);
        banner_goodsPic.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner skips empty names (getImgList), so each empty name up to the tapped
                // page moves the index on.
                int index = position;
                // Example: picUrls ["", "a", "", "b"] with position 1. i=0 is empty so index
                // becomes 2, i=2 is empty so index becomes 3, and the loop ends at i=4, giving
                // "b", the second non-empty name, matching the second banner page.
                for (int i = 0; i <= index; i++) if (StringUtil.isEmpty(picUrls[i])) index++;
                // Builds the large-picture URL with the same replacement and folder choice as
                // getImgList, then passes it to Act_BigPicture as the "picUrl" extra.
                picUrl = picUrls[index].replace("-0", "-2");
                String bigPicUrl = "";
                if (goodsType == 1) {
                    bigPicUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdSupplierItem/" +
                            goods.getItemNo() + "/" + picUrl;
                } else {
                    bigPicUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" +
                            goods.getItemNo() + "/" + picUrl;
                }
                Intent intent = new Intent(Act_GoodsDetailNew.this, Act_BigPicture.class);
                intent.putExtra("picUrl", bigPicUrl);
                startActivity(intent);
            }
        });
    }

    /**
     * The cart button opens MainAct first and then selects its tab index 3 through the static
     * instance, so that instance must exist by the time setTabSelection runs.
     */
    @OnClick({R.id.tv_toCart})
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_toCart:
                openActivity(MainAct.class, null);
                MainAct.instance.setTabSelection(3);
                break;
            case R.id.tv_count:
                new Dialog_InputBuyCount(goods, activity, mChangeGoodsInterface).showDialog();
                break;
        }
    }

    /**
     * Called after the input dialog sets a new count. It writes the count text, then redoes the
     * minus/count visibility and the prices, which read goods' real quantity again.
     */
    Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {


        @Override
        public void onChange(double count) {
            StringUtil.setQtyText(tv_count, goods.getMeasureFlag(), count);
            setItemView();
            setPromotionPrice(goods);
        }
    };

    @Override
    public void showLoading() {
        // Shows the loading state with an empty message through the base activity.
        bShowLoading(false, "");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    /**
     * Shows a one-button error dialog; dismissing it finishes the activity, so the page never
     * stays open without goods.
     */
    @Override
    public void noFind() {
        new Dialog_Custom(this, new Dialog_Custom.ICustomDialog() {
            @Override
            public void onDismiss(int tag) {
                finish();
            }
        }, "数据请求出错，去逛逛别的商品吧~", "确定", 1).showDialog();
    }

    /**
     * Takes the numeric part of the sales text via splitNumber, formats it, appends a sales row
     * and resets the adapter data so the grid shows the new row. An empty answer adds nothing.
     */
    @Override
    public void showSalesVolume(String salesAmount) {
        if (!StringUtil.isEmpty(salesAmount)) {
            String salesNumber = StringUtil.splitNumber(salesAmount);
            goodsDetailBeanList.add(new GoodsDetailBean("商品销量", StringUtil.getIntOrDoubleString(Double.valueOf(salesNumber))));
            adapterDetail.setData(goodsDetailBeanList);
        }
    }

    @Override
    public void buyGiftData(List<Goods> goodsList) {
        // Removes the current item from the gift choices. The loop stops right after removing,
        // because continuing a for-each over a list that was just changed throws
        // ConcurrentModificationException.
        if (goodsList != null) {
            for (Goods goodsVo : goodsList) {
                if (goodsVo.getItemNo().equals(goods.getItemNo())) {
                    goodsList.remove(goodsVo);
                    break;
                }
            }
            // buyGiftPopupWindow is created in the promotion popup's click callback, which also
            // starts the gift search that leads here.
            buyGiftPopupWindow.setGoodsData(goodsList);
            // A fresh, unattached inflation of the older detail layout is passed as the popup's
            // anchor view.
            View view = LayoutInflater.from(this).inflate(R.layout.act_goodsdetail, null);

            buyGiftPopupWindow.showPopupWindow(view);
        }
    }

    /**
     * Dispatch for the two views registered in initHeadView: the promotion row opens the promotion
     * popup, and the collect icon sends collectState to the presenter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_promotion:
                promotionDetailListener();
                break;
            case R.id.iv_collect:
                // The presenter's answer arrives through collect(state), which flips collectState
                // and the icon.
                presenter.supplyCollect(collectState, goods.getItemNo());
                break;
        }
    }

    /**
     * The promotion popup is built once, with the goods as they were at that time, and reused
     * afterwards. Its item callback starts a gift-goods search and creates a new gift popup wired
     * to this presenter and this activity.
     */
    private void promotionDetailListener() {
        if (pop_goodsDetailPromotion == null) {
            pop_goodsDetailPromotion = new Pop_goodsDetailPromotion(this, goods);
            pop_goodsDetailPromotion.setListener(new Pop_goodsDetailPromotion.OnPromotionClickListener() {
                @Override
                public void setPromotionClickListener(String itemNo) {
                    presenter.searchBuyGiftGoods(itemNo);
                    buyGiftPopupWindow = new BuyGiftPopupWindow(Act_GoodsDetailNew.this);
                    buyGiftPopupWindow.setNewPresenter(presenter);
                    buyGiftPopupWindow.setBuyOnClickListener(Act_GoodsDetailNew.this);
                }
            });
        }
        // Shown over the page's root layout on each call, including when the popup already exists.
        pop_goodsDetailPromotion.showPromotionPop(rl_goodsDetailNew);
    }

    /**
     * A buy tap in the gift popup closes and drops that popup, then opens another detail page with
     * the given bundle, which getData reads.
     */
    @Override
    public void onBuyClickListener(Bundle bundle) {
        if (buyGiftPopupWindow != null) {
            buyGiftPopupWindow.dismiss();
            buyGiftPopupWindow = null;
        }
        this.openActivity(Act_GoodsDetailNew.class, bundle);
    }

    /**
     * The minus button and count text are shown only while the quantity is above zero, so a
     * quantity of zero leaves only the add button.
     */
    private void setItemView() {
        if (goods.getRealQty() > 0) {
            iv_minus.setVisibility(View.VISIBLE);
            tv_count.setVisibility(View.VISIBLE);
        } else {
            iv_minus.setVisibility(View.GONE);
            tv_count.setVisibility(View.GONE);
        }
    }

    /**
     * Multi-spec goods (specType "2") do not change the count here; both buttons search the item
     * through the presenter instead, and showGoodsDialog may follow. Other goods change the count
     * through ChangeCountUtils and then reprice.
     */
    private void addAndMinusClick() {
        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(goods.getSpecType())) {
                    presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                } else {
                    double count = ChangeCountUtils.minus(goods);
                    StringUtil.setQtyText(tv_count, goods.getMeasureFlag(), count);
                    setItemView();
                    setPromotionPrice(goods);
                }
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("2".equals(goods.getSpecType())) {
                    presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                } else {
                    double count = ChangeCountUtils.add(goods, Act_GoodsDetailNew.this);
                    // A result of zero or less leaves the count text and visibility unchanged, yet
                    // the price is still recomputed.
                    if (count > 0) {
                        StringUtil.setQtyText(tv_count, goods.getMeasureFlag(), count);
                        setItemView();
                    }
                    setPromotionPrice(goods);
                }
            }
        });

    }


    /**
     * Chooses the unit price from the quantity and the promotion limits; each setPriceText call
     * overwrites the previous one, so the last call wins. The base price is written first, ZK
     * replaces it with the promotion price, and then the SD/FS and seckill limits may replace it
     * again.
     */
    private void setPromotionPrice(Goods promotionGoods) {
        final double realNumber = promotionGoods.getRealQty();
        setPriceText(promotionGoods.getPrice());

        if ("ZK".equals(promotionGoods.getPromotionType())) {
            setPriceText(promotionGoods.getPromotionPrice());
        }

        // A day-limit (SD) or first-order (FS) limit counts only for those promotion types, and
        // the seckill limit only when isMS is 1; otherwise each limit is 0 and its branch is
        // skipped.
        double sdLimitQty = ("SD".equals(promotionGoods.getPromotionType()) || "FS".equals(promotionGoods.getPromotionType())) ? promotionGoods.getLimitedQty() : 0;
        final double msLimitQty = (1 == promotionGoods.getIsMS()) ? promotionGoods.getMsQty() : 0;

        // With both limits, seckill is the first tier. Example: SD limit 10, seckill limit 5;
        // quantity 3 gets the seckill price, 7 the SD price and 12 the base price. If the SD limit
        // is not above the seckill limit, the SD price is never used.
        if (sdLimitQty > 0 && msLimitQty > 0) {
            if (sdLimitQty <= msLimitQty) {
                if (realNumber <= msLimitQty) {
                    setPriceText(promotionGoods.getMsPrice());
                } else {
                    setPriceText(promotionGoods.getPrice());
                }
            }

            if (sdLimitQty > msLimitQty) {
                if (realNumber <= msLimitQty) {
                    setPriceText(promotionGoods.getMsPrice());
                } else if (realNumber > msLimitQty && realNumber <= sdLimitQty) {
                    setPriceText(promotionGoods.getSdPrice());
                } else {
                    setPriceText(promotionGoods.getPrice());
                }
            }

        } else if (sdLimitQty > 0 && 0 == msLimitQty) {
            // Only the SD/FS limit is set: up to the limit the SD price applies, beyond it the
            // base price. Example: limit 5 and quantity 6 shows the base price.
            if (realNumber <= sdLimitQty) {
                setPriceText(promotionGoods.getSdPrice());
            } else {
                setPriceText(promotionGoods.getPrice());
            }
        } else if (msLimitQty > 0 && 0 == sdLimitQty) {
            // Only the seckill limit is set: quantities up to it get the seckill price, above it
            // the base price.
            if (realNumber <= msLimitQty) {
                setPriceText(promotionGoods.getMsPrice());
            } else {
                setPriceText(promotionGoods.getPrice());
            }
        }
    }


    /**
     * Applies the presenter's collect result to the icon, to collectState and to the shared
     * collected-item list. State 0 means not collected and 1 means collected; any other state and
     * a null goods change nothing.
     */
    @Override
    public void collect(int state) {
        if (goods != null) {
            List<String> collectItemNo = Constant.getCollectItemNo();
            if (state == 0) {
                collectState = 1;
                iv_collect.setImageDrawable(noCollectDrawable);
                // Removes every copy of the item number; stepping i back re-checks the slot that
                // the next element shifted into.
                for (int i = 0; i < collectItemNo.size(); i++) {
                    if (goods.getItemNo().equals(collectItemNo.get(i))) {
                        collectItemNo.remove(i);
                        i--;
                    }
                }
            } else if (state == 1) {
                collectState = 0;
                iv_collect.setImageDrawable(collectDrawable);
                // Adds the item number without checking for a duplicate; initData removes an
                // existing copy before calling here.
                collectItemNo.add(goods.getItemNo());
            }
        }
    }

    /**
     * Opens the multi-size picker with this activity as its finish callback, which brings control
     * back to onFinish.
     */
    @Override
    public void showGoodsDialog(List<Goods> goodsList, String clickType) {
        new Dialog_Goods(this, this, goodsList, clickType).showDialog();
    }

    /**
     * After the multi-size picker closes, multi-spec goods have their combined count set by the
     * presenter before the count and the total are redrawn.
     */
    @Override
    public void onFinish() {
        if ("2".equals(goods.getSpecType())) {
            presenter.setMoreSiseGoodsBuyCount(goods);
        }
        StringUtil.setQtyText(tv_count, goods.getMeasureFlag(), goods.getRealQty());
        // This total uses the goods' base price and does not run setPromotionPrice.
        tv_countPrice.setText("￥" + StringUtil.getIntOrDoubleString(MathUtil.getDouble2(goods.getPrice() * goods.getRealQty())));

    }


    /**
     * Sends one request to the URL on an AsyncTask thread and hands its HTTP status code to
     * onPostExecute on the main thread. An empty URL skips the request.
     */
    private void checkWebViewUrl(final WebView webView, String url) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        new AsyncTask<String, Void, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {
                // Stays -1 when opening the connection or reading the status throws, so
                // onPostExecute always gets an integer.
                int iResult = -1;
                try {
                    URL objUrl = new URL(params[0]);
                    HttpURLConnection con = (HttpURLConnection) objUrl.openConnection();
                    iResult = con.getResponseCode();
                    con.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return iResult;
            }

            @Override
            protected void onPostExecute(Integer s) {
                switch (s) {
                    case 200:

                        break;
                    case 404:
                        break;
                    case 500:
                        break;
                    case -1:
                        break;
                    default:
                }
            }

        }.execute(url);

    }

    /**
     * Sets the web view's encoding, cache mode and transparent background, and loads
     * goodsDetailUrl. It relies on initData having set that URL first.
     */
    private void setWebView() {
        wv_goodsDetail.getSettings().setDefaultTextEncodingName("utf-8");
        wv_goodsDetail.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Fully transparent background, so the page area shows the list's background while content
        // loads.
        wv_goodsDetail.setBackgroundColor(Color.argb(0, 0, 0, 0));
        wv_goodsDetail.setPlayFinish(new MyWebView.PlayFinish() {
            @Override
            public void onPlayFinish() {
            }
        });

        wv_goodsDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The web view is made visible only once loading reaches 100 percent.
                if (newProgress == 100) {
                    wv_goodsDetail.setVisibility(View.VISIBLE);
                }
            }
        });

        wv_goodsDetail.loadUrl(goodsDetailUrl);

    }


    /**
     * Scrolls a RecyclerView so that the row at position comes into view, in one of three ways,
     * using the first and last visible children for bounds.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // A target above the first visible row uses smoothScrollToPosition.
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // A target that is visible is scrolled by its child's top offset, which brings it to
            // the top edge. Example: first visible 3 and target 5 gives child index 2, scrolled by
            // its top.
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // A target below the last visible row also uses smoothScrollToPosition, and the target
            // and a flag are stored in mToPosition and mShouldScroll.
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
