/*
 * Backs an expandable cart list in which each group is a CartGoods section and each child is one
 * of its Goods rows. Group views can show a promotion header; its text comes from the section's
 * summed price and quantity and from a promotion picked from the first goods' promotion list.
 * Collect-bill and settle taps are passed to listeners given through setters, and a tap is ignored
 * while its listener is null. Child rows change quantity through ChangeCountUtils, refresh their
 * own price, update the MainAct cart badge and then call notifyDataSetChanged so the group headers
 * recompute their totals. All views read the shared cartGoodsList at bind time.
 */
package com.bradavia.jpys.ui.fragment.cart_new;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.CartGoods;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.PromotionDetailNew;
import com.bradavia.jpys.bean.PromotionNew;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.DrawableUtil;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.List;

public class MyExpandListAdapter extends BaseExpandableListAdapter{
    private Context mContext;
    /**
     * Each element is one group, and its getGoodsList() holds that group's child rows in display
     * order.
     */
    private List<CartGoods> cartGoodsList;
    /**
     * Two tinted copies of the same minus icon: grey for a quantity at or below zero, dark
     * otherwise. They are built once in the constructor so child binding only swaps them.
     */
    private Drawable drawableNo,drawableNormal;
    //凑单点击的回调接口
    private  CartCollectBillListener listener;
    public void setListener(CartCollectBillListener listener) {
        this.listener = listener;
    }
    //结算点击的回调接口
    private CartSettleListener settleListener;
    public void setSettleListener(CartSettleListener settleListener) {
        this.settleListener = settleListener;
    }
    /**
     * Only replaces the reference; the caller has to call notifyDataSetChanged afterwards for the
     * list to redraw.
     */
    public void setCartGoodsList(List<CartGoods> cartGoodsList) {
        this.cartGoodsList = cartGoodsList;
    }
    public MyExpandListAdapter(Context context, List<CartGoods> cartGoodsList) {
        this.cartGoodsList=cartGoodsList;
        this.mContext=context;
        drawableNo= DrawableUtil.tintDrawable(ContextCompat.getDrawable(mContext, R.mipmap.minus_cart_new), R.color.gray_999,mContext);
        drawableNormal= DrawableUtil.tintDrawable(ContextCompat.getDrawable(mContext, R.mipmap.minus_cart_new), R.color.minus_2c2c2c,mContext);
    }
    @Override
    public int getGroupCount() {
        // Reports 0 groups whenever ArrayUtil.isHaveData rejects the list.
        return ArrayUtil.isHaveData(cartGoodsList)?cartGoodsList.size():0;
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        // Expects every group to carry a non-null goods list, because the size is read directly.
        return cartGoodsList.get(groupPosition).getGoodsList().size();
    }
    @Override
    public Object getGroup(int groupPosition) {
        return cartGoodsList.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cartGoodsList.get(groupPosition).getGoodsList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are derived from both positions; for example, group 0 child 3 gives 103 and
        // group 1 child 0 gives 200. hasStableIds returning true relies on these ids.
        return (groupPosition+1)*100+childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 设置组对象数据
     * @param groupPosition
     * @param isExpanded
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        GroupViewHolder groupViewHolder = null;
        // Standard view recycling: a fresh view gets a GroupViewHolder stored in its tag, and a
        // recycled view reuses the holder from its tag.
        if (convertView == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_cart_group_new, null);
            groupViewHolder = new GroupViewHolder(view);
            view.setTag(groupViewHolder);
        } else {
            view = convertView;
            groupViewHolder = (MyExpandListAdapter.GroupViewHolder) view.getTag();
        }
        CartGoods cartGoods=cartGoodsList.get(groupPosition);
        if(cartGoods!=null){
            final String curPromotionNo=cartGoods.getCurPromotionNo();
            // The large header block is shown only on groups flagged as the current first data and
            // is hidden on the others.
            groupViewHolder.rl_bigGroup.setVisibility(cartGoods.isCurFirstData()? View.VISIBLE:View.GONE);
            //设置结算点击事件
            groupViewHolder.tv_settle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(settleListener!=null) settleListener.setCartSettleInterface(groupPosition);
                }
            });
            // The promotion header is hidden unless the group is TP and carries a promotion number
            // other than empty or "noPromotion".
            if(!cartGoods.isTP()||StringUtil.isEmpty(curPromotionNo)||"noPromotion".equals(curPromotionNo)) {
                groupViewHolder.rl_promotionGroup.setVisibility(View.GONE);
            }else{
                groupViewHolder.rl_promotionGroup.setVisibility(View.VISIBLE);
                // The first two characters of the promotion number select the type label, so this
                // branch needs a number at least two characters long.
                groupViewHolder.tv_promotionType.setText(StringUtil.getPromotionTypeText(curPromotionNo.substring(0,2)));
                //正常包含有凑单和优惠信息
                groupViewHolder.tv_collectBills.setVisibility(View.VISIBLE);
                // Refreshes each goods' price through setCartPrice, then sums price times quantity
                // and the quantity. For example, 10 × 2 plus 5 × 1 gives money 25 and quantity 3.
                // The cast to int truncates any fractional quantity.
                double promotionMoney=0;
                int promotionQty=0;
                //计算促销商品钱和数量
                for (Goods goods:cartGoods.getGoodsList()){
                    StringUtil.setCartPrice(goods);
                    promotionMoney+=(goods.getPrice()*goods.getRealQty());
                    promotionQty= (int) (promotionQty+goods.getRealQty());
                }
                //取到当前的促销信息，凑单点击时传给回调
                PromotionNew curPromotionNew= null;
                // The promotion is looked up in the first goods' list only. It matches when
                // curPromotionNo contains the promotion type, and the first match wins. If nothing
                // matches, null is what reaches the callback and no promotion text is shown.
                for (PromotionNew promotionNew:cartGoods.getGoodsList().get(0).getPromotionNewList()){
                    if(curPromotionNo.contains(promotionNew.getPromotionType())){
                        curPromotionNew=promotionNew;
                        break;
                    }
                }
                // A final copy is needed because the lookup loop reassigns curPromotionNew and the
                // click listener can only capture an effectively final value.
                final PromotionNew finalCurPromotionNew = curPromotionNew;
                //设置凑单点击事件
                groupViewHolder.tv_collectBills.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(listener!=null) listener.setCartCollectBillInterface(groupPosition,curPromotionNo, finalCurPromotionNew);
                    }
                });

                // The buffer stays empty when no branch appends anything, and the later setText
                // then clears any text left on a recycled view.
                StringBuffer tv_promotionTextStringBuff=new StringBuffer();
                // The checks run in order and test with contains, so the first code found in the
                // promotion number decides the branch. A number containing no listed code leaves
                // the text empty.
                if(curPromotionNew==null){
                    //没有匹配到促销时不显示促销文字
                }else if(curPromotionNo.contains("MS")||curPromotionNo.contains("ZK")||curPromotionNo.contains("SD")||curPromotionNo.contains("FS")){
                    //设置秒杀的促销文字
                    tv_promotionTextStringBuff.append("活动结束时间")
                            .append(curPromotionNew.getPromotionDetailNewsSingle().get(0).getEndDate());

                }else if(curPromotionNo.contains("MJ")||curPromotionNo.contains("MQ")){
                    //设置满减的促销文字
                    setCartMjOrMq(curPromotionNo, promotionMoney, promotionQty, curPromotionNew, tv_promotionTextStringBuff);
                }else if(curPromotionNo.contains("BG")){
                    //设置商品买赠的促销文字
                    PromotionDetailNew promotionDetailNew=curPromotionNew.getPromotionDetailNewsSingle().get(0);
                    // For buy-gift promotions the detail's explain text is preferred whenever it
                    // is not empty.
                    String explain = promotionDetailNew.getExplain();
                    if(!StringUtil.isEmpty(explain)){
                        tv_promotionTextStringBuff.append(explain);
                    }else{
                        // Without an explain text the wording is built from the first detail. For
                        // example, bgType "1", reachVal 3 and 2 gifts give "每买3件单品,赠2样赠品".
                        int giftQty= StringUtil.getNum(promotionDetailNew);
                        tv_promotionTextStringBuff.append("1".equals(promotionDetailNew.getBgType())?"每":"");
                        tv_promotionTextStringBuff.append("买").append(StringUtil.getIntOrDoubleString(promotionDetailNew.getReachVal()))
                                .append("件单品,").append("赠").append(giftQty).append("样赠品");
                    }
                }else if(curPromotionNo.contains("BF")||curPromotionNo.contains("SZ")){
                    //设置商品满赠和首满赠促销文字
                    List<PromotionDetailNew> promotionDetailNews = curPromotionNew.getPromotionDetailNews();
                    // A single-detail promotion shows its only tier as "满￥reach,赠n样赠品" whatever
                    // the current amount is.
                    boolean onlyHaveOneDetial = curPromotionNew.isOnlyHaveOneDetial();
                    double promotionGoodsMoney=promotionMoney;
                    if(onlyHaveOneDetial){
                        double reachVal=promotionDetailNews.get(0).getReachVal();
                        int giftQty= StringUtil.getNum(promotionDetailNews.get(0));
                        tv_promotionTextStringBuff.append("满￥").append(StringUtil.getIntOrDoubleString(reachVal)).append(",赠").append(giftQty)
                                .append("样赠品");
                    }else{
                        // Tiers are scanned from the last to the first, and the first tier whose
                        // reachVal is at or below the money wins, with index 0 as the fallback.
                        // This only picks the highest reached tier when the details are sorted by
                        // ascending reachVal. For example, tiers 100/200/300 with money 250 pick
                        // 200, and money 50 falls back to 100.
                        for(int i=promotionDetailNews.size()-1;i>=0;i--){
                            PromotionDetailNew promotionDetailNew=promotionDetailNews.get(i);
                            //金额已达到该档，或已是最低一档
                            if(promotionDetailNew.getReachVal()<=promotionGoodsMoney||i==0){
                                double reachVal=promotionDetailNew.getReachVal();
                                tv_promotionTextStringBuff.append("满").append(StringUtil.getIntOrDoubleString(reachVal)).append("元")
                                        .append(",赠").append("1")
                                        .append("个赠品组赠品（共").append(promotionDetailNew.getGiftGoodsPromotion().size()).append("个赠品组）");
                                break;
                            }
                        }
                    }
                }
                groupViewHolder.tv_promotionText.setText(tv_promotionTextStringBuff);
            }
        }
        //设置title声明
        groupViewHolder.tv_branchNo.setText(cartGoodsList.get(groupPosition).getSourceName());
        return view;
    }

    /**
     * 设置满减单品或者满减整单的促销文字
     * @param curPromotionNo
     * @param promotionMoney
     * @param promotionQty
     * @param finalCurPromotionNew
     * @param tv_promotionTextStringBuff
     */
    private void setCartMjOrMq(String curPromotionNo, double promotionMoney, int promotionQty, PromotionNew finalCurPromotionNew, StringBuffer tv_promotionTextStringBuff) {
        // MJ tiers are compared with the summed money and any other code that reaches here (MQ) is
        // compared with the summed quantity. The unit text follows the same choice.
        boolean isMj = curPromotionNo.contains("MJ");
        List<PromotionDetailNew> promotionDetailNews = finalCurPromotionNew.getPromotionDetailNews();
        boolean onlyHaveOneDetial = finalCurPromotionNew.isOnlyHaveOneDetial();
        String perText="";
        double reachVal=0d,subMoney=0d;
        // With a single detail that tier is used directly, and a bgType of "1" adds the "每"
        // prefix.
        if(onlyHaveOneDetial){
            reachVal=promotionDetailNews.get(0).getReachVal();
            subMoney=promotionDetailNews.get(0).getSubMoney();
            perText=("1".equals(promotionDetailNews.get(0).getBgType())?"每":"");
        }else{
            // Uses the same tier scan as the gift branch. In this multi-tier path the "每" prefix
            // is set only in the quantity case, and it reads bgType from the first detail, not
            // from the chosen tier.
            for(int i=promotionDetailNews.size()-1;i>=0;i--){
                PromotionDetailNew promotionDetailNew=promotionDetailNews.get(i);
                if(isMj){
                    //判断的是钱
                    if(promotionDetailNew.getReachVal()<=promotionMoney||i==0){
                        //找到了最合适的
                        reachVal=promotionDetailNew.getReachVal();
                        subMoney=promotionDetailNew.getSubMoney();
                        break;
                    }
                }else{
                    //判断的是件数
                    if(promotionDetailNew.getReachVal()<=promotionQty||i==0){
                        reachVal=promotionDetailNew.getReachVal();
                        subMoney=promotionDetailNew.getSubMoney();
                        perText=("1".equals(promotionDetailNews.get(0).getBgType())?"每":"");
                        break;
                    }
                }
            }
        }
        // goAway is what is still missing to reach the chosen tier. For example, MJ tiers 100/200
        // with savings 10/30 and money 150 pick 100, giving goAway −50 and "已满100元，已减10元". Money
        // 50 falls back to 100, giving goAway 50 and "满100元减10元".
        double goAway=isMj?reachVal-promotionMoney:reachVal-promotionQty;
        String danwei=isMj?"元":"件";
        // A "每" prefix always produces the "满…减" wording, even once the tier is reached.
        if(goAway>0||!StringUtil.isEmpty(perText)){
            tv_promotionTextStringBuff.append(perText).append("满").append(StringUtil.getIntOrDoubleString(reachVal)).append(danwei)
                    .append("减").append(StringUtil.getIntOrDoubleString(subMoney)+"元");
        }else{
            tv_promotionTextStringBuff.append("已满").append(StringUtil.getIntOrDoubleString(reachVal)).append(danwei).append("，已减")
                    .append(StringUtil.getIntOrDoubleString(subMoney)+"元");
        }
    }

    /**
     * 设置字组件内容
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows are recycled the same way as group views, with a ChildViewHolder kept in the
        // view's tag.
        ChildViewHolder childViewHolder = null;
        if(convertView==null){
            convertView=LayoutInflater.from(mContext).inflate(R.layout.item_child_cart_new,null);
            childViewHolder=new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder= (ChildViewHolder) convertView.getTag();
        }
        //组内最后一个商品显示分隔线
        CartGoods cartGoods = cartGoodsList.get(groupPosition);
        if(childPosition==cartGoods.getGoodsList().size()-1){
            childViewHolder.line.setVisibility(View.VISIBLE);
        }else{
            childViewHolder.line.setVisibility(View.GONE);
        }
        final Goods goods= cartGoods.getGoodsList().get(childPosition);
        if(goods!=null){
            //设置商品图片
            setCartPicture(childViewHolder, cartGoods, goods);
            //设置第一段textview
            childViewHolder.tv_itemName.setText(goods.getItemName());
            //设置第二段textview
            childViewHolder.tv_itemSize.setText(goods.getItemSize());
            // The change-promotion card appears only for goods carrying more than one promotion
            // number.
            if(ArrayUtil.isHaveData(goods.getPromotionNosList())
                    &&goods.getPromotionNosList().size()>1) {
                childViewHolder.card_changePromotion.setVisibility(View.VISIBLE);
            }else{
                childViewHolder.card_changePromotion.setVisibility(View.GONE);
            }
            // setTvPrice also refreshes the goods' price through setCartPrice before it is
            // displayed.
            setTvPrice(childViewHolder, goods);
            //设置加减的数量
            childViewHolder.tv_realQty.setText(StringUtil.getIntOrDoubleString(goods.getRealQty()));
            childViewHolder.card_changePromotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            //设置减号点击事件
            // A quantity at zero keeps the grey icon when the row is drawn again.
            childViewHolder.iv_minus.setImageDrawable(goods.getRealQty()<=0?drawableNo:drawableNormal);
            // The holder is copied to a final local so both click listeners can update this row's
            // views.
            final ChildViewHolder finalChildViewHolder = childViewHolder;
            childViewHolder.iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ChangeCountUtils.add returns the new quantity and needs mContext to be an
                    // Activity for the cast. The row is updated only when the result is positive.
                    double realQtyAdd = ChangeCountUtils.add(goods, (Activity) mContext);
                    if(realQtyAdd>0){
                        setTvPrice(finalChildViewHolder, goods);
                        finalChildViewHolder.tv_realQty.setText(StringUtil.getIntOrDoubleString(realQtyAdd));
                        finalChildViewHolder.iv_minus.setImageDrawable(drawableNormal);
                        // MainAct.instance must already be set here, since the badge update calls
                        // it directly.
                        MainAct.instance.setCartCount(); //购物车角标
                        // The row views are set directly above, and the full refresh then rebinds
                        // the group headers so promotion money, quantity and tier text reflect the
                        // new quantity.
                        notifyDataSetChanged();
                    }
                }
            });
            childViewHolder.iv_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike add, the minus result is applied unconditionally, and the icon turns
                    // grey once the quantity is at or below zero.
                    double qty = ChangeCountUtils.minus(goods);
                    setTvPrice(finalChildViewHolder, goods);
                    finalChildViewHolder.tv_realQty.setText(StringUtil.getIntOrDoubleString(qty));
                    if(qty<=0) {
                        finalChildViewHolder.iv_minus.setImageDrawable(drawableNo);
                    }else{
                        finalChildViewHolder.iv_minus.setImageDrawable(drawableNormal);
                    }
                    MainAct.instance.setCartCount(); //购物车角标
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * 设置价钱内容
     * @param childViewHolder
     * @param goods
     */
    private void setTvPrice(ChildViewHolder childViewHolder, Goods goods) {
        // The price is recomputed through setCartPrice before formatting, which is why this is
        // called after every quantity change. It is shown as "￥" plus the int-or-double string.
        StringUtil.setCartPrice(goods);
        childViewHolder.tv_price.setText("￥"+StringUtil.getIntOrDoubleString(goods.getPrice()));
    }
    private void setCartPicture(ChildViewHolder childViewHolder, CartGoods cartGoods, Goods goods) {
        // picUrl may list several files separated by commas, and only the first one is loaded.
        String picPath=goods.getPicUrl();
        if(!StringUtil.isEmpty(picPath)&&picPath.contains(",")){
            picPath = picPath.split(",")[0];
        }
        String targetUrl;
        // The folder depends on the group type. Non-TP groups use bdSupplierItem, TP goods with
        // promotionType "BD" use spBindItemMaster, and other TP goods use bdItemInfo. For example,
        // TP item "A1" with "a.jpg,b.jpg" and a non-BD promotion loads
        // picUrl/upload/images/bdItemInfo/A1/a.jpg.
        if(!cartGoods.isTP()){
            //非特批单
            targetUrl = Constant.getCommonSetting().getPicUrl()+"/upload/images/bdSupplierItem/"+goods.getItemNo()+
                    "/"+picPath;
        }else{
            targetUrl="BD".equals(goods.getPromotionType())?Constant.getCommonSetting().getPicUrl()+"/upload/images/spBindItemMaster/"+
                    goods.getItemNo()+"/"+picPath:
                    Constant.getCommonSetting().getPicUrl()+"/upload/images/bdItemInfo/"+
                            goods.getItemNo()+"/"+picPath;
        }
        // Glide loads the image into the row's ImageView, which is also what reaches recycled
        // rows.
        Glide.with(mContext).load(targetUrl).into(childViewHolder.iv_picture);
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the group layout's views, each looked up once when the view is inflated.
     */
    class GroupViewHolder {
        RelativeLayout rl_bigGroup;
        CheckBox cb_checkState;
        TextView tv_branchNo;
        TextView tv_noFare;
        RelativeLayout rl_promotionGroup;
        TextView tv_promotionType;
        TextView tv_promotionText;
        TextView tv_collectBills;
        TextView tv_settle;
        public GroupViewHolder(View view) {
            rl_bigGroup=(RelativeLayout)view.findViewById(R.id.rl_bigGroup);
            cb_checkState=(CheckBox) view.findViewById(R.id.cb_checkState);
            tv_branchNo=(TextView) view.findViewById(R.id.tv_branchNo);
            tv_noFare=(TextView)view.findViewById(R.id.tv_noFare);
            rl_promotionGroup=(RelativeLayout) view.findViewById(R.id.rl_promotionGroup);
            tv_promotionType=(TextView) view.findViewById(R.id.tv_promotionType);
            tv_promotionText=(TextView) view.findViewById(R.id.tv_promotionText);
            tv_collectBills=(TextView)view.findViewById(R.id.tv_collectBills);
            tv_settle=(TextView)view.findViewById(R.id.tv_settle);
        }
    }
    /**
     * Holds the child row's views, each looked up once per inflated row. It also keeps the row's
     * root view.
     */
    class ChildViewHolder{
        ImageView iv_picture;
        TextView tv_itemName;
        TextView tv_itemSize;
        CardView card_changePromotion;
        TextView tv_price;
        ImageView iv_minus;
        ImageView iv_add;
        CheckBox cb_checkStateChild;
        TextView tv_realQty;
        View view;
        View line;
        public ChildViewHolder(View view) {
            this.view=view;
            line=view.findViewById(R.id.line);
            cb_checkStateChild=(CheckBox)view.findViewById(R.id.cb_checkStateChild);
            iv_picture=(ImageView)view.findViewById(R.id.iv_picture);
            tv_itemName=(TextView)view.findViewById(R.id.tv_itemName);
            tv_itemSize=(TextView)view.findViewById(R.id.tv_itemSize);
            card_changePromotion=(CardView)view.findViewById(R.id.card_changePromotion);
            tv_price=(TextView)view.findViewById(R.id.tv_price);
            iv_minus=(ImageView)view.findViewById(R.id.iv_minus);
            iv_add=(ImageView)view.findViewById(R.id.iv_add);
            tv_realQty=(TextView)view.findViewById(R.id.tv_realQty);
        }
    }
}
