/*
 * Binds each order line to a row showing the goods picture, name, item number, price, size,
 * requested and shipped quantities, subtotal and difference amount. getView inflates a row only
 * when no recycled view is given, caches its views in a Holder stored as the view tag, and then
 * setView fills every field from the OrderGoods at that position. The stockType given to the
 * constructor picks the image folder. haveTransNo decides whether the shipped-quantity and
 * difference rows are shown.
 */
package com.bradavia.jpys.ui.orderdetail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.OrderGoods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {
    private List<OrderGoods> orderGoodses;
    private LayoutInflater inflater;
    private RxAppCompatActivity activity;
    private String stockType;

    /**
     * Read only when a row view is inflated, so setHaveTransNo must be called before the list
     * first builds its rows; recycled rows keep the visibility they got at inflation.
     */
    private boolean haveTransNo;

    public void setHaveTransNo(boolean haveTransNo) {
        this.haveTransNo = haveTransNo;
    }

    public OrderGoodsAdapter(RxAppCompatActivity activity, List<OrderGoods> orderGoodses, String stockType) {
        this.activity = activity;
        this.orderGoodses = orderGoodses;
        this.inflater = LayoutInflater.from(activity);
        this.stockType = stockType;
    }

    @Override
    public int getCount() {
        // Returns 0 when ArrayUtil.isEmpty reports the list as empty, so size is not called on it
        // then.
        return ArrayUtil.isEmpty(orderGoodses) ? 0 : orderGoodses.size();
    }

    @Override
    public Object getItem(int i) {
        return orderGoodses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // The picture is made visible here whatever the layout sets, and stays so for the life
            // of the row.
            convertView = inflater.inflate(R.layout.adapter_paygoods_1, null);
            holder.iv_goodsPic = (ImageView) convertView.findViewById(R.id.iv_goodsPic);
            holder.iv_goodsPic.setVisibility(View.VISIBLE);
            holder.tv_gift = (TextView) convertView.findViewById(R.id.tv_gift);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_itemNo = (TextView) convertView.findViewById(R.id.tv_itemNo);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_itemSize = (TextView) convertView.findViewById(R.id.tv_itemSize);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_giveCount = (TextView) convertView.findViewById(R.id.tv_giveCount);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_differMoney = (TextView) convertView.findViewById(R.id.tv_differMoney);

            holder.ll_differMoney = (LinearLayout) convertView.findViewById(R.id.ll_differMoney);
            holder.ll_giveCount = (LinearLayout) convertView.findViewById(R.id.ll_giveCount);


            // The tag carries the Holder so the else branch can reuse it when the list hands back
            // a recycled row.
            convertView.setTag(holder);

            if (haveTransNo) {
                holder.ll_giveCount.setVisibility(View.VISIBLE);
                holder.ll_differMoney.setVisibility(View.VISIBLE);
            } else {
                holder.ll_giveCount.setVisibility(View.GONE);
                holder.ll_differMoney.setVisibility(View.GONE);
            }

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Every bind rewrites all texts, the gift tag and the picture, so nothing from the goods a
        // recycled view showed before stays on it.
        setView(holder, orderGoodses.get(i));
        return convertView;
    }

    private void setView(Holder holder, OrderGoods goods) {
        // requestQty ends up holding the requested quantity (yhQty) and shippedQty holds the shipped
        // quantity. Both stay 0 when parsing fails, so the difference then comes out as 0, and
        // both quantities are shown as they came.
        double requestQty = 0d, shippedQty = 0d;
        try {
            double yhQty = Double.valueOf(goods.getYhQty());
            shippedQty = Double.valueOf(goods.getShippedQty());

            StringUtil.setQtyText(holder.tv_count, goods.getMeasureFlag(), yhQty).setQtyText1(holder.tv_giveCount, goods.getMeasureFlag(), shippedQty);
            // requestQty is set only after both parses and the quantity formatting succeed, so a
            // failure in any of them leaves it 0 even when yhQty itself parsed.
            requestQty = yhQty;

        } catch (Exception e) {
            holder.tv_count.setText(StringUtil.getNotNullText(goods.getYhQty()));
            holder.tv_giveCount.setText(StringUtil.getNotNullText(goods.getShippedQty()));
            shippedQty = 0d;
        }
        String imgName = goods.getImgName();
        // Only the first comma-separated name is used, e.g. "a.jpg,b.jpg" gives "a.jpg"; an empty
        // name goes into the URL as it is.
        if (!StringUtil.isEmpty(imgName))
            if (imgName.contains(",")) {
                String[] str = imgName.split(",");
                imgName = str[0];
            }

        String url = "";
        // stockType "2" loads from the bdSupplierItem folder and any other value from bdItemInfo,
        // both under the common picture base URL and the item number.
        if ("2".equals(stockType))
            url = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdSupplierItem/" + goods.getItemNo() + "/" + imgName;
        else
            url = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" + goods.getItemNo() + "/" + imgName;
        // error() puts default_picture in place when the image cannot be loaded.
        Glide.with(activity).load(url).error(R.mipmap.default_picture).into(holder.iv_goodsPic);


        // Gift lines (itemType "2") show the gift tag, zero subtotal and zero difference; other
        // lines hide the tag.
        if ("2".equals(goods.getItemType())) {//赠品
            holder.tv_gift.setVisibility(View.VISIBLE);
            holder.tv_money.setText("¥0.0");
            holder.tv_differMoney.setText("¥0.0");
        } else {
            holder.tv_gift.setVisibility(View.GONE);
            try {
                // tv_money is set before the valid price is parsed; if that parse fails, the catch
                // below overwrites it with a subtotal recomputed from price.
                holder.tv_money.setText("¥" + goods.getSubAmt());

                // 差异额 =（要货数量 - 实送数量）* 价格
                double differMoney = (requestQty - shippedQty) * Double.valueOf(goods.getValidPrice());
                differMoney = MathUtil.getDouble6(differMoney);

                // The difference is shown as the bare number, with no currency sign.
                holder.tv_differMoney.setText(differMoney + "");

            } catch (Exception e) {

                try {
                    // Fallback subtotal is price times requested quantity, e.g. price "3" and
                    // yhQty "4" give 12.0, shown as "¥12.0".
                    Double subAmt = Double.valueOf(goods.getPrice()) * Double.valueOf(goods.getYhQty());
                    subAmt = MathUtil.getDouble6(subAmt);
                    holder.tv_money.setText("¥" + subAmt);

                    double differMoney = (requestQty - shippedQty) * Double.valueOf(goods.getPrice());
                    differMoney = MathUtil.getDouble6(differMoney);

                    holder.tv_differMoney.setText(differMoney + "");
                } catch (Exception e1) {
                    // Reached when price or yhQty does not parse; both amounts then show "¥0.0".
                    holder.tv_money.setText("¥0.0");
                    holder.tv_differMoney.setText("¥0.0");
                }
            }
        }
        // Must stay after the branches above: each of them sets tv_money afresh, which keeps the
        // prefix from being added twice on a recycled row.
        holder.tv_money.setText("小计：" + holder.tv_money.getText());

        holder.tv_name.setText(goods.getItemName());
        holder.tv_itemNo.setText("编号：" + goods.getItemNo());
        // The price string is shown as it comes, with "/" and the delivery unit added only when
        // the unit is not empty.
        if (TextUtils.isEmpty(goods.getDeliveryUnit())) {
            try {
                holder.tv_price.setText("¥" + goods.getPrice());
            } catch (Exception e) {
                holder.tv_price.setText("¥0.0");
            }
        } else {
            try {
                holder.tv_price.setText("¥" + goods.getPrice() + "/" + goods.getDeliveryUnit());
            } catch (Exception e) {
                holder.tv_price.setText("¥0.0/" + goods.getDeliveryUnit());
            }
        }


        holder.tv_itemSize.setText("规格：" + goods.getItemSize());
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row, not on every bind.
     */
    class Holder {
        private TextView tv_name;
        private TextView tv_itemNo;
        private TextView tv_price;
        private TextView tv_itemSize;

        private TextView tv_count; // 要货数量
        private TextView tv_giveCount; // 送货数量

        private TextView tv_money;
        private TextView tv_differMoney; // 差异额


        private ImageView iv_goodsPic;
        private TextView tv_gift;

        private LinearLayout ll_differMoney, ll_giveCount;
    }
}
