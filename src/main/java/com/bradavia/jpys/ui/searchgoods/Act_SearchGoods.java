/*
 * Runs a goods search screen where the user starts a search by typing and pressing search, tapping
 * a hot or history keyword, or scanning a code. Every search goes through
 * presenter.supplierItemSearch with the searchType taken from the launching intent. Results return
 * through setGoodsMap as a map from supplier to goods. That map is flattened into SearchGoods
 * rows, and each row holds a nested RecyclerView of goods cards with add, minus and typed-quantity
 * controls. The keyword field is shared by all the entry points and stops the search button from
 * repeating the last search. init must run initView before the adapter setup and the keyword
 * display, because those use the views it looks up.
 */
package com.bradavia.jpys.ui.searchgoods;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.HistoryKeyword;
import com.bradavia.jpys.bean.SearchGoods;
import com.bradavia.jpys.bean.Supplier;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.UpdataCart;
import com.bradavia.jpys.dialog.Dialog_Goods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.bdgoodsdetail.Act_BDGoodsDetail;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.system.GlideCircleTransform;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.WindowUtil;
import com.bradavia.jpys.view.FlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.litepal.crud.DataSupport;

/**
 * Screen for the search view; the presenter drives it through showLoding, hideLoading, setGoodsMap
 * and showGoodsDialog, and Dialog_Goods is given this object as its listener.
 */
public class Act_SearchGoods extends BaseMvpActivity<ISearchGoodsView, SearchGoodsPresenter> implements ISearchGoodsView, Dialog_Goods.ISelectMoreSizeGoods {
    private EditText et_goods;
    private LinearLayout ll_hotKeyword;
    private LinearLayout ll_historyKeyword;
    private RecyclerView rcv_hotKeyword;
    private RecyclerView rcv_goods;
    private FlowLayout flowLayout;
    private TextView tv_money;
    private TextView tv_count;
    private BaseRecyclerAdapter<String> hotKeywordAdapter;
    private BaseRecyclerAdapter<SearchGoods> searchGoodsAdapter;
    /**
     * Filled once by getHotKeywords with the non-empty configured hot words, at most six; calling
     * it again would append duplicates.
     */
    private List<String> hotKeywords = new ArrayList<>();
    private ImageView iv_delete;
    /**
     * The search button compares against this value and skips the search when the text is
     * unchanged; clearing the text box resets it to empty.
     */
    private String keyword = "";     //当前搜索关键字
    /**
     * onActivityResult matches the scanner's result against this code; results with other request
     * codes are ignored there.
     */
    private final int REQUEST_CODE = 102;//扫码请求标志
    /**
     * Read from the intent in init and passed unchanged to every supplierItemSearch call.
     */
    private int searchType = 0;
    //搜索的商品列表
    private List<SearchGoods> searchGoodsList = new ArrayList<>();

    @Override
    public SearchGoodsPresenter initPresenter() {
        return new SearchGoodsPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_searchgoods;
    }

    @Override
    protected void init(Bundle savedInstance) {
        // The launching intent must carry a Bundle extra named "bundle"; getBundleExtra returns
        // null without it, and getInt would then throw.
        searchType = getIntent().getBundleExtra("bundle").getInt("searchType");
        // Hot words are collected before showHotKeyword reads them, and initView runs before the
        // adapter setup because it assigns rcv_goods, rcv_hotKeyword and flowLayout.
        getHotKeywords();
        initView();
        initRcyGoods();
        initRcvHotKeywrod(rcv_hotKeyword);
        showHotKeyword();
        showHistoryKeyword();
    }

    private void initView() {
        setTitle("商品搜索");
        initTopRightImg(R.mipmap.code);
        // The scan icon first checks camera permission. If it is missing, the tap only requests it
        // (request code 1) and does not open the scanner, so the user must tap again once
        // permission is granted.
        setTopRightImgClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ContextCompat.checkSelfPermission(Act_SearchGoods.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Act_SearchGoods.this, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    Intent intent = new Intent(Act_SearchGoods.this, CaptureActivity.class);
                    // The scanner's outcome comes back in onActivityResult under REQUEST_CODE.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        et_goods = findViewById(R.id.et_goods);
        ll_hotKeyword = findViewById(R.id.ll_hotKeyword);
        ll_historyKeyword = findViewById(R.id.ll_historyKeyword);
        flowLayout = findViewById(R.id.flowLayout_historyKeyword);
        tv_money = findViewById(R.id.tv_money);
        tv_count = findViewById(R.id.tv_count);
        rcv_hotKeyword = findViewById(R.id.rcv_hotKeyword);
        rcv_goods = findViewById(R.id.rcv_goods);
        iv_delete = findViewById(R.id.iv_delete);
        // Clearing the text goes through afterTextChanged, which also restores the keyword panels
        // and hides the results.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_goods.setText("");
            }
        });
        et_goods.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the box brings the keyword panels back, hides the results and forgets
                // the keyword, so searching the same word again shows them. Typing text starts no
                // search; that needs the search button.
                if (StringUtil.isEmpty(editable.toString())) {
                    keyword = "";
                    ll_hotKeyword.setVisibility(View.VISIBLE);
                    ll_historyKeyword.setVisibility(View.VISIBLE);
                    rcv_goods.setVisibility(View.GONE);
                    bHideNofindLoading();
                }
            }
        });
    }

    /**
     * Reads hot words 1 to 6 from the common setting in that order and skips empty ones. For
     * example, if only words 2 and 5 are set, the list becomes [word2, word5].
     */
    private void getHotKeywords() {
        if (!StringUtil.isEmpty(Constant.getCommonSetting().getSearchHotWord1())) {
            hotKeywords.add(Constant.getCommonSetting().getSearchHotWord1());
        }
        if (!StringUtil.isEmpty(Constant.getCommonSetting().getSearchHotWord2())) {
            hotKeywords.add(Constant.getCommonSetting().getSearchHotWord2());
        }
        if (!StringUtil.isEmpty(Constant.getCommonSetting().getSearchHotWord3())) {
            hotKeywords.add(Constant.getCommonSetting().getSearchHotWord3());
        }
        if (!StringUtil.isEmpty(Constant.getCommonSetting().getSearchHotWord4())) {
            hotKeywords.add(Constant.getCommonSetting().getSearchHotWord4());
        }
        if (!StringUtil.isEmpty(Constant.getCommonSetting().getSearchHotWord5())) {
            hotKeywords.add(Constant.getCommonSetting().getSearchHotWord5());
        }
        if (!StringUtil.isEmpty(Constant.getCommonSetting().getSearchHotWord6())) {
            hotKeywords.add(Constant.getCommonSetting().getSearchHotWord6());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent or null extras, as when the scanner closes without a result, returns
        // silently without searching.
        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            //扫码结果：1 成功，2 失败
            if (bundle.getInt("result_type") == 1) {
                // A successful scan becomes the keyword and is put in the box; setting non-empty
                // text does not trigger the reset branch of the text watcher.
                String result = bundle.getString("result_string");
                if (!StringUtil.isEmpty(result)) {
                    Log.e("fsx", result + "   result");
                    this.keyword = result;
                    et_goods.setText(keyword);
                    // There is no comparison with the previous keyword here, so scanning the same
                    // code twice searches twice. The last argument is true only on this path.
                    presenter.supplierItemSearch(keyword, true, searchType, true);
                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(Act_SearchGoods.this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 初始化商品适配器
     */
    private void initRcyGoods() {
        // Outer list: each row is one supplier group from setGoodsMap.
        RecyManager.setBase(this, rcv_goods, 2);
        searchGoodsAdapter = new BaseRecyclerAdapter<SearchGoods>(this, R.layout.item_search_goods) {

            @Override
            public void convert(BaseRecyclerHolder holder, final SearchGoods searchGoods, int position, boolean isScrolling) {
                // Own-purchase rows always get the fixed circle icon. Supplier rows load the logo
                // from the configured picture base plus the supplier image path, cropped into a
                // circle, and fall back to the circle icon when the URL is empty or the load
                // fails.
                if (searchGoods.getIsSupplier() == 0) {
                    //自采
                    holder.setImageResource(R.id.iv_head, R.mipmap.circle);
                } else {//是供应商
                    if (!TextUtils.isEmpty(searchGoods.getPicUrl())) {
                        final ImageView imageView = (ImageView) holder.getView(R.id.iv_head);
                        String url = Constant.getCommonSetting().getPicUrl() + "/upload/images/supplier/" + searchGoods.getPicUrl();
                        Glide.with(activity).load(url).transform(new CenterCrop(Act_SearchGoods.this), new GlideCircleTransform(Act_SearchGoods.this)).error(R.mipmap.circle).into(imageView);
                    } else {
                        holder.setImageResource(R.id.iv_head, R.mipmap.circle);
                    }
                }
                holder.setText(R.id.tv_supplierName, searchGoods.getSupcustName());
                // Own-purchase groups use the vertical renderer with spec, stock, return and
                // replenishing handling; supplier groups use the horizontal renderer.
                if (searchGoods.getIsSupplier() == 0) {
                    //自采
                    setItemRcySearchGoods(holder, searchGoods.getGoodsList());
                } else {
                    setItemSupplierRcySearchGoods(holder, searchGoods.getGoodsList());
                }
            }
        };
        rcv_goods.setAdapter(searchGoodsAdapter);
    }


    /**
     * Renders one supplier's goods as a horizontal list. Each bind of the outer row creates a new
     * adapter wrapped in a 200 ms alpha animation that runs on every bind, not only the first.
     */
    private void setItemSupplierRcySearchGoods(BaseRecyclerHolder holder, final List<Goods> goodsList) {
        RecyclerView rcv_searchGoods = (RecyclerView) holder.getView(R.id.rcy_searchGoods);
        RecyManager.setHorizontalBase(this,rcv_searchGoods,2);
        BaseRecyclerAdapter<Goods> adapter = new BaseRecyclerAdapter<Goods>(Act_SearchGoods.this,R.layout.adapter_goods) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Goods goods, int position, boolean isScrolling) {
                    LinearLayout mLayout = (LinearLayout) holder.getView(R.id.ll_adapterGoods);
                LinearLayout.LayoutParams layoutParams;
                // With two or more goods, each card is two thirds of the screen width minus 40 px,
                // so the next card peeks in. Integer division comes first: on a 1080 px screen,
                // 1080 / 3 = 360, times 2 is 720, minus 40 gives 680. A single card fills the
                // width.
                if (goodsList.size() > 1) {
                    layoutParams = new LinearLayout.LayoutParams(WindowUtil.getScreenWidth(Act_SearchGoods.this) / 3 * 2 - 40, LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                layoutParams.setMargins(0, 0, 10, 10);
                mLayout.setLayoutParams(layoutParams);
                ImageView iv_goodsPic = (ImageView) holder.getView(R.id.iv_goodsPic);
                RelativeLayout rl_changeGoodsNo = (RelativeLayout) holder.getView(R.id.rl_changeGoodsNo);
                String picUrl = goods.getPicUrl();
                // picUrl may list several names separated by commas; only the first is used, so
                // "a.jpg,b.jpg" becomes "a.jpg".
                if (!StringUtil.isEmpty(picUrl) && picUrl.contains(",")) {
                    picUrl = picUrl.split(",")[0];
                }
                String pic = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdSupplierItem/" + goods.getItemNo() + "/" + picUrl;
                Glide.with(Act_SearchGoods.this).load(pic).error(R.mipmap.default_picture).into(iv_goodsPic);
                iv_goodsPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick(goods);
                    }
                });
                rl_changeGoodsNo.setOnClickListener(null);
                holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ChangeCountUtils.minus returns the new count; the count text is
                        // rewritten, then setItemView decides whether the minus button and count
                        // stay visible.
                        double count = ChangeCountUtils.minus(goods);
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), count);
                        setItemView(holder,goods);
                    }
                });
                holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goods.getRealQty();
                        double count = ChangeCountUtils.add(goods, Act_SearchGoods.this);
                        // The count text and controls are refreshed only when add returns a
                        // positive count; otherwise the row is left as it was.
                        if (count > 0) {
                            StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), count);
                            setItemView(holder,goods);
                        }
                    }
                });
                // Called by the quantity dialog after it accepts a count, so the row shows the new
                // number and the matching controls.
                Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    @Override
                    public void onChange(double buyCount) {
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), buyCount);
                        setItemView(holder, goods);
                    }
                };
                holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //输入购买数量弹出框
                        Dialog_InputBuyCount dialog_inputBuyCount = new Dialog_InputBuyCount(goods, Act_SearchGoods.this.activity, mChangeGoodsInterface);
                        dialog_inputBuyCount.showDialog();
                    }
                });
                holder.setText(R.id.tv_goodsName, goods.getItemName());
                holder.setText(R.id.tv_itemSize, goods.getItemSize());
                //设置起订量
                if ("1".equals(goods.getMeasureFlag())) {
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.getDouble2(goods.getMinSupplyQty()));
                } else {
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.doubleToInt(goods.getMinSupplyQty()));
                }
                TextView tv_stocktype = (TextView) holder.getView(R.id.tv_stocktype);
                // The label is set to GONE before the branches, and the branches only change text
                // and colour, so in this supplier list the stock type label stays hidden.
                tv_stocktype.setVisibility(View.GONE);
                if (goods.getStockType().equals("0")) {
                    tv_stocktype.setText("常温");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_SearchGoods.this, R.color.normal));
                } else if (goods.getStockType().equals("1")) {
                    tv_stocktype.setText("冷藏");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_SearchGoods.this, R.color.lengcang));
                } else if (goods.getStockType().equals("2")) {
                    tv_stocktype.setText("冷冻");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_SearchGoods.this, R.color.lengdong));
                } else if (goods.getStockType().equals("3")) {
                    tv_stocktype.setText("生鲜");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_SearchGoods.this, R.color.fresh));
                } else {
                    tv_stocktype.setVisibility(View.GONE);
                }
                // The price shows as ¥price, or ¥price/unit when a unit exists, with no space
                // after the sign, unlike setPriceText.
                String unit = goods.getUnit();
                if (TextUtils.isEmpty(unit)){
                    holder.setText(R.id.tv_price, "¥" + goods.getPrice());
                }else {
                    holder.setText(R.id.tv_price, "¥" + goods.getPrice() + "/" + unit);
                }
                // setItemView runs before the count text is written so that visibility matches the
                // goods' current real quantity.
                setItemView(holder,goods);
                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), goods.getRealQty());
                StringUtil.setProduction(holder,goods);
            }
        };
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(adapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(200);
        rcv_searchGoods.setAdapter(animationAdapter);
        adapter.setData(goodsList);
    }

    /**
     * Opens the generic detail screen with goodsType 1; the own-purchase list passes 0 instead.
     */
    private void itemClick(Goods goods) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", goods);
        bundle.putInt("goodsType", 1);
        openActivity(Act_GoodsDetailNew.class, bundle);
    }

    /**
     * Renders the own-purchase goods as a vertical list of full-width cards, with one new adapter
     * per outer bind.
     */
    private void setItemRcySearchGoods(BaseRecyclerHolder holder, final List<Goods> goodsList) {
        RecyclerView rcy_searchGoods = (RecyclerView) holder.getView(R.id.rcy_searchGoods);
        RecyManager.setBase(this, rcy_searchGoods, 2);
        BaseRecyclerAdapter<Goods> goodsAdapter = new BaseRecyclerAdapter<Goods>(this, R.layout.adapter_goods) {
            @Override
            public void convert(final BaseRecyclerHolder holder, final Goods goods, int position, boolean isScrolling) {
                LinearLayout mLayout = (LinearLayout) holder.getView(R.id.ll_adapterGoods);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, 0, 10, 10);
                mLayout.setLayoutParams(layoutParams);
                ImageView iv_goodsPic = (ImageView) holder.getView(R.id.iv_goodsPic);
                String picUrl = goods.getPicUrl();
                if (!StringUtil.isEmpty(picUrl) && picUrl.contains(",")) {
                    picUrl = picUrl.split(",")[0];
                }
                String pic = "";
                // The image folder depends on promotionType: "BD" goods load from the bind-item
                // folder and all others from the item info folder, both under the goods' item
                // number.
                if ("BD".equals(goods.getPromotionType())) {
                    pic = Constant.getCommonSetting().getPicUrl() + "/upload/images/spBindItemMaster/" + goods.getItemNo() + "/" + picUrl;
                } else {
                    pic = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" + goods.getItemNo() + "/" + picUrl;
                }
                Glide.with(Act_SearchGoods.this).load(pic).error(R.mipmap.default_picture).into(iv_goodsPic);
                iv_goodsPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods", goods);
                        bundle.putInt("goodsType", 0);
                        // The same "BD" split picks the detail screen: Act_BDGoodsDetail for "BD",
                        // Act_GoodsDetailNew otherwise.
                        if ("BD".equals(goods.getPromotionType())) {
                            openActivity(Act_BDGoodsDetail.class, bundle);
                        } else {
                            openActivity(Act_GoodsDetailNew.class, bundle);
                        }
                    }
                });
                holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For specType "2", the quantity controls never change the count here;
                        // they ask the presenter to look the item up by number and name, and the
                        // size choice returns through showGoodsDialog.
                        if ("2".equals(goods.getSpecType())) {
                            presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                        } else {
                            double count = ChangeCountUtils.minus(goods);
                            StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), count);
                            setItemView(holder, goods);
                        }
                        // On minus, the promotion price is refreshed on both branches; on add, it
                        // is refreshed only when the count is changed directly.
                        StringUtil.setPromotionPrice(holder,goods);
                    }
                });
                holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("2".equals(goods.getSpecType())) {
                            presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                        } else {
                            goods.getRealQty();
                            double count = ChangeCountUtils.add(goods, Act_SearchGoods.this);
                            if (count > 0) {
                                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), count);
                                setItemView(holder, goods);
                            }
                            StringUtil.setPromotionPrice(holder,goods);
                        }
                    }
                });
                Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    @Override
                    public void onChange(double buyCount) {
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), buyCount);
                        setItemView(holder, goods);
                        // Refreshes the promotion price too, since a typed quantity can change
                        // which promotion tier applies.
                        StringUtil.setPromotionPrice(holder,goods);
                    }
                };
                holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(goods.getSpecType())) {
                            presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                        } else {
                            //输入购买数量弹出框
                            Dialog_InputBuyCount dialog_inputBuyCount = new Dialog_InputBuyCount(goods, Act_SearchGoods.this.activity, mChangeGoodsInterface);
                            dialog_inputBuyCount.showDialog();
                        }
                    }
                });
                holder.setText(R.id.tv_goodsName, goods.getItemName());
                // This first VISIBLE is overridden below: enReturnGoods "0" shows the return icon
                // and any other value hides it.
                holder.setViewVisible(R.id.iv_returnGoods, View.VISIBLE);
                holder.setText(R.id.tv_itemSize, goods.getItemSize());
                //设置起订量
                if ("1".equals(goods.getMeasureFlag())) {
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.getDouble2(goods.getMinSupplyQty()));
                } else {
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.doubleToInt(goods.getMinSupplyQty()));
                }
                StringUtil.setProduction(holder,goods);
                if ("0".equals(goods.getEnReturnGoods())) {
                    holder.setViewVisible(R.id.iv_returnGoods, View.VISIBLE);
                } else {
                    holder.setViewVisible(R.id.iv_returnGoods, View.GONE);
                }
                TextView tv_stocktype = (TextView) holder.getView(R.id.tv_stocktype);
                // Unlike the supplier list, the label is shown for stock types "0" to "3"; any
                // other value hides it.
                tv_stocktype.setVisibility(View.VISIBLE);
                if (goods.getStockType().equals("0")) {
                    tv_stocktype.setText("常温");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_SearchGoods.this, R.color.normal));
                } else if (goods.getStockType().equals("1")) {
                    tv_stocktype.setText("冷藏");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_SearchGoods.this, R.color.lengcang));
                } else if (goods.getStockType().equals("2")) {
                    tv_stocktype.setText("冷冻");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_SearchGoods.this, R.color.lengdong));
                } else if (goods.getStockType().equals("3")) {
                    tv_stocktype.setText("生鲜");
                    tv_stocktype.setTextColor(ContextCompat.getColor(Act_SearchGoods.this, R.color.fresh));
                } else {
                    tv_stocktype.setVisibility(View.GONE);
                }
                setPriceText(holder, goods, goods.getUnit(), goods.getPrice());
                StringUtil.setPromotion(holder, goods);   //设置满折销售档次
                StringUtil.setPromotionPrice(holder, goods);
                // For specType "2", the presenter sets the buy count before setItemView and the
                // count text read goods.getRealQty().
                if ("2".equals(goods.getSpecType())) {
                    presenter.setMoreSiseGoodsBuyCount(goods);
                }
                setItemView(holder, goods);
                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), goods.getRealQty());
                // The card shows the replenishing label instead of quantity controls when
                // fillState is "1", stock is zero or less, or stock is below the minimum order.
                // For example, stock 3 with a minimum of 5 shows replenishing.
                if ("1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty()) {
                    holder.getView(R.id.tv_replenishing).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_replenishing).setVisibility(View.GONE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.VISIBLE);
                }
            }
        };
        rcy_searchGoods.setAdapter(goodsAdapter);
        goodsAdapter.setData(goodsList);
    }

    /**
     * Toggles the quantity controls from the real quantity. With a positive count, minus and count
     * show and the minimum label hides. At zero, they hide and the minimum label shows only when
     * the minimum exceeds 1: a minimum of 6 shows it, a minimum of 1 does not.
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
     * 初始化热门搜索关键字
     */
    private void initRcvHotKeywrod(RecyclerView rcv_hotKeyword) {
        RecyManager.setGridBase(this, rcv_hotKeyword, 20, 3);
        hotKeywordAdapter = new BaseRecyclerAdapter<String>(this, R.layout.adapter_hotkeyword) {
            @Override
            public void convert(BaseRecyclerHolder holder, final String keyword, int position, boolean isScrolling) {
                TextView hotkeyword = (TextView) holder.getView(R.id.tv_hotKeyword);
                hotkeyword.setText(keyword);
                hotkeyword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Searches first, then fills the box and stores the word, so pressing
                        // search right after with the same text does not repeat the request.
                        presenter.supplierItemSearch(keyword, false, searchType, false);
                        et_goods.setText(keyword);
                        Act_SearchGoods.this.keyword = keyword;
                    }
                });
            }
        };
        rcv_hotKeyword.setAdapter(hotKeywordAdapter);
    }

    public void onClick(View view) {
        // Dispatches taps by view id for the cart, search and clear-history views.
        switch (view.getId()) {
            case R.id.iv_cart:  //跳转到购物车
                openActivity(MainAct.class, null);
                // Relies on MainAct.instance being set, and selects tab index 3 right after the
                // openActivity call.
                MainAct.instance.setTabSelection(3);
                break;
            case R.id.tv_search:
                String newKeyword = et_goods.getText().toString().trim();
                // Skips empty text and a repeat of the last keyword. Searching "milk" twice in a
                // row sends one request, but clearing the box first resets keyword so the second
                // search goes through.
                if (!StringUtil.isEmpty(newKeyword) && !newKeyword.equals(keyword)) {
                    keyword = newKeyword;
                    presenter.supplierItemSearch(keyword, true, searchType, false);
                }
                break;
            case R.id.tv_deleteHistory:  //清空历史搜索记录
                // Deletes every stored history row, then rebuilds the history panel, which hides
                // itself when nothing is left.
                DataSupport.deleteAll(HistoryKeyword.class);
                showHistoryKeyword();
                break;
        }
    }

    @Override
    public void showLoding() {
        // Passes false and the "searching" message to the base loading display; hideLoading closes
        // it.
        bShowLoading(false, "正在搜索...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void onFinish() {
    }

    /**
     * 显示热门搜索
     */
    private void showHotKeyword() {
        // The panel is made visible only when there are hot words; with none, its visibility is
        // left as it is.
        if (!ArrayUtil.isEmpty(hotKeywords)) {
            ll_hotKeyword.setVisibility(View.VISIBLE);
            hotKeywordAdapter.setData(hotKeywords);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen stops, UpdataCart.updata is called with this activity, so
        // quantities changed here are handed on when leaving.
        UpdataCart.updata(this);
    }

    /**
     * 显示历史搜索
     */

    public void showHistoryKeyword() {
        // Existing chips are removed first so repeated calls do not stack duplicates.
        flowLayout.removeAllViews();
        final List<HistoryKeyword> list = DataSupport.findAll(HistoryKeyword.class);
        if (!ArrayUtil.isEmpty(list)) {
            ll_historyKeyword.setVisibility(View.VISIBLE);
            // Walks the rows from last to first, so chips appear in the reverse of findAll's
            // order. The i < list.size() check always holds inside this loop.
            for (int i = list.size() - 1; i >= 0 && i < list.size(); i--) {
                final HistoryKeyword historyKeyword = list.get(i);
                TextView tv_history = (TextView) LayoutInflater.from(this).inflate(R.layout.item_history, null);
                tv_history.setText(historyKeyword.getHistoryKeyword());
                tv_history.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String keyWord = historyKeyword.getHistoryKeyword();
                        // The box and the stored keyword get the trimmed text, but the search
                        // request is sent with the untrimmed stored word.
                        et_goods.setText(keyWord.trim());
                        presenter.supplierItemSearch(keyWord, true, searchType, false);
                        keyword = keyWord.trim();
                    }
                });
                flowLayout.addView(tv_history);
            }
        } else {
            ll_historyKeyword.setVisibility(View.GONE);
        }
    }

    @Override
    public void showGoodsDialog(List<Goods> goodsList, String specName) {
        // This activity is both the context and the listener that receives the size chosen in the
        // dialog.
        Dialog_Goods dialog_goods = new Dialog_Goods(this, this, goodsList, specName);
        dialog_goods.showDialog();
    }


    /**
     * Writes the price as "¥ price", adding "/unit" when a unit exists, with a space after the
     * sign; the own-purchase list uses this format.
     */
    private void setPriceText(BaseRecyclerHolder holder, Goods goods, String unit, double price) {
        if (!TextUtils.isEmpty(unit)) {
            ((TextView) holder.getView(R.id.tv_price)).setText("¥ " + price + "/" + unit);
        } else {
            ((TextView) holder.getView(R.id.tv_price)).setText("¥ " + price);
        }
    }

    /**
     * 设置搜索到的商品
     */
    @Override
    public void setGoodsMap(Map<Supplier, List<Goods>> goodsListMap) {
        // Any result, even an empty one, hides both keyword panels; they come back only when the
        // text box is cleared.
        searchGoodsList.clear();
        ll_historyKeyword.setVisibility(View.GONE);
        ll_hotKeyword.setVisibility(View.GONE);
        //自采商品列表
        SearchGoods bdSearchGoods = null;
        if (goodsListMap != null && goodsListMap.size() > 0) {
            Iterator iter = goodsListMap.keySet().iterator();
            while (iter.hasNext()) {
                SearchGoods searchGoods = new SearchGoods();
                Supplier supplier = (Supplier) iter.next();
                List<Goods> goodsList = goodsListMap.get(supplier);
                // Supplier goods go through MatchGoods.setBuyCount keyed by the first item's
                // supcustNo, so each supplier's list must contain at least one item or get(0)
                // throws.
                if (supplier.getIsSupplier() == 1) {
                    goodsList = MatchGoods.setBuyCount(goodsList.get(0).getSupcustNo(), goodsList);
                }
                searchGoods.setGoodsList(goodsList);
                searchGoods.setIsSupplier(supplier.getIsSupplier());
                searchGoods.setSupcustName(supplier.getSupplierName());
                searchGoods.setPicUrl(supplier.getPicUrl());
                // Only one own-purchase group is kept, so if several keys have isSupplier 0 the
                // last one iterated wins. It is appended after all suppliers: {A(1), own(0), B(1)}
                // becomes [A, B, own].
                if (searchGoods.getIsSupplier() == 0) {
                    bdSearchGoods = searchGoods;
                } else {
                    searchGoodsList.add(searchGoods);
                }
            }
            if (bdSearchGoods != null)
                searchGoodsList.add(bdSearchGoods);
            searchGoodsAdapter.setData(searchGoodsList);
            rcv_goods.setVisibility(View.VISIBLE);
            bHideNofindLoading();
        } else {
            // A null or empty map shows the no-find state instead of results.
            bShowNoFind(null);
        }
    }
}
