/*
 * Text and view helpers for goods lists: null-tolerant strings, number formatting, promotion
 * names, prices taken from MatchGoods, and binding of fixed view ids through a BaseRecyclerHolder.
 * The binders that take a holder look up each view and skip any that the item layout lacks, so one
 * method serves several layouts. setQtyText returns a shared instance, so a second quantity can be
 * chained with setQtyText1.
 */
package com.bradavia.jpys.utils.text;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.BGGoods;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.PromotionDetailNew;
import com.bradavia.jpys.bean.PromotionNew;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.WindowUtil;
import com.bumptech.glide.Glide;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * The shared instance returned by setQtyText, which lets a call chain straight onto
     * setQtyText1.
     */
    private static final StringUtil instance = new StringUtil();

    /**
     * Only null and zero length count as empty; text made of spaces does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**null 显示为空串*/
    public static String filterNullPointerException(String str) {
        return str == null ? "" : str;
    }

    /**
     * Gives the same result as filterNullPointerException.
     */
    public static String getNotNullText(String str) {
        return str == null ? "" : str;
    }

    /**空时用默认文字*/
    public static String getNotNullDefaultText(String str, String defaultText) {
        return isEmpty(str) ? defaultText : str;
    }

    /**整数不带小数点：3.0 → "3"，2.50 → "2.5"*/
    public static String getIntOrDoubleString(double value) {
        // stripTrailingZeros drops zeros after the point, and toPlainString keeps the result out
        // of exponent form; for example 100.0 gives "100", not "1E+2".
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /**购买数量：称重商品（measureFlag 1）保留两位小数，其它取整*/
    public static StringUtil setQtyText(TextView textView, String measureFlag, double qty) {
        textView.setText(getQtyText(measureFlag, qty));
        return instance;
    }

    /**同 setQtyText，用于同一行的第二个数量*/
    public StringUtil setQtyText1(TextView textView, String measureFlag, double qty) {
        textView.setText(getQtyText(measureFlag, qty));
        return this;
    }

    private static String getQtyText(String measureFlag, double qty) {
        // Weighed goods are rounded to two decimals, so 2.345 shows as "2.35" and 1.50 as "1.5";
        // all other goods round to a whole number, so 2.6 shows as "3".
        if ("1".equals(measureFlag)) {
            return getIntOrDoubleString(MathUtil.getDouble2(qty));
        }
        return String.valueOf(MathUtil.doubleToInt(qty));
    }

    /**"yyyy-MM-dd HH:mm:ss" 取日期部分*/
    public static String splitTime(String time) {
        // Null and empty input come back unchanged, null included.
        if (isEmpty(time)) {
            return time;
        }
        // Text without a space is returned whole, after trimming.
        return time.trim().split(" ")[0];
    }

    /**取文字中的数字，如 "12.5件" → "12.5"，没有数字时为 "0"*/
    public static String splitNumber(String text) {
        // The first match wins and may carry a sign and a decimal part: "x-3.5y8" gives "-3.5".
        // Null text is searched as "".
        Matcher matcher = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(getNotNullText(text));
        return matcher.find() ? matcher.group() : "0";
    }

    /**一档促销的赠品件数*/
    public static int getNum(PromotionDetailNew promotionDetailNew) {
        int num = 0;
        // Sums giftQty over the tier's gift goods; a tier without a gift list gives 0.
        if (promotionDetailNew.getGiftGoodsPromotion() != null) {
            for (BGGoods bgGoods : promotionDetailNew.getGiftGoodsPromotion()) {
                num += bgGoods.getGiftQty();
            }
        }
        return num;
    }

    /**限量特价（秒杀、单日限购、首单）的说明，如 "单日限购5箱，优惠价￥26"*/
    public static String setPriceGiftGoodsText(PromotionDetailNew promotionDetailNew, String text, String unit) {
        // Trailing zeros are dropped from reachVal and price, and a null unit adds nothing.
        return text + getIntOrDoubleString(promotionDetailNew.getReachVal()) + getNotNullText(unit)
                + "，优惠价￥" + getIntOrDoubleString(promotionDetailNew.getPrice());
    }

    /**促销范围*/
    public static String getFilterValue(String filterType) {
        // Any code other than "0" to "3", null included, gives "".
        if ("0".equals(filterType)) {
            return "全场";
        } else if ("1".equals(filterType)) {
            return "单品";
        } else if ("2".equals(filterType)) {
            return "类别";
        } else if ("3".equals(filterType)) {
            return "品牌";
        }
        return "";
    }

    /**促销类型名称*/
    public static String getPromotionTypeText(String type) {
        if (isEmpty(type)) {
            return "";
        }
        // Any type that starts with "BG" counts as a buy-gift promotion and is checked before the
        // fixed codes; an unknown code gives "".
        if (type.startsWith("BG")) {
            return "买赠";
        }
        switch (type) {
            case "MS":
                return "秒杀";
            case "ZK":
                return "折扣";
            case "SD":
                return "特价";
            case "FS":
                return "首单特价";
            case "MJ":
                return "满减";
            case "MQ":
                return "满件减";
            case "BF":
                return "满赠";
            case "SZ":
                return "首赠";
            case "BD":
                return "组合";
        }
        return "";
    }

    /**购物车中的商品：按当前购买数量取单价*/
    public static void setCartPrice(Goods goods) {
        // The first call saves the current price as the original one when none is set, so later
        // calls keep that base even after price has been replaced by the quantity-based price.
        if (goods.getOrgiPrice() <= 0) {
            goods.setOrgiPrice(goods.getPrice());
        }
        goods.setPrice(MatchGoods.getCurPrice(goods));
    }

    /**
     * 列表中的价格：当前购买数量下的单价（tv_price），有优惠时划线原价（tv_oldPrice），活动文字（tv_promotion）
     */
    public static void setPromotionPrice(BaseRecyclerHolder holder, Goods goods) {
        TextView tv_price = holder.getView(R.id.tv_price);
        TextView tv_oldPrice = holder.getView(R.id.tv_oldPrice);
        TextView tv_promotion = holder.getView(R.id.tv_promotion);
        // price is the MatchGoods price for the current quantity; oldPrice falls back to price
        // when no original price is set.
        double price = MatchGoods.getCurPrice(goods);
        double oldPrice = goods.getOrgiPrice() > 0 ? goods.getOrgiPrice() : goods.getPrice();
        double realQty = goods.getRealQty();
        String promotionText = "";
        // Only one main label is chosen, tested in this order. The seckill, special-price and
        // first-order labels hold only while the quantity bought stays within their limit; for
        // example, with msQty 5, a quantity of 6 loses "秒杀活动".
        if ("BD".equals(goods.getPromotionType())) {
            promotionText = "组合促销";
        } else if (goods.getIsMS() == 1 && realQty <= goods.getMsQty()) {
            promotionText = "秒杀活动";
        } else if ("SD".equals(goods.getPromotionType()) && realQty <= goods.getLimitedQty()) {
            promotionText = "特价限购";
        } else if ("FS".equals(goods.getPromotionType()) && realQty <= goods.getLimitedQty()) {
            promotionText = "首单特价";
        } else if ("ZK".equals(goods.getPromotionType())) {
            // discount is a fraction: 0.85 × 10 = 8.5, which gives "8.5折优惠".
            promotionText = getIntOrDoubleString(MathUtil.getDouble2(goods.getDiscount() * 10)) + "折优惠";
        }
        // A buy-gift promotion is appended to the main label, or becomes the label when there is
        // none.
        if (hasPromotion(goods, "BG")) {
            promotionText = isEmpty(promotionText) ? "买赠活动" : promotionText + "+买赠";
        }
        // The full-reduction and full-gift labels fill in only when no label has been chosen yet.
        if (isEmpty(promotionText) && (hasPromotion(goods, "MJ") || hasPromotion(goods, "MQ"))) {
            promotionText = "满减促销";
        }
        if (isEmpty(promotionText) && hasPromotion(goods, "BF")) {
            promotionText = "买满赠";
        }
        if (tv_price != null) {
            tv_price.setText("¥ " + getIntOrDoubleString(price) + (isEmpty(goods.getUnit()) ? "" : "/" + goods.getUnit()));
        }
        if (tv_oldPrice != null) {
            tv_oldPrice.setText("¥" + getIntOrDoubleString(oldPrice));
            tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-through old price shows only when the current price is lower, and never
            // for bundle goods.
            tv_oldPrice.setVisibility(price < oldPrice && !"BD".equals(goods.getPromotionType()) ? View.VISIBLE : View.GONE);
        }
        if (tv_promotion != null) {
            tv_promotion.setText(promotionText);
            tv_promotion.setVisibility(isEmpty(promotionText) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 活动标签：买赠、满减、满赠、首赠、多规格（ll_newPromotion 中的 tv_newBG、tv_newMJ、tv_newBF、tv_newSZ、tv_newMoreSize）
     */
    public static void setPromotion(BaseRecyclerHolder holder, Goods goods) {
        // Each tag is shown or hidden on its own; the container shows when at least one tag
        // applies. The full-reduction tag covers both MJ and MQ.
        boolean bg = setTag(holder, R.id.tv_newBG, hasPromotion(goods, "BG"));
        boolean mj = setTag(holder, R.id.tv_newMJ, hasPromotion(goods, "MJ") || hasPromotion(goods, "MQ"));
        boolean bf = setTag(holder, R.id.tv_newBF, hasPromotion(goods, "BF"));
        boolean sz = setTag(holder, R.id.tv_newSZ, hasPromotion(goods, "SZ"));
        boolean moreSize = setTag(holder, R.id.tv_newMoreSize, "2".equals(goods.getSpecType()));
        View ll_newPromotion = holder.getView(R.id.ll_newPromotion);
        if (ll_newPromotion != null) {
            ll_newPromotion.setVisibility(bg || mj || bf || sz || moreSize ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns show even when the view is absent, so the container's visibility follows the goods
     * and not the layout.
     */
    private static boolean setTag(BaseRecyclerHolder holder, int id, boolean show) {
        View view = holder.getView(id);
        if (view != null) {
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return show;
    }

    /**
     * Matches promotionType exactly, unlike getPromotionTypeText, which accepts any code that
     * starts with "BG".
     */
    private static boolean hasPromotion(Goods goods, String type) {
        if (goods.getPromotionNewList() != null) {
            for (PromotionNew promotionNew : goods.getPromotionNewList()) {
                if (type.equals(promotionNew.getPromotionType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**生产日期（tv_production），后台开关 productionDateFlag 为 1 时显示*/
    public static void setProduction(BaseRecyclerHolder holder, Goods goods) {
        TextView tv_production = holder.getView(R.id.tv_production);
        if (tv_production == null) {
            return;
        }
        // Both dates lose their time part, and null becomes "".
        String date = getNotNullText(splitTime(goods.getProductionDate()));
        String newDate = getNotNullText(splitTime(goods.getNewProductionDate()));
        // Shown only when the common setting exists, its flag is "1" and at least one of the two
        // dates is present.
        if (Constant.getCommonSetting() != null && "1".equals(Constant.getCommonSetting().getProductionDateFlag())
                && (!isEmpty(date) || !isEmpty(newDate))) {
            // With both dates present the text reads date-newDate; otherwise only the one that is
            // present is shown.
            tv_production.setText("生产日期：" + (isEmpty(date) || isEmpty(newDate) ? date + newDate : date + "-" + newDate));
            tv_production.setVisibility(View.VISIBLE);
        } else {
            tv_production.setVisibility(View.GONE);
        }
    }

    /**商品的第一张图片：捆绑商品、供应商商品、统配商品各在其目录*/
    public static void setGoodsPic(ImageView imageView, Goods goods, Context context) {
        // picUrl may list several names separated by commas; only the first is used, and a null
        // picUrl gives "".
        String picUrl = getNotNullText(goods.getPicUrl()).split(",")[0];
        // Bundle goods take precedence over sourceType when the folder is chosen.
        String folder = "BD".equals(goods.getPromotionType()) ? "spBindItemMaster"
                : "1".equals(goods.getSourceType()) ? "bdSupplierItem" : "bdItemInfo";
        // The url is built as base/upload/images/folder/itemNo/picture, and a failed load shows
        // the default picture.
        Glide.with(context)
                .load(Constant.getCommonSetting().getPicUrl() + "/upload/images/" + folder + "/" + goods.getItemNo() + "/" + picUrl)
                .error(R.mipmap.default_picture)
                .into(imageView);
    }

    /**可退货（enReturnGoods 0）时显示退货标识*/
    public static void setEnReutnGoods(TextView textView, ImageView imageView, Goods goods) {
        // Both views always share the same visibility.
        int visibility = "0".equals(goods.getEnReturnGoods()) ? View.VISIBLE : View.GONE;
        textView.setVisibility(visibility);
        imageView.setVisibility(visibility);
    }

    /**储存方式：0 常温、1 冷藏、2 冷冻、3 生鲜，其它不显示*/
    public static void setStockType(TextView textView, Goods goods, Context context) {
        // Text and colour are set together. An unknown code, null included, hides the view and
        // leaves its old text in place.
        String stockType = goods.getStockType();
        int color;
        if ("0".equals(stockType)) {
            textView.setText("常温");
            color = R.color.normal;
        } else if ("1".equals(stockType)) {
            textView.setText("冷藏");
            color = R.color.lengcang;
        } else if ("2".equals(stockType)) {
            textView.setText("冷冻");
            color = R.color.lengdong;
        } else if ("3".equals(stockType)) {
            textView.setText("生鲜");
            color = R.color.fresh;
        } else {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setTextColor(ContextCompat.getColor(context, color));
        textView.setVisibility(View.VISIBLE);
    }

    /**补货中：补货标记为 1、无库存或库存不够起订量*/
    public static void setReplenishing(FrameLayout frameLayout, Goods goods) {
        // Any one of the three conditions shows the overlay; for example, stock 3 with a minimum
        // supply of 5 counts as replenishing.
        boolean replenishing = "1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty();
        frameLayout.setVisibility(replenishing ? View.VISIBLE : View.GONE);
    }

    /**现价，有优惠时划线原价*/
    public static void setOldAndNewPrice(Goods goods, TextView tv_price, TextView tv_oldPrice) {
        // Unlike setPromotionPrice, no unit is shown, and the old price appears whenever the
        // current price is lower, bundle goods included.
        double price = MatchGoods.getCurPrice(goods);
        double oldPrice = goods.getOrgiPrice() > 0 ? goods.getOrgiPrice() : goods.getPrice();
        tv_price.setText("¥" + getIntOrDoubleString(price));
        tv_oldPrice.setText("¥" + getIntOrDoubleString(oldPrice));
        tv_oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_oldPrice.setVisibility(price < oldPrice ? View.VISIBLE : View.GONE);
    }

    /**
     * 两列网格中的商品卡片：图片为正方形，卡片间距 spaceDp
     */
    public static void intLayoutParams(Context context, ImageView imageView, int position, CardView cardView, int spaceDp) {
        // spaceDp is turned into pixels by screen density. A row of two cards has three gaps (left
        // edge, middle, right edge), shared between the two cards; for example, a 1080 px screen
        // with 24 px spacing gives 540 − 36 = 504 px per image.
        int space = Math.round(spaceDp * context.getResources().getDisplayMetrics().density);
        int width = WindowUtil.getScreenWidth(context) / 2 - space * 3 / 2;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // A view that has no layout params yet gets new ones.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, width);
        }
        params.width = width;
        params.height = width;
        imageView.setLayoutParams(params);
        if (cardView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams cardParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            // Even positions, the left column, get the full gap on the outer left and half a gap
            // inside; odd positions get the mirror image, so the two halves make one middle gap.
            cardParams.leftMargin = position % 2 == 0 ? space : space / 2;
            cardParams.rightMargin = position % 2 == 0 ? space / 2 : space;
            cardParams.topMargin = space;
            cardView.setLayoutParams(cardParams);
        }
    }
}
