/*
 * Shows a dialog that cannot be cancelled, at 90% of the screen's width and 80% of its height,
 * listing goods under a title. Each row has an image, a stock-type tag, its price and promotion,
 * and a quantity stepper. A quantity can change through ChangeCountUtils minus or add, or through
 * Dialog_InputBuyCount. After each change the count text, the minus and count views (through
 * setItemView) and the promotion price are refreshed in the same way. Tapping the image opens the
 * goods detail screen and closes the dialog. The finish button calls onFinish on the listener and
 * then dismisses, and it is the only other way the dialog closes.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.system.Tools;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class Dialog_Goods {

    private Activity activity;
    private List<Goods>goodses;
    private Dialog dialog;
    private String goodsName;
    private BaseRecyclerAdapter<Goods> goodsAdapter;
    /**
     * Must be non-null, since the finish button calls it without a check.
     */
    private ISelectMoreSizeGoods iSelectMoreSizeGoods;

    public Dialog_Goods(Activity activity,ISelectMoreSizeGoods iSelectMoreSizeGoods, List<Goods>goodses,String goodsName){
        this.activity = activity;
        this.goodses = goodses;
        this.goodsName = goodsName;
        this.iSelectMoreSizeGoods = iSelectMoreSizeGoods;

    }

    public void showDialog(){
        dialog = new Dialog(activity,R.style.MyDialog);
        dialog.setCancelable(false);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_goods, null);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int)(d.getWidth() * 0.9);
        p.height = (int)(d.getHeight() * 0.8);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(contentView);

        TextView tv_goodsName = (TextView) contentView.findViewById(R.id.tv_goodsName);
        TextView tv_finish = (TextView) contentView.findViewById(R.id.tv_finish);

        tv_goodsName.setText(goodsName);

        tv_finish.setOnClickListener(v->{

            iSelectMoreSizeGoods.onFinish();
            dialog.dismiss();
        });

        RecyclerView rcv_goods= (RecyclerView) contentView.findViewById(R.id.rcv_goods);
        intiRecyclerView(rcv_goods);
        // The adapter exists only once intiRecyclerView has run, so the data must be set after
        // that call.
        goodsAdapter.setData(goodses);

    }

    private void intiRecyclerView(RecyclerView recyclerView) {
        RecyManager.setBase(activity,recyclerView,20);
        goodsAdapter = new BaseRecyclerAdapter<Goods>(activity, R.layout.adapter_goods) {
            @Override
            public void convert(BaseRecyclerHolder holder,final Goods goods, int position, boolean isScrolling) {
                final ImageView iv_goodsPic = (ImageView) holder.getView(R.id.iv_goodsPic);
                // Only the first of several comma-separated URLs is used, and "-0" is swapped for
                // "-2" in it: "a-0.jpg,b-0.jpg" becomes "a-0.jpg" and then "a-2.jpg". An empty
                // value passes into the path unchanged.
                String picUrl = goods.getPicUrl();
                if(!StringUtil.isEmpty(picUrl)){
                    if(picUrl.contains(",")){
                        String[] picUrls = picUrl.split(",");
                        if(picUrls!= null && picUrls.length > 0){
                            picUrl = picUrls[0];
                        }
                    }
                }
                String picName = picUrl;
                if(!StringUtil.isEmpty(picUrl)){
                    picName = picUrl.replaceAll("-0","-2");
                }
                // The image path joins the common picture base URL, a fixed folder, the item
                // number and the file name. Glide shows default_picture when the load fails.
                String path = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/"+goods.getItemNo()+"/"+picName;
                Glide.with(activity).load(path).error(R.mipmap.default_picture).into(iv_goodsPic);
                iv_goodsPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The whole Goods object is passed to the detail screen as a Serializable
                        // under the key "goods".
                        bundle.putSerializable("goods",goods);
                        Tools.openActivity(activity, Act_GoodsDetailNew.class,bundle);
                        if(dialog != null){
                            dialog.dismiss();
                        }
                    }
                });

                holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // minus returns the new quantity. A result of 0 hides the minus and count
                        // views through setItemView, which leaves only the add control.
                        double realQty = ChangeCountUtils.minus(goods);
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count),goods.getMeasureFlag(),realQty);
                        setItemView(holder,goods);
                        StringUtil.setPromotionPrice(holder,goods);

                    }
                });


                holder.getView(R.id.iv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double realQty = ChangeCountUtils.add(goods,activity);
                        // When add returns 0 or less, the count text and views are left as they
                        // were, but the promotion price is refreshed either way.
                        if(realQty > 0){
                            StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count),goods.getMeasureFlag(),realQty);
                            setItemView(holder,goods);
                        }
                        StringUtil.setPromotionPrice(holder,goods);

                    }
                });

                // Called by the input dialog; it refreshes the count text, the row's views and the
                // promotion price.
                Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    @Override
                    public void onChange(double realQty) {
                        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
                        StringUtil.setQtyText(tv_count,goods.getMeasureFlag(),realQty);
                        setItemView(holder,goods);
                        StringUtil.setPromotionPrice(holder,goods);

                    }
                };

                holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new input dialog is built on each tap, and the callback above
                        // refreshes this row once the quantity is entered.
                        Dialog_InputBuyCount dialog_inputBuyCount = new Dialog_InputBuyCount(goods,activity,mChangeGoodsInterface);
                        dialog_inputBuyCount.showDialog();
                    }
                });


                holder.setText(R.id.tv_goodsName,goods.getItemName());
                holder.setViewVisible(R.id.iv_returnGoods,View.VISIBLE);
                holder.setText(R.id.tv_itemSize,goods.getItemSize());

                // The return-goods icon is shown only when the flag is exactly "0".
                if("0".equals(goods.getEnReturnGoods())){
                    holder.setViewVisible(R.id.iv_returnGoods,View.VISIBLE);
                }else{
                    holder.setViewVisible(R.id.iv_returnGoods,View.GONE);
                }

                final TextView tv_stocktype = holder.getView(R.id.tv_stocktype);
                // The tag is made visible before the type check because the last branch hides it;
                // without this, a reused row would stay hidden after showing an unknown type.
                tv_stocktype.setVisibility(View.VISIBLE);

                if(goods.getStockType().equals("0")){//常温
                    tv_stocktype.setText("常温");
                    tv_stocktype.setTextColor(ContextCompat.getColor(activity,R.color.normal));
                }else if(goods.getStockType().equals("1")){//冷藏
                    tv_stocktype.setText("冷藏");
                    tv_stocktype.setTextColor(ContextCompat.getColor(activity,R.color.lengcang));
                }else if(goods.getStockType().equals("2")){//冷冻
                    tv_stocktype.setText("冷冻");
                    tv_stocktype.setTextColor(ContextCompat.getColor(activity,R.color.lengdong));
                }else if(goods.getStockType().equals("3")){//生鲜
                    tv_stocktype.setText("生鲜");
                    tv_stocktype.setTextColor(ContextCompat.getColor(activity,R.color.fresh));
                }else{
                    tv_stocktype.setVisibility(View.GONE);
                }

                // The plain price is set first, and the promotion calls after it then change the
                // row based on the goods' promotion.
                holder.setText(R.id.tv_price, "" + goods.getPrice());
                StringUtil.setPromotion(holder,goods);
                StringUtil.setPromotionPrice(holder,goods);
                setItemView(holder,goods);
                StringUtil.setQtyText((TextView)holder.getView(R.id.tv_count),goods.getMeasureFlag(),goods.getRealQty());

                // A row shows as replenishing when the fill state is "1", when stock is 0 or less,
                // or when stock is below the minimum supply quantity. For example, stock 3 with a
                // minimum of 5 hides the quantity controls and shows the replenishing label.
                if("1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty()){
                    holder.getView(R.id.tv_replenishing).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.GONE);
                }else{
                    holder.getView(R.id.tv_replenishing).setVisibility(View.GONE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.VISIBLE);
                }
            }
        };
        AlphaInAnimationAdapter adapter = new AlphaInAnimationAdapter(goodsAdapter);
        adapter.setFirstOnly(false);
        adapter.setDuration(200);
        recyclerView.setAdapter(adapter);

    }
    /**
     * Shows the minus and count views only when the quantity is above 0; the add control is not
     * touched here.
     */
    private void setItemView(BaseRecyclerHolder holder, Goods goods) {
        if(goods.getRealQty() > 0){
            holder.getView(R.id.iv_minus).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_count).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.iv_minus).setVisibility(View.GONE);
            holder.getView(R.id.tv_count).setVisibility(View.GONE);
        }

    }

    /**
     * Called when the finish button is tapped, just before the dialog is dismissed.
     */
    public interface ISelectMoreSizeGoods {
        void onFinish();
    }
}
