/*
 * Popup listing cart goods in a RecyclerView, with quantity controls per item, image taps that
 * open detail screens, and labels for promotion, storage type and stock. Goods arrive through
 * setPDAGoods. For single-spec items the adapter changes counts through ChangeCountUtils. For
 * multi-spec items (spec type "2") it asks the CartPresenter to look up the variants; these are
 * shown by showGoodsDialog and come back through onFinish. Cancel, finish and dismissal are
 * reported to one listener as 0, 1 and 2. The context must be an Activity, and setPresenter must
 * be called before multi-spec rows are bound or tapped, because the adapter calls the presenter
 * directly.
 */
package com.bradavia.jpys.utils.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.dialog.Dialog_Goods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.bdgoodsdetail.Act_BDGoodsDetail;
import com.bradavia.jpys.ui.fragment.cart.CartPresenter;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class BaseCartPopupWindow extends PopupWindow implements  Dialog_Goods.ISelectMoreSizeGoods{

    private Context mContext;

    private View mConvertView;

    private TextView tvCancel, tvGoodsName, tvFinish;

    private RecyclerView rcvGoods;

    private BaseRecyclerAdapter<Goods> goodsAdapter;

    /**
     * The current goods list; it is replaced in setPDAGoods and reassigned in onFinish.
     */
    private List<Goods> mPDAGoods = new ArrayList<>();

    private CartPresenter presenter;

    public void setPresenter(CartPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Stores the given list, hands it to the adapter and redraws every row.
     */
    public void setPDAGoods(List<Goods> pdaGoods) {

        mPDAGoods = pdaGoods;

        goodsAdapter.setData(pdaGoods);
        goodsAdapter.notifyDataSetChanged();
    }

    private BtnClickListener onClickListener;

    /**
     * type is 0 for cancel, 1 for finish and 2 for any dismissal of the window.
     */
    public interface BtnClickListener {
        public void onBtnClickListenr(int type);
    }

    public void setOnClickListener(BtnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @SuppressLint("InflateParams")
    public BaseCartPopupWindow(Context context) {
        super(context);
        mContext = context;
        // 载入popupwindow的布局文件
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_goods, null);
        setContentView(mConvertView);

        tvGoodsName = (TextView) mConvertView.findViewById(R.id.tv_goodsName);
        rcvGoods = (RecyclerView) mConvertView.findViewById(R.id.rcv_goods);
        tvFinish = (TextView) mConvertView.findViewById(R.id.tv_finish);
        tvCancel = (TextView) mConvertView.findViewById(R.id.tv_cancel);

        tvCancel.setVisibility(View.VISIBLE);
        tvGoodsName.setVisibility(View.GONE);

        initRcvGoods(rcvGoods);

        // Width is the screen width less 50 pixels (1080 gives 1030). The window is neither
        // focusable nor closed by outside touches, so it closes only through dismiss().
        setWidth(WindowUtil.getScreenWidth(mContext) - 50);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        setFocusable(false);
        // 设置PopupWindow以外可点击
        setOutsideTouchable(false);

        // Every dismissal restores alpha and reports type 2, including dismissals the listener
        // itself triggers after a 0 or 1.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                if (onClickListener != null) {
                    onClickListener.onBtnClickListenr(2);
                }
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBtnClickListenr(0);
                }
            }
        });
        tvFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onBtnClickListenr(1);
                }
            }
        });

        update();

        // 设置PopupWindow背景颜色,透明
        setBackgroundDrawable(new ColorDrawable(0));
        // Dims the host window at construction; the dismiss listener undoes it.
        setBackgroundAlpha(0.3f);

    }

    private void initRcvGoods(RecyclerView rcvList) {
        RecyManager.setBase(mContext, rcvList, 20);
        // Binds one Goods row: image and link, quantity controls, name, size, minimum order,
        // storage label, price and promotion text, then the stock state.
        goodsAdapter = new BaseRecyclerAdapter<Goods>(mContext, R.layout.adapter_goods) {

            @Override
            public void convert(final BaseRecyclerHolder holder, final Goods goods, final int position, boolean isSelected) {
                ImageView ivGoods = holder.getView(R.id.iv_goodsPic);
                String picUrl = goods.getPicUrl();

                String url = "";
                // Only the first entry of a comma-separated picture list is used; "a.jpg,b.jpg"
                // loads "a.jpg".
                if (!StringUtil.isEmpty(picUrl) && picUrl.contains(",")) {
                    String[] picUrlArr = picUrl.split(",");
                    picUrl = picUrlArr[0];
                }
                // Items with promotion type "BD" take their images from the spBindItemMaster
                // folder and all others from bdItemInfo; both paths sit under the configured
                // picture base and the item number.
                if("BD".equals(goods.getPromotionType())){
                    url = Constant.getCommonSetting().getPicUrl()+ "/upload/images/spBindItemMaster/" + goods.getItemNo() + "/" + picUrl ;
                }else {
                    url = Constant.getCommonSetting().getPicUrl()+ "/upload/images/bdItemInfo/" + goods.getItemNo() + "/" + picUrl ;

                }
                // Glide shows default_picture if the load fails.
                Glide.with(mContext).load(url).error(R.mipmap.default_picture).into(ivGoods);

                ivGoods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods", goods);
                        bundle.putInt("goodsType", 0);
                        // The goods object travels as serializable "goods" with goodsType 0, and
                        // openActivity nests the bundle under the "bundle" extra.
                        if("BD".equals(goods.getPromotionType())){
                            openActivity(Act_BDGoodsDetail.class,bundle);
                        }else {
                            openActivity(Act_GoodsDetailNew.class,bundle);

                        }
                    }
                });

                holder.getView(R.id.iv_minus).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 判断是否是多规格
                        if ("2".equals(goods.getSpecType())) {

                            // 多规格商品查询该规格下的所有商品
                            presenter.itemSearch(goods.getItemNo(),goods.getItemName());
                        } else {
                            // setItemView reads the count from goods, not from buyCount, so the
                            // minus and count views hide only once minus has updated the goods to
                            // zero.
                            double buyCount = ChangeCountUtils.minus(goods);
                            StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), buyCount);
                            setItemView(holder, goods);
                        }
                    }
                });
                holder.getView(R.id.iv_add).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 判断是否是多规格
                        if ("2".equals(goods.getSpecType())) {

                            // 多规格商品查询该规格下的所有商品
                            presenter.itemSearch(goods.getItemNo(),goods.getItemName());
                        } else {

                            double realQty = goods.getRealQty();
                            double buyCount = ChangeCountUtils.add(goods, null);
                            // The label and controls are refreshed only when add returns a
                            // positive count.
                            if (buyCount > 0) {
                                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), buyCount);
                                setItemView(holder, goods);
                            }

                        }
                    }
                });

                Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    @Override
                    public void onChange(double buyCount) {
                        // Updates only the count label; minus and count visibility are not
                        // recalculated here.
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), buyCount);
                    }
                };
                holder.getView(R.id.tv_count).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // 判断是否是多规格
                        if ("2".equals(goods.getSpecType())) {

                            // 多规格商品查询该规格下的所有商品
                            presenter.itemSearch(goods.getItemNo(),goods.getItemName());
                        } else {
                            Dialog_InputBuyCount mDialog_InputBuyCount = new Dialog_InputBuyCount(goods, (Activity) mContext, mChangeGoodsInterface);
                            mDialog_InputBuyCount.showDialog();
                        }


                    }
                });

                holder.setText(R.id.tv_goodsName, goods.getItemName());
                // This visibility is overridden below: the return icon stays visible only when
                // enReturnGoods is "0".
                holder.setViewVisible(R.id.iv_returnGoods , View.VISIBLE);
                holder.setText(R.id.tv_itemSize, goods.getItemSize());

                // Measure flag "1" shows the minimum order with two decimals, and any other flag
                // shows it as an integer.
                if("1".equals(goods.getMeasureFlag())){
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.getDouble2(goods.getMinSupplyQty()));
                }else{  // 0和2都是按整数计算
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.doubleToInt(goods.getMinSupplyQty()));
                }
                StringUtil.setProduction(holder, goods);

                if("0".equals(goods.getEnReturnGoods())){
                    holder.setViewVisible(R.id.iv_returnGoods , View.VISIBLE);
                }else{
                    holder.setViewVisible(R.id.iv_returnGoods , View.GONE);
                }
                TextView tv_stockType =  holder.getView(R.id.tv_stocktype);
                tv_stockType.setVisibility(View.VISIBLE);
                // Storage codes "0" to "3" map to normal, refrigerated, frozen and fresh labels,
                // each with its own colour; any other code hides the label.
                if(goods.getStockType().equals("0")){
                    tv_stockType.setText("常温");
                    tv_stockType.setTextColor(ContextCompat.getColor(mContext,R.color.normal));
                }else if(goods.getStockType().equals("1")){
                    tv_stockType.setText("冷藏");
                    tv_stockType.setTextColor(ContextCompat.getColor(mContext,R.color.lengcang));
                }else if(goods.getStockType().equals("2")){
                    tv_stockType.setText("冷冻");
                    tv_stockType.setTextColor(ContextCompat.getColor(mContext,R.color.lengdong));
                }else if(goods.getStockType().equals("3")){
                    tv_stockType.setText("生鲜");
                    tv_stockType.setTextColor(ContextCompat.getColor(mContext,R.color.fresh));
                }else{
                    tv_stockType.setVisibility(View.GONE);
                }

                holder.setText(R.id.tv_price, "¥" + goods.getPrice());
                TextView tvOldPrice = (TextView) holder.getView(R.id.tv_oldPrice);
                TextView tvPromotion = (TextView) holder.getView(R.id.tv_promotion);
                tvOldPrice.setVisibility(View.GONE);
                tvPromotion.setVisibility(View.GONE);
                String promotionTypeStr = "";
                tvPromotion.setVisibility(View.GONE);
                // With any promotion type, the list price is shown struck through beside the
                // promotion price. "BD" hides the struck price and keeps the normal price.
                if (!StringUtil.isEmpty(goods.getPromotionType())) {
                    tvPromotion.setVisibility(View.VISIBLE);
                    tvOldPrice.setVisibility(View.VISIBLE);
                    if("BD".equals(goods.getPromotionType())){
                        tvOldPrice.setVisibility(View.GONE);
                    }
                    tvOldPrice.setText("¥" + goods.getPrice());
                    holder.setText(R.id.tv_price, "¥" + goods.getPromotionPrice());
                    if ("SD".equals(goods.getPromotionType())) {
                        promotionTypeStr = "特价限购";
                    } else if ("FS".equals(goods.getPromotionType())) {
                        promotionTypeStr = "首单特价";
                    }else if ("BD".equals(goods.getPromotionType())) {        //组合促销
                        tvOldPrice.setVisibility(View.GONE);
                        holder.setText(R.id.tv_price, "¥" + goods.getPrice());
                        promotionTypeStr = "组合促销";
                    }else if ("ZK".equals(goods.getPromotionType())) {        //折扣促销
                        // The discount label is built from zkText; "8" gives "8折优惠".
                        promotionTypeStr = goods.getZkText()+"折优惠";
                    }

                    // 中间添加删除线
                    tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                }


                // Multi-spec items show "多规格" in place of any price set above.
                if ("2".equals(goods.getSpecType())) {
                    holder.setText(R.id.tv_price, "多规格");
                }

                // The buy-gift flag either labels the item alone or appends to an existing
                // promotion: alone it gives "买赠活动", with "SD" it gives "特价限购+买赠".
                if(1 == goods.getIsBG()){
                    tvPromotion.setVisibility(View.VISIBLE);
                    if(StringUtil.isEmpty(promotionTypeStr)){
                        promotionTypeStr = "买赠活动";
                    }else{
                        promotionTypeStr =promotionTypeStr + "+买赠";
                    }
                }


                List<?>  mjGoodsList = goods.getMjGoodsList();
                // The full-reduction label appears only when no other promotion text was set and
                // mjGoodsList is non-empty.
                if(StringUtil.isEmpty(promotionTypeStr)){
                    if(mjGoodsList!=null && mjGoodsList.size()>0){
                        tvPromotion.setVisibility(View.VISIBLE);

                        promotionTypeStr = "满减促销";
                    }
                }

                tvPromotion.setText(promotionTypeStr);

                if ("2".equals(goods.getSpecType())) {
                    tvPromotion.setText("多规格");

                    // Runs before setItemView and the count text below, which read the count from
                    // goods.
                    presenter.setMoreSiseGoodsBuyCount(goods);
                }
                setItemView(holder, goods);
                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), goods.getRealQty());

                // The replenishing notice replaces the quantity controls when fillState is "1",
                // stock is 0 or less, or stock is below the minimum order (stock 3 with minimum 5
                // counts).
                if ("1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || goods.getStockQty() < goods.getMinSupplyQty()) {
                    holder.getView(R.id.tv_replenishing).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_replenishing).setVisibility(View.GONE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.VISIBLE);
                }

            }

        };
        AlphaInAnimationAdapter animatorAdapter = new AlphaInAnimationAdapter(goodsAdapter);
        // With firstOnly false, every bind fades in over 200 ms, not just a row's first
        // appearance.
        animatorAdapter.setFirstOnly(false);
        animatorAdapter.setDuration(200);
        rcvList.setAdapter(animatorAdapter);

    }

    /**
     * If the count is above 0, minus and count are shown and the minimum-order text hidden. If it
     * is 0, minus and count are hidden and the minimum-order text is shown only when the minimum
     * exceeds 1.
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


    public void openActivity(Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(mContext, pClass);

        // With a null bundle the activity starts with no extra; otherwise receivers must read
        // their data from the "bundle" extra.
        if (pBundle != null) {
            intent.putExtra("bundle", pBundle);
        }
        mContext.startActivity(intent);
    }

    private void setBackgroundAlpha(float alpha) {
        // The cast throws ClassCastException for a non-Activity context.
        WindowManager.LayoutParams params = ((Activity) mContext).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(params);
    }

    /**
     * 显示popupWindow
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // The guard keeps a repeated call from showing again or re-dimming.
        if (!this.isShowing()) {
            // 居中显示popupwindow
            showAtLocation(parent, Gravity.CENTER, 0, 0);
            WindowUtil.setBackgroundAlpha((Activity)mContext, 0.3f);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 选择多规格商品任意数量
     * @param mPDAGoods
     * @param goodsName
     */
    public void showGoodsDialog(List<Goods> mPDAGoods, String goodsName) {
        // 选择多规格商品任意数量
        Dialog_Goods dialog = new Dialog_Goods((Activity) mContext, this, mPDAGoods, goodsName);
        // This popup is passed as the dialog's ISelectMoreSizeGoods callback, so onFinish below
        // runs when the choice is done.
        dialog.showDialog();
    }

    @Override
    public void onFinish() {
        // Does nothing on an empty list. Otherwise it recomputes counts with
        // MatchGoods.setBuyCount, keyed by the first item's sourceNo, and assigns the result to
        // mPDAGoods; the adapter is only told to redraw, not handed the new list.
        if (!ArrayUtil.isEmpty(mPDAGoods)) {
            mPDAGoods = MatchGoods.setBuyCount(mPDAGoods.get(0).getSourceNo(), mPDAGoods);
            goodsAdapter.notifyDataSetChanged();
        }
    }
}
