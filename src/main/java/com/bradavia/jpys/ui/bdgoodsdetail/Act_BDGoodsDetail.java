/*
 * Shows a bundle item taken from the Goods in the intent's "bundle" extra: picture banner, prices,
 * activity dates and the goods inside the bundle, and lets the user change how many go into the
 * cart. init reads and shows the fixed data once. onStart reloads the buy count matched by
 * sourceNo and redraws it, so each return to the screen shows the current quantity. The minus, add
 * and count controls go through ChangeCountUtils or Dialog_InputBuyCount, and each is followed by
 * setCount.
 */
package com.bradavia.jpys.ui.bdgoodsdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.base.BasePresenter;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.bigpicture.Act_BigPicture;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合（捆绑）商品详情：图片、名称、组合价、活动时间与组合内的商品，加减或输入购买数量进购物车。
 * 从列表打开，bundle 中 goods 为组合商品。
 */
public class Act_BDGoodsDetail extends BaseMvpActivity<Object, BasePresenter<Object>> implements View.OnClickListener {

    /**
     * Shared by every control; its realQty is the buy count that setCount shows.
     */
    private Goods goods;
    /**
     * Kept in the same order as the banner images, so a banner position indexes the full-size URL
     * directly.
     */
    private final List<String> picUrlList = new ArrayList<>();
    private ImageView iv_minus;
    private TextView tv_count;
    private TextView tv_countPrice;

    @Override
    public BasePresenter<Object> initPresenter() {
        // This screen runs without a presenter.
        return null;
    }

    @Override
    protected int initViewId() {
        return R.layout.act_bdgoodsdetail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("组合商品详情");
        // Needs a bundle extra that holds a Goods under the key goods.
        goods = (Goods) getIntent().getBundleExtra("bundle").getSerializable("goods");
        iv_minus = (ImageView) findViewById(R.id.iv_minus);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_countPrice = (TextView) findViewById(R.id.tv_countPrice);
        iv_minus.setOnClickListener(this);
        tv_count.setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.tv_toCart).setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_itemName)).setText(StringUtil.getNotNullText(goods.getItemName()));
        // An empty unit leaves the price bare; otherwise the price is followed by "/" and the
        // unit.
        String unit = StringUtil.isEmpty(goods.getUnit()) ? "" : "/" + goods.getUnit();
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + StringUtil.getIntOrDoubleString(goods.getPrice()) + unit);
        TextView tv_oldPrice = (TextView) findViewById(R.id.tv_oldPrice);
        // The struck-through original price appears only when it is higher than the bundle price;
        // otherwise the view keeps its layout visibility.
        if (goods.getOrgiPrice() > goods.getPrice()) {
            tv_oldPrice.setVisibility(View.VISIBLE);
            tv_oldPrice.setText("原价：¥" + StringUtil.getIntOrDoubleString(goods.getOrgiPrice()));
            tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        ((TextView) findViewById(R.id.tv_date)).setText("活动时间：" + StringUtil.getNotNullText(StringUtil.splitTime(goods.getStartDate()))
                + " 至 " + StringUtil.getNotNullText(StringUtil.splitTime(goods.getEndDate())));

        initBanner();
        initChildGoods();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 别的页面可能改了购物车里的数量
        MatchGoods.setBuyCount(goods.getSourceNo(), goods);
        setCount();
    }

    /**
     * 图片在 spBindItemMaster/组合编号/ 下，名称中的 -0 换成 -2（大图）；点图片看大图
     */
    private void initBanner() {
        if (!StringUtil.isEmpty(goods.getPicUrl())) {
            // Empty entries from stray commas are skipped. "a-0.jpg,,b-0.jpg" gives two URLs
            // ending in spBindItemMaster/<itemNo>/a-2.jpg and b-2.jpg; replace changes every "-0"
            // in a name, not only the last one.
            for (String pic : goods.getPicUrl().split(",")) {
                if (!StringUtil.isEmpty(pic)) {
                    picUrlList.add(Constant.getCommonSetting().getPicUrl() + "/upload/images/spBindItemMaster/"
                            + goods.getItemNo() + "/" + pic.replace("-0", "-2"));
                }
            }
        }
        Banner banner_goodsPic = (Banner) findViewById(R.id.banner_goodsPic);
        banner_goodsPic.setBannerStyle(BannerConfig.NOT_INDICATOR);
        banner_goodsPic.isAutoPlay(false);
        banner_goodsPic.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(Act_BDGoodsDetail.this, Act_BigPicture.class);
                // The banner was given picUrlList, so the clicked position maps to the same entry.
                intent.putExtra("picUrl", picUrlList.get(position));
                startActivity(intent);
            }
        });
        banner_goodsPic.setImages(picUrlList).setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // FIT_CENTER keeps the whole picture visible; a failed load shows default_picture.
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(context).load(path).error(R.mipmap.default_picture).into(imageView);
            }
        }).start();
    }

    /**
     * 组合内的商品来自 itemDetails（JSON 数组）：每件的数量 itemQty 与组合内单价 schemePrice
     */
    private void initChildGoods() {
        List<Goods> childGoods = new ArrayList<>();
        try {
            // itemDetails must hold a JSON array string. Gson reads each element as a Goods, then
            // its quantity and price are overwritten from itemQty and schemePrice.
            JSONArray array = new JSONArray(goods.getItemDetails());
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Goods child = Tools.getGson().fromJson(obj.toString(), Goods.class);
                // optDouble gives NaN when the key is missing.
                child.setRealQty(obj.optDouble("itemQty"));
                child.setPrice(obj.optDouble("schemePrice"));
                childGoods.add(child);
            }
        } catch (Exception e) {
            // 没有明细时只显示组合本身
        }
        // If parsing stopped partway, the elements read so far are still listed.
        RecyclerView rcy_childGoods = (RecyclerView) findViewById(R.id.rcy_childGoods);
        RecyManager.setBase(this, rcy_childGoods, 1);
        BaseRecyclerAdapter<Goods> adapter = new BaseRecyclerAdapter<Goods>(this, R.layout.item_bdgoods_child) {
            @Override
            public void convert(BaseRecyclerHolder holder, Goods child, int position, boolean isScrolling) {
                holder.setText(R.id.tv_childName, StringUtil.getNotNullText(child.getItemName()));
                holder.setText(R.id.tv_childQty, "×" + StringUtil.getIntOrDoubleString(child.getRealQty()));
                holder.setText(R.id.tv_childPrice, "￥" + StringUtil.getIntOrDoubleString(child.getPrice()));
            }
        };
        rcy_childGoods.setAdapter(adapter);
        adapter.setData(childGoods);
    }

    /**
     * 数量为 0 时不显示减号和数量；小计为组合价乘数量
     */
    private void setCount() {
        StringUtil.setQtyText(tv_count, goods.getMeasureFlag(), goods.getRealQty());
        // A count of zero or less hides the minus button and the count, leaving only add.
        int visibility = goods.getRealQty() > 0 ? View.VISIBLE : View.GONE;
        iv_minus.setVisibility(visibility);
        tv_count.setVisibility(visibility);
        // The subtotal is bundle price times count, passed through MathUtil.getDouble2; a price of
        // 12.5 with count 3 gives 37.5 before formatting.
        tv_countPrice.setText("￥" + StringUtil.getIntOrDoubleString(MathUtil.getDouble2(goods.getPrice() * goods.getRealQty())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_minus:
                ChangeCountUtils.minus(goods);
                setCount();
                break;
            case R.id.iv_add:
                // setCount redraws from goods, so it shows whatever count ChangeCountUtils left on
                // the object.
                ChangeCountUtils.add(goods, this);
                setCount();
                break;
            case R.id.tv_count:
                new Dialog_InputBuyCount(goods, this, new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    @Override
                    public void onChange(double count) {
                        // The count argument is ignored; setCount reads the count back from goods.
                        setCount();
                    }
                }).showDialog();
                break;
            case R.id.tv_toCart:
                // Opens the main screen, then switches it to tab 3 through its static instance,
                // which must already exist.
                openActivity(MainAct.class, null);
                MainAct.instance.setTabSelection(3);
                break;
        }
    }
}
