/*
 * Shows a dialog at 90% of the screen's width and height for one Exchange record: its item name,
 * its coupon count and at most the first ten characters of its valid end date, above a list of
 * goods that can each be marked as added to the cart. showDialog fills the header from exchange,
 * then calls intiRecyclerView to build goodsAdapter, and only then hands specGoodses to it,
 * because setData is called on the field that intiRecyclerView assigns. Each row's button label
 * comes from setAddCart, which checks the current branch's cart held in Constant as well as the
 * goods' own add-cart state. Tapping an unmarked row sets its quantity to 1, marks it "1" and
 * registers it with MatchGoods under its source number.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class Dialog_AddExchangeCar {

    private Activity activity;
    private Dialog dialog;
    private List<Goods>specGoodses;
    private BaseRecyclerAdapter<Goods> goodsAdapter;
    private Exchange exchange;

    public Dialog_AddExchangeCar(Activity activity, List<Goods>specGoodses, Exchange exchange){
        this.activity = activity;
        this.specGoodses = specGoodses;
        this.exchange = exchange;

    }

    public void showDialog(){
        dialog = new Dialog(activity,R.style.MyDialog);
        dialog.setCancelable(true);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_exchange, null);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // The size is written to the dialog's window after show(), using the display's full size:
        // a 1080x1920 display gives a 972x1728 dialog.
        p.width = (int)(d.getWidth() * 0.9);
        p.height = (int)(d.getHeight() * 0.9);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(contentView);

        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView tv_date  = (TextView) contentView.findViewById(R.id.tv_date);
        TextView tv_count = (TextView) contentView.findViewById(R.id.tv_count);
        tv_title.setText(exchange.getItemName());
        tv_count.setText(exchange.getCouponsQnty() + "张");
        // A value that StringUtil reports empty shows blank text; a 19-character value keeps only
        // its first 10 characters; a value of 10 characters or fewer is shown as it is.
        if(StringUtil.isEmpty(exchange.getValidEndDate())){
            tv_date.setText("");
        }else if(exchange.getValidEndDate().length() > 10){
            tv_date.setText(exchange.getValidEndDate().substring(0,10));
        }else{
            tv_date.setText(exchange.getValidEndDate());
        }

        RecyclerView rcv_exchangeGoods = (RecyclerView) contentView.findViewById(R.id.rcv_exchangeGoods);
        intiRecyclerView(rcv_exchangeGoods);
        goodsAdapter.setData(specGoodses);

    }

    private void intiRecyclerView(RecyclerView recyclerView) {
        // The adapter is created here, so any call to goodsAdapter must come after this method.
        RecyManager.setBase(activity,recyclerView,15);
        goodsAdapter = new BaseRecyclerAdapter<Goods>(activity, R.layout.adapter_add_exchange2car) {
            @Override
            public void convert(BaseRecyclerHolder holder,final Goods goods, int position, boolean isScrolling) {
                holder.setText(R.id.tv_itemName,goods.getItemName());
                holder.setText(R.id.tv_itemNo,goods.getItemNo());
                holder.setText(R.id.tv_price,"¥" + goods.getPrice());

                TextView tv_addCart = holder.getView(R.id.tv_addCart);
                setAddCart(goods,tv_addCart);

                // The tap only acts while the state is not "1", so repeated taps do nothing. The
                // state is written to the Goods object itself, so it lasts when the row is
                // rebound.
                tv_addCart.setOnClickListener(v->{
                    if(!"1".equals(goods.getAddCartState())){
                        goods.setRealQty(1);
                        goods.setAddCartState("1");
                        MatchGoods.setBuyGoodses(goods.getSourceNo(),goods);
                        tv_addCart.setText("已加入购物车");
                    }
                });

            }
        };
        AlphaInAnimationAdapter adapter = new AlphaInAnimationAdapter(goodsAdapter);
        adapter.setFirstOnly(false);
        adapter.setDuration(200);
        recyclerView.setAdapter(adapter);

    }
    /**
     * 设置在购物车中的item
     */
    private void setAddCart(Goods goods, TextView tv_addCart) {
        // The cart is looked up under the logged-in admin's branch number, so each branch has its
        // own cart list.
        List<Goods> cartGoodses = Constant.getCartGoodsesMap().get(Constant.getAdmin().getDbBranchNo());
        // A missing cart holds nothing, and the row's text is still set below: a reused row must
        // not keep the state of the goods it showed before.
        if(ArrayUtil.isEmpty(cartGoodses)){
            cartGoodses = new ArrayList<>();
        }

        // Goods are matched by item number. The loop can only set the state to "1" and never
        // clears it, so a goods once marked stays marked.
        for (Goods bean : cartGoodses) {
            if(bean.getItemNo().equals(goods.getItemNo())){
                goods.setAddCartState("1");
                break;
            }
        }
        if("1".equals(goods.getAddCartState())){
            tv_addCart.setText("已加入购物车");
        }else{
            tv_addCart.setText("加入购物车");
        }
    }
}
