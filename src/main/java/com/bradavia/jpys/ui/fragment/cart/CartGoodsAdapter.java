/*
 * Renders each Goods of a shopping cart list as a row with picture, check box, quantity controls,
 * promotion tags and price, and handles selection, quantity changes, opening details and swipe
 * deletion. getView fills a reused row through setData, which also attaches the listeners, then
 * setPriceText, setPromotion and setPromotionPrice. Every price shown is written back into the
 * Goods as its current price and registered with MatchGoods, so display and stored goods change
 * together. Each selection or quantity change ends in contentView.setOrderData, and a deletion
 * goes through the presenter and rebuilds contentView.
 */
package com.bradavia.jpys.ui.fragment.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.bdgoodsdetail.Act_BDGoodsDetail;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.system.LogUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.view.SideslipDeteleManage;

import java.util.List;

import org.json.JSONObject;

public class CartGoodsAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Backing list used by index everywhere; a deletion removes from it directly, so later
     * positions shift down by one.
     */
    private List<Goods> goodses;
    private OrderView orderView;
    /**
     * Refreshed with setOrderData after each selection or quantity change and rebuilt after a
     * deletion; its orderType also selects the image folder.
     */
    private CartContentView contentView;
    private CartPresenter presenter;
    /**
     * Key of this list's entry in Constant.cartPopBeans, removed once the last goods of the list
     * is deleted.
     */
    private int tag;

    public CartGoodsAdapter(Activity activity, List<Goods> goodses, OrderView orderView, CartContentView contentView, CartPresenter presenter,int tag) {
        this.activity = activity;
        this.goodses = goodses;
        this.orderView = orderView;
        this.contentView = contentView;
        this.presenter = presenter;
        this.tag = tag;
    }

    @Override
    public int getCount() {
        // A null list shows as empty, but getItem and getView still index the list without a null
        // check.
        return goodses == null ? 0 : goodses.size();
    }

    @Override
    public Object getItem(int position) {
        return goodses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a goods across deletions.
        return position;
    }

    /**
     * Rows are reused, so every view of the holder is set or hidden again on each call; a value
     * left from the previous goods would otherwise show on this one.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Goods goods = goodses.get(position);
        // 优化 view
        Holder holder;
        // Views are looked up only when a row is first inflated; a reused row carries its Holder
        // in the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.adapter_cartgoods, null);
            holder = new Holder();
            holder.cb_checkState = (CheckBox) convertView.findViewById(R.id.cb_checkState);
            holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            holder.tv_promotion = (TextView) convertView.findViewById(R.id.tv_promotion);
            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_goodsName);
            holder.iv_returnGoods = (ImageView) convertView.findViewById(R.id.iv_returnGoods);
            holder.tv_itemSize = (TextView) convertView.findViewById(R.id.tv_itemSize);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_oldPrice = (TextView) convertView.findViewById(R.id.tv_oldPrice);
            holder.tv_stockType = (TextView) convertView.findViewById(R.id.tv_stockType);
            holder.iv_minus = (ImageView) convertView.findViewById(R.id.iv_minus);
            holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.ll_selector = (LinearLayout) convertView.findViewById(R.id.ll_selector);

            holder.tv_newMJ = (TextView) convertView.findViewById(R.id.tv_newMJ);
            holder.tv_newBG =  (TextView) convertView.findViewById(R.id.tv_newBG);
            holder.tv_newMoreSize =  (TextView) convertView.findViewById(R.id.tv_newMoreSize);
            holder.tv_newBF =  (TextView) convertView.findViewById(R.id.tv_newBF);
            holder.tv_newSZ =  (TextView) convertView.findViewById(R.id.tv_newSZ);
            holder.tv_brandPromotion =  (TextView) convertView.findViewById(R.id.tv_brandPromotion);
            holder.ll_newPromotion = (LinearLayout) convertView.findViewById(R.id.ll_newPromotion);
            holder.ll_imgRight = (LinearLayout) convertView.findViewById(R.id.ll_imgRight);
            View view = convertView;
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        setData(holder, goods, position);
        // Shows the original price first; setPromotionPrice below overwrites it when an offer
        // applies to the current quantity.
        setPriceText(holder, goods, goods.getDeliveryUnit(), goods.getOrgiPrice());
        setPromotion(holder, goods);
        setPromotionPrice(holder, goods);
        // setZKOrBDText hides tv_oldPrice for BD but then shows it again through
        // setPromotionVisibility, so it is hidden once more here.
        if ("BD".equals(goods.getPromotionType())){
            holder.tv_oldPrice.setVisibility(View.GONE);
        }
        // A new SideslipDeteleManage is made on each bind with the row, the list view from
        // orderView, this position and this adapter.
        new SideslipDeteleManage(convertView, orderView.getLv_carGoods(), position, this);
        return convertView;
    }

    /**
     * Shows one tag for each active flag (BG, MJ, BF, SZ, multi-spec) and makes ll_newPromotion
     * visible when one shows. The container is not hidden when no tag applies; it is instead
     * shrunk to 1x1 pixels, which keeps it in the layout below ll_price.
     */
    public void setPromotion(Holder holder,Goods goods){
        if (1 == goods.getIsBG()){ //买赠
            holder.tv_newBG.setVisibility(View.VISIBLE);
            holder.ll_newPromotion.setVisibility(View.VISIBLE);
        }else{
            holder.tv_newBG.setVisibility(View.GONE);
        }
        List mjGoodsList = goods.getMjGoodsList();
        if (!ArrayUtil.isEmpty(mjGoodsList) || 1 == goods.getIsMJ()){ //满减
            holder.tv_newMJ.setVisibility(View.VISIBLE);
            holder.ll_newPromotion.setVisibility(View.VISIBLE);
        }else{
            holder.tv_newMJ.setVisibility(View.GONE);
        }
        if (goods.getIsBF() == 1){//买福
            holder.tv_newBF.setVisibility(View.VISIBLE);
            holder.ll_newPromotion.setVisibility(View.VISIBLE);
        }else{
            holder.tv_newBF.setVisibility(View.GONE);
        }
        if (goods.getIsSZ() == 1){
            holder.tv_newSZ.setVisibility(View.VISIBLE);
            holder.ll_newPromotion.setVisibility(View.VISIBLE);
        }else{
            holder.tv_newSZ.setVisibility(View.GONE);
        }
        if ("2".equals(goods.getSpecType())){//是否有多规格商品
            holder.tv_newMoreSize.setVisibility(View.VISIBLE);
            holder.ll_newPromotion.setVisibility(View.VISIBLE);
        }else{
            holder.tv_newMoreSize.setVisibility(View.GONE);
        }
        if (goods.getBrandType() == 1){//品牌促销
            holder.tv_brandPromotion.setVisibility(View.GONE);
        }else{
            holder.tv_brandPromotion.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams layoutParams;
        // Height is 25 dp when multi-spec, BF, SZ, BG or a non-empty MJ list applies; isMJ alone
        // does not count here, unlike the MJ tag above.
        if ("2".equals(goods.getSpecType()) || goods.getIsBF() == 1|| goods.getIsSZ() == 1|| (mjGoodsList != null && mjGoodsList.size() > 0) || 1 == goods.getIsBG()){
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MathUtil.dip2px(activity, 25));
        }else{
            layoutParams = new RelativeLayout.LayoutParams(1,1);
            holder.ll_newPromotion.setVisibility(View.VISIBLE);
        }
        // The BELOW rule goes on the fresh LayoutParams each bind, so the container stays under
        // ll_price whichever size was chosen.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_price); // 位于价格下方
        holder.ll_newPromotion.setLayoutParams(layoutParams);
    }

    /**
     * Picks the unit price for the current quantity from up to two limited offers: an SD or FS
     * price valid up to limitedQty, and a flash price valid up to msQty when isMS is 1. Labels and
     * old price are hidden first and shown again only by the branch that applies. Example:
     * limitedQty 5, msQty 2; realQty 2 gives the flash price, realQty 3 the SD price, realQty 6
     * the original price.
     */
    public void setPromotionPrice(Holder holder, Goods goods) {
        String deliveryUnit = goods.getDeliveryUnit();
        setPromotionVisibility(holder, View.GONE);
        // The struck-through original price is set on every call, whether or not a branch below
        // makes it visible.
        holder.tv_oldPrice.setText("¥ " + goods.getOrgiPrice());
        holder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        double realQty = goods.getRealQty(); //购买数量
        double sdAmount;
        // Only SD and FS carry a quantity limit; any other type gets 0, which turns the special
        // offer off.
        if ("SD".equals(goods.getPromotionType()) || "FS".equals(goods.getPromotionType())) { // 特 SD 首 FS
            sdAmount = goods.getLimitedQty();
        } else {
            sdAmount = 0;
        }
        // A flash quantity counts only when isMS is 1; otherwise 0 turns that offer off.
        double msQty = goods.getIsMS() == 1 ? goods.getMsQty() : 0; // 秒杀数量

        if (sdAmount > 0 && msQty > 0) { // 特，秒
            // The flash limit covers the special one: up to msQty the flash price, above it the
            // original price, never the SD price; the flash label shows in both cases.
            if (sdAmount <= msQty) { // 秒杀包含限购
                if (realQty <= msQty) {
                    setPriceText(holder, goods, deliveryUnit, goods.getMsPrice());
                } else {
                    setPriceText(holder, goods, deliveryUnit, goods.getOrgiPrice());
                }
                setMSText(holder);
            }
            if (sdAmount > msQty) { // 限购包含秒杀
                // The SD label is set first; setMSText below replaces its text when the flash
                // price applies.
                setSDText(holder, goods);
                if (realQty <= msQty) { // 购买数量 <= 秒杀数量，秒杀价
                    setPriceText(holder, goods, deliveryUnit, goods.getMsPrice());
                    setMSText(holder);
                } else if (realQty > msQty && realQty <= sdAmount) { // 购买数量 > 秒杀数量，购买数量 <= 限购数量，限购价
                    setPriceText(holder, goods, deliveryUnit, goods.getSdPrice());
                } else {
                    setPriceText(holder, goods, deliveryUnit, goods.getOrgiPrice());
                }
            }
        } else if (sdAmount > 0 && msQty == 0) { // 特
            setSDText(holder, goods);
            if (realQty <= sdAmount) {
                setPriceText(holder, goods, deliveryUnit, goods.getSdPrice());
            } else {
                setPriceText(holder, goods, deliveryUnit, goods.getOrgiPrice());
            }
        } else if (msQty > 0 && sdAmount == 0) { // 秒
            setMSText(holder);
            if (realQty <= msQty) {
                setPriceText(holder, goods, deliveryUnit, goods.getMsPrice());
            } else {
                setPriceText(holder, goods, deliveryUnit, goods.getOrgiPrice());
                setZKOrBDText(holder,goods);
            }
        } else {
            setZKOrBDText(holder, goods);
        }
    }

    /**
     * BD shows the goods' own price under a combination label with the old price hidden; ZK
     * computes orgiPrice × discount, passes it through MathUtil.getDouble2, stores it as the
     * goods' price and shows it with the discount label. Example: orgiPrice 10.0 and discount 0.85
     * give 8.5 before getDouble2. Other types end with an empty label and both labels hidden.
     */
    private void setZKOrBDText(Holder holder,Goods goods){
        setPromotionVisibility(holder, View.GONE);
        String promotionText = "";
        if ("BD".equals(goods.getPromotionType())) { // 组合
            holder.tv_oldPrice.setVisibility(View.GONE);
            setPriceText(holder, goods, goods.getDeliveryUnit(), goods.getPrice());
            promotionText = "组合促销";
            // This also shows tv_oldPrice again, undoing the hide a few lines above; getView hides
            // it once more for BD.
            setPromotionVisibility(holder, View.VISIBLE);
        }else if ("ZK".equals(goods.getPromotionType())) {
            promotionText = goods.getZkText()+"折优惠";
            // Writing the discounted price into the goods means getItems later sends it as
            // validPrice.
            goods.setPrice(MathUtil.getDouble2(goods.getOrgiPrice() * goods.getDiscount()));
            setPriceText(holder, goods, goods.getDeliveryUnit(), MathUtil.getDouble2(goods.getOrgiPrice() * goods.getDiscount()));
            setPromotionVisibility(holder, View.VISIBLE);
        }
        holder.tv_promotion.setText(promotionText);
    }

    private void setMSText(Holder holder){
        holder.tv_promotion.setText("秒杀活动");
        setPromotionVisibility(holder, View.VISIBLE);
    }

    /**
     * Reached only when limitedQty counted, which needs type SD or FS, so one of the two branches
     * applies.
     */
    private void setSDText(Holder holder,Goods goods){
        String promotionText = "";
        if ("SD".equals(goods.getPromotionType())) { // 特
            setPromotionVisibility(holder, View.VISIBLE);
            promotionText = "特价限购";
        } else if ("FS".equals(goods.getPromotionType())) { // 首
            setPromotionVisibility(holder, View.VISIBLE);
            promotionText = "首单特价";
        }
        holder.tv_promotion.setText(promotionText);
    }

    /**
     * 设置是否显示折扣价格
     *
     * @param holder
     * @param visibility
     */
    private void setPromotionVisibility(Holder holder, int visibility) {
        // Label and old price switch together, so showing a promotion label also shows the
        // struck-through price.
        if (holder != null) {
            holder.tv_promotion.setVisibility(visibility);
            holder.tv_oldPrice.setVisibility(visibility);
        }
    }

    /**
     * Besides the text, records the price as the goods' current price and registers the goods with
     * MatchGoods under its source number, so the last call during a bind decides the price kept.
     * Example: price 12.5 with unit "box" shows "¥ 12.5/box", with no unit "¥ 12.5".
     */
    private void setPriceText(Holder holder, Goods goods, String unit, double price) {
        if (!TextUtils.isEmpty(unit)) {
            holder.tv_price.setText("¥ " + price + "/" + unit);
        } else {
            holder.tv_price.setText("¥ " + price);
        }
        goods.setCurPrice(price);
        MatchGoods.setBuyGoodses(goods.getSourceNo(),goods);
    }

    /**
     * Binds the non-price parts of a row: picture, selection, return icon, name, size, storage
     * label, then the quantity and click listeners.
     */
    private void setData(final Holder holder, final Goods goods, int position) {
        //展示购物车商品图片
        String realImgs = goods.getPicUrl();
        // Only the first of comma-separated picture names is used; "a.jpg,b.jpg" gives "a.jpg".
        if (!StringUtil.isEmpty(realImgs)&&realImgs.contains(",")) {
            realImgs = realImgs.split(",")[0];
        }

        String imageUrl;
        // Folder choice: orderType 2 wins over the promotion type, then BD goods, then all others.
        if(contentView.orderType == 2){
            imageUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdSupplierItem/" + goods.getItemNo() +"/"+realImgs;
        }else if ("BD".equals(goods.getPromotionType())) {
            imageUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/spBindItemMaster/" + goods.getItemNo() +"/"+realImgs;
        } else {
            imageUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" + goods.getItemNo() + "/" + realImgs;
        }

        LogUtils.i("购物车商品图片地址="+imageUrl);
        Glide.with(activity).load(imageUrl).error(R.mipmap.default_picture).into(holder.iv_picture);

        // Inverted flag: checked 0 means selected. The listener of the row's previous goods is
        // taken off first, so showing this goods' state does not change the previous goods.
        holder.cb_checkState.setOnCheckedChangeListener(null);
        if (goods.getChecked() == 0) {
            holder.cb_checkState.setChecked(true);
        } else {
            holder.cb_checkState.setChecked(false);
        }

        // 是否允许商家退货 "0" 是 "1" 否
        if("0".equals(goods.getEnReturnGoods())){
            holder.iv_returnGoods.setVisibility(View.VISIBLE);
        }else{
            holder.iv_returnGoods.setVisibility(View.GONE);
        }

        holder.goodsName.setText(goods.getItemName());
        holder.tv_itemSize.setText(goods.getItemSize());
        // A null type hides the label; "0" sets text and colour but then hides it, as do unknown
        // codes; only "1" to "3" stay visible.
        if(goods.getStockType()==null){
            holder.tv_stockType.setVisibility(View.GONE);
        }else{
            holder.tv_stockType.setVisibility(View.VISIBLE);
            if(goods.getStockType().equals("0")){
                holder.tv_stockType.setText("常温");
                holder.tv_stockType.setTextColor(activity.getResources().getColor(R.color.normal));
                holder.tv_stockType.setVisibility(View.GONE);
            }else if(goods.getStockType().equals("1")){
                holder.tv_stockType.setText("冷藏");
                holder.tv_stockType.setTextColor(activity.getResources().getColor(R.color.lengcang));
            }else if(goods.getStockType().equals("2")){
                holder.tv_stockType.setText("冷冻");
                holder.tv_stockType.setTextColor(activity.getResources().getColor(R.color.lengdong));
            }else if(goods.getStockType().equals("3")){
                holder.tv_stockType.setText("生鲜");
                holder.tv_stockType.setTextColor(activity.getResources().getColor(R.color.fresh));
            }else{
                holder.tv_stockType.setVisibility(View.GONE);
            }
        }

        // 2. 购买数量
        setListener(goods, holder);
        // The check-box listener is attached only after setChecked above, so binding a row never
        // fires onCheckedChanged or setOrderData.
        setCheckedState(goods, holder);
    }

    /**
     * Maps the check box back to the inverted flag (checked gives 0, unchecked 1) and refreshes
     * the order totals. ll_selector only toggles the box, which fires the same listener, so the
     * wider area behaves like the box itself.
     */
    private void setCheckedState(final Goods goods, final Holder holder) {

        //商品选择中 setOnCheckedChangeListener
        holder.cb_checkState.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    goods.setChecked(0);
                } else {
                    goods.setChecked(1);
                }
                contentView.setOrderData();
            }
        });

        //商品选择中 ll_selector
        holder.ll_selector.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.cb_checkState.isChecked())
                    holder.cb_checkState.setChecked(false);
                else
                    holder.cb_checkState.setChecked(true);
            }
        });
    }

    /**
     * Shows the current quantity and wires minus, plus, the count dialog and the detail link; each
     * quantity change reprices the row through setPromotionPrice before setOrderData totals the
     * order.
     */
    private void setListener(final Goods goods, final Holder holder) {
        StringUtil.setQtyText(holder.tv_count, goods.getMeasureFlag(), goods.getRealQty());
        holder.iv_minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                double minus = ChangeCountUtils.minus(goods);
                StringUtil.setQtyText(holder.tv_count, goods.getMeasureFlag(), minus);
                setPromotionPrice(holder, goods);
                contentView.setOrderData();
            }
        });

        holder.iv_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                double add = ChangeCountUtils.add(goods, activity);
                // A result of 0 or less from ChangeCountUtils.add leaves the count, price and
                // totals as they were.
                if (add > 0) {
                    StringUtil.setQtyText(holder.tv_count, goods.getMeasureFlag(), add);
                    setPromotionPrice(holder, goods);
                    contentView.setOrderData();
                }
            }
        });

        final Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
            @Override
            public void onChange(double qty) {
                StringUtil.setQtyText(holder.tv_count,goods.getMeasureFlag(),qty);
                setPromotionPrice(holder, goods);
                contentView.setOrderData();
                // Only the dialog path also calls notifyDataSetChanged, which rebinds every
                // visible row.
                notifyDataSetChanged();
            }
        };

        holder.tv_count.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new Dialog_InputBuyCount(goods, activity ,mChangeGoodsInterface).showDialog();
            }
        });

        holder.ll_imgRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The goods goes serialized under "goods" with goodsType 0; openActivity wraps the
                // whole bundle in a "bundle" extra.
                bundle.putSerializable("goods",goods);
                bundle.putInt("goodsType",0);
                if ("BD".equals(goods.getPromotionType())) {
                    openActivity(Act_BDGoodsDetail.class, bundle, activity);
                }else{
                    openActivity(Act_GoodsDetailNew.class, bundle, activity);
                }
            }
        });
    }

    public void openActivity(Class<?> clz, Bundle bundle, Context context){
        Intent intent = new Intent(context, clz);
        // A null bundle starts the activity with no extra.
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        context.startActivity(intent);
    }


    private void setPrice_promotionImage(Goods goods, Holder holder, boolean b) {
        String deliveryUnit = goods.getDeliveryUnit();
        setPriceText(holder, goods, deliveryUnit, goods.getOrgiPrice());
        holder.tv_oldPrice.setVisibility(View.INVISIBLE);
        holder.tv_promotion.setVisibility(View.GONE);
        String promotionText = "";
        // 1.金额
        if (!StringUtil.isEmpty(goods.getPromotionType()) || ((goods.getIsMS() == 1) && b == true)) {
            holder.tv_promotion.setVisibility(View.VISIBLE);
            holder.tv_oldPrice.setVisibility(View.VISIBLE);
            holder.tv_oldPrice.setText("¥" + goods.getOrgiPrice());
            setPriceText(holder, goods, deliveryUnit, goods.getPrice());

            if ((goods.getIsMS() == 1) && b == true) { // 秒
                promotionText = "秒杀活动";
            } else if ("SD".equals(goods.getPromotionType())) { // 特
                promotionText = "特价限购";
            } else if ("FS".equals(goods.getPromotionType())) { // 首
                promotionText = "首单特价";
            } else if ("BD".equals(goods.getPromotionType())) { // 组合
                promotionText = "组合促销";
            } else if ("ZK".equals(goods.getPromotionType())) {
                promotionText = goods.getZkText()+"折优惠";
                goods.setPrice(MathUtil.getDouble2(goods.getOrgiPrice() * goods.getDiscount()));
                setPriceText(holder, goods, deliveryUnit, goods.getPrice());
            } else if ("MS".equals(goods.getPromotionType())) { // 秒

                promotionText = "秒杀特价";
            }
            holder.tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        }
        if (goods.getIsBG() == 1) {
            // 买赠：
            holder.tv_promotion.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(promotionText)) {
                promotionText = "买赠活动";
            } else {
                promotionText = promotionText + "+买赠";
            }
        }
        List mjGoodsList = goods.getMjGoodsList();
        if (StringUtil.isEmpty(promotionText)&&mjGoodsList != null && mjGoodsList.size() > 0) {
            holder.tv_promotion.setVisibility(View.VISIBLE);
            promotionText = "满减促销";
        }

        if (goods.getIsBF() == 1) {
            // 买满赠
            holder.tv_promotion.setVisibility(View.VISIBLE);
            promotionText = "买满赠";
        }

        holder.tv_promotion.setText(promotionText);
    }

    /**
     * getItems is called while the goods is still in the list; it removes the goods from the
     * shared cart map and builds the body for presenter.deleteCartGoods. The goods then leaves
     * this list, and when the list is empty the entry for tag in Constant.cartPopBeans is removed
     * and the order number refreshed. contentView is rebuilt rather than this adapter being
     * notified.
     */
    public void sideslipDetele(int position) {
        Goods goods = goodses.get(position);
        presenter.deleteCartGoods(getItems(goods), false);
        goodses.remove(position);
        if(ArrayUtil.isEmpty(goodses)){
            Constant.cartPopBeans.remove(tag);
            presenter.changeOrderNumber();
        }
        contentView.removeAllViews();
        contentView.initView();
    }

    // 获取删除商品的JSONObject
    public String getItems(Goods goods) {
        if (goods == null) return "";
        List<Goods> list;
        if ("1".equals(goods.getSourceType())) {
            list = Constant.getCartGoodsesMap().get("ZC" + goods.getSourceNo());
        } else {
            list = Constant.getCartGoodsesMap().get(goods.getSourceNo());
        }
        if (!ArrayUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                Goods goods2 = list.get(i);
                // Only the first match is removed; the loop stops here because removal shifts the
                // later indices.
                if (goods.getItemNo().equals(goods2.getItemNo())) {
                    list.remove(i);
                    break;
                }
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("itemNo", goods.getItemNo());
            json.put("realQty", "0");
            json.put("sourceNo", goods.getSourceNo());
            json.put("origPrice", goods.getOrgiPrice());
            json.put("validPrice", goods.getPrice());
            json.put("sourceType", goods.getSourceType());
            json.put("specType", goods.getSpecType());
            json.put("branchNo", Constant.getAdmin().getBranchNo());
            json.put("parentItemNo", goods.getParentItemNo());
        } catch (Exception e) {
            return "";
        }
        StringBuilder str = new StringBuilder();
        str.append("[").append(json.toString()).append("]");
        return str.toString();
    }

    /**
     * Views of one row, found once when the row is inflated and then kept as its tag.
     */
    class Holder {
        CheckBox cb_checkState;
        ImageView iv_picture;
        ImageView iv_returnGoods;
        TextView tv_promotion;
        TextView goodsName;
        TextView tv_itemSize;
        TextView tv_price;
        TextView tv_oldPrice;
        TextView tv_stockType;
        TextView tv_count;
        ImageView iv_minus;
        ImageView iv_add;
        LinearLayout ll_selector;

        // 当前标签
        TextView tv_newMJ;
        TextView tv_newBG;
        TextView tv_newMoreSize;
        TextView tv_newBF;
        TextView tv_newSZ;
        TextView tv_brandPromotion;

        LinearLayout ll_newPromotion;
        LinearLayout ll_imgRight;
    }
}
