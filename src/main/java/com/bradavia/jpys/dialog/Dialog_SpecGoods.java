/*
 * Lets the user split one exchange coupon's quantity across the goods it covers, then writes the
 * result back into the caller's goods list. showDialog fills the specGoodses rows from goodses
 * through matchExchangeCount, and each row's EditText watcher edits the count on its specGoods
 * while keeping the sum within the coupon quantity. On confirm, matchGoodsExchangeCount copies
 * those counts into the exchange entries of goodses, matched by item number and by the coupon's
 * batch and flow numbers, and adds entries or whole Goods where none exist. Goods left with no
 * real and no exchanged quantity are then removed and ISpecGoods is notified. Both lists belong to
 * the caller and are changed in place.
 */
package com.bradavia.jpys.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * 指定商品Dialog
 *
 */

public class Dialog_SpecGoods {

    /**
     * The caller's list that confirm writes into and prunes.
     */
    private List<Goods> goodses;
    private Activity activity;
    private Dialog dialog;
    /**
     * The coupon being split, matched against exchange entries by its batch and flow numbers.
     */
    private Exchange exchange;
    /**
     * One row per goods the coupon covers; the rows edit the exchange counts on these objects
     * directly.
     */
    private List<Goods> specGoodses;
    /**
     * Kept as a field so every row's watcher can refresh the dialog's total after an edit.
     */
    private TextView tv_alreadyExchangeCount;
    /**
     * Created by intiRecyclerView, which therefore has to run before showDialog calls setData on
     * it.
     */
    private BaseRecyclerAdapter<Goods> goodsAdapter;

    public Dialog_SpecGoods(Activity activity, List<Goods> goodses, List<Goods> specGoodses, Exchange exchange) {
        this.activity = activity;
        this.goodses = goodses;
        this.exchange = exchange;
        this.specGoodses = specGoodses;
    }

    public void showDialog(ISpecGoods iSpecGoods) {
        dialog = new Dialog(activity, R.style.MyDialog);
        // Back presses and outside taps can't close it, so the dialog ends only through the cancel
        // or confirm buttons.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_selectexchangegoods, null);
        dialog.show();
        //获取屏幕的宽高
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.9);
        p.height = (int) (d.getHeight() * 0.9);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setContentView(view);

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_canExchangeCount = view.findViewById(R.id.tv_canExchangeCount);
        tv_alreadyExchangeCount = view.findViewById(R.id.tv_alreadyExchangeCount);
        view.findViewById(R.id.ll_count).setVisibility(View.VISIBLE);
        view.findViewById(R.id.ll_label).setVisibility(View.GONE);

        tv_title.setText(exchange.getItemName());
        tv_canExchangeCount.setText(exchange.getCouponsQnty() + "");
        tv_alreadyExchangeCount.setText(exchange.getExchangCount() + "");


        // Cancel leaves goodses untouched, but counts already typed stay on the specGoodses
        // objects. The next matchExchangeCount overwrites only the rows that have an entry for
        // this coupon in goodses.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });

        view.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // Counts are written back first, so an item whose count here went back to zero is
            // dropped below. A new item gets a Goods only for a count above zero.
            matchGoodsExchangeCount();
            //去除为0的Goods
            for (int i = 0; i < goodses.size(); i++) {
                Goods goods = goodses.get(i);
                if (goods.getRealQty() <= 0 && goods.getExchangeCount() <= 0) {
                    // Stepping i back after a removal keeps the loop on the element that slid into
                    // this index; without it, that element would be skipped.
                    goodses.remove(i);
                    i--;
                }
            }
            iSpecGoods.onSpecGoods();
            dialog.dismiss();
        });

        intiRecyclerView(view.findViewById(R.id.rcv_exchangeGoods));
        goodsAdapter.setData(matchExchangeCount());
    }


    //匹配数据，在原来数据的基础下添加
    private List<Goods> matchExchangeCount() {
        // For each goods, the first row with the same item number takes the count that goods
        // already holds under this coupon's batch and flow numbers. Rows with no such entry keep
        // the count they had. The inner loop variable shadows the field, hence this.exchange for
        // the coupon. The method returns the row list itself, so the adapter edits the same
        // objects that confirm later reads.
        for (Goods goods : goodses) {
            for (Goods specGoods : specGoodses) {
                if (!goods.getItemNo().equals(specGoods.getItemNo())) continue;
                for (Exchange exchange : goods.getExchangeList()) {
                    if (!exchange.getBatchNo().equals(this.exchange.getBatchNo()) || !exchange.getFlowNo().equals(this.exchange.getFlowNo()))
                        continue;
                    specGoods.setExchangeCount(MathUtil.doubleToInt(exchange.getExchangCount()));
                    break;
                }
                // Only the first row with a matching item number is checked, whether or not it had
                // an entry for this coupon.
                break;
            }
        }
        return specGoodses;
    }

    //匹配数据，回收信息
    private void matchGoodsExchangeCount() {
        //1.把活动商品选择的商品数量信息赋值到被选中的商品的兑换列表上
        for (Goods specGoods : specGoodses) {
            // hasExist records whether any goods in goodses shares this row's item number. If none
            // does, a new Goods is appended below, but only for a positive count.
            boolean hasExist = false;
            int exchangeCount = 0;
            for (Goods goods : goodses) {
                if (!goods.getItemNo().equals(specGoods.getItemNo())) continue;
                hasExist = true;
                boolean hasExchange = false;
                for (int j = 0; j < goods.getExchangeList().size(); j++) {
                    Exchange mExchange = goods.getExchangeList().get(j);
                    if (!exchange.getBatchNo().equals(mExchange.getBatchNo()) || !mExchange.getFlowNo().equals(exchange.getFlowNo()))
                        continue;
                    // The goods' total keeps what other coupons exchange: only this coupon's part changes.
                    exchangeCount = (int) specGoods.getExchangeCount() - mExchange.getExchangCount();
                    mExchange.setExchangCount((int) specGoods.getExchangeCount());
                    // Example: a goods totalling 5, of which 2 come from this coupon, with the row
                    // now at 4. The difference is 2, so the entry becomes 4 and the total becomes
                    // 7.
                    goods.setExchangeCount(goods.getExchangeCount() + exchangeCount);
                    hasExchange = true;
                }
                //说明不存在
                if (!hasExchange && specGoods.getExchangeCount() > 0) {
                    // The goods has no entry for this coupon yet, so one is created with the
                    // coupon's batch number, flow number and price, and its count is added to the
                    // goods total. A zero count adds nothing.
                    Exchange addExchange = new Exchange();
                    addExchange.setExchangCount((int) specGoods.getExchangeCount());
                    addExchange.setBatchNo(exchange.getBatchNo());
                    addExchange.setFlowNo(exchange.getFlowNo());
                    addExchange.setPrice(exchange.getPrice());
                    goods.getExchangeList().add(addExchange);
                    goods.setExchangeCount(goods.getExchangeCount() + addExchange.getExchangCount());
                }
            }

            //说明该商品在外面不存在
            if (!hasExist && specGoods.getExchangeCount() > 0) {
                // The new goods copies name, number, size and price from the row. Its promotion
                // price is set to the row's price and its exchange price to the coupon's price.
                Goods addGoods = new Goods();
                addGoods.setItemName(specGoods.getItemName());
                addGoods.setItemNo(specGoods.getItemNo());
                addGoods.setExchangeCount(specGoods.getExchangeCount());
                addGoods.setExchangePrice(exchange.getPrice());
                addGoods.setPrice(specGoods.getPrice());
                addGoods.setPromotionPrice(specGoods.getPrice());
                addGoods.setItemSize(specGoods.getItemSize());
                Exchange addExchange = new Exchange();
                addExchange.setExchangCount((int) specGoods.getExchangeCount());
                addExchange.setBatchNo(exchange.getBatchNo());
                addExchange.setFlowNo(exchange.getFlowNo());
                addExchange.setPrice(exchange.getPrice());
                addGoods.getExchangeList().add(addExchange);
                addGoods.setExchangeCount(addGoods.getExchangeCount() + addExchange.getExchangCount());
                goodses.add(addGoods);
            }


        }
    }

    private void intiRecyclerView(RecyclerView recyclerView) {
        RecyManager.setBase(activity, recyclerView, 15);
        goodsAdapter = new BaseRecyclerAdapter<Goods>(activity, R.layout.adapter_spec_exchange_goods) {
            @Override
            public void convert(BaseRecyclerHolder holder, Goods specGoods, int position, boolean isScrolling) {
                EditText et_exchangeCount = holder.getView(R.id.ed_exchangeCount);
                // A recycled EditText still carries the previous row's watcher in its tag.
                // Removing it before setText stops that watcher from writing this row's value into
                // the other row's Goods.
                TextWatcher textWatcher = (TextWatcher) et_exchangeCount.getTag();
                et_exchangeCount.removeTextChangedListener(textWatcher);
                holder.setText(R.id.tv_itemName, specGoods.getItemName());
                holder.setText(R.id.tv_itemNo, specGoods.getItemNo());
                holder.setText(R.id.tv_itemSize, specGoods.getItemSize());
                holder.setText(R.id.tv_price, "¥" + exchange.getPrice());
                // The amount is this row's count times the goods' own price, while the unit price
                // shown beside it is the coupon's price.
                holder.setText(R.id.tv_money, "¥" + MathUtil.getDouble2(specGoods.getExchangeCount() * specGoods.getPrice()));
                et_exchangeCount.setText((int) specGoods.getExchangeCount() + "");
                // The cursor moves to the end, so typing appends to the number.
                et_exchangeCount.setSelection(et_exchangeCount.getText().toString().length());
                //添加输入监听
                TextWatcher addTextWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Setting text from inside the watcher re-enters it, so corrections run
                        // through the same checks. An emptied field becomes "0", and the nested
                        // call then sets the count to zero.
                        String str = s.toString().trim();
                        if (StringUtil.isEmpty(str)) {
                            et_exchangeCount.setText("0");
                            return;
                        }
                        //判断模块
                        if (!(s.toString().trim().length() > 1 && str.startsWith("0"))) {
                            double exchangeCount = Double.valueOf(str);
                            int alreadyExchangeCount = 0;
                            for (Goods goods : specGoodses) {
                                if (!goods.getItemNo().equals(specGoods.getItemNo())) {
                                    alreadyExchangeCount += goods.getExchangeCount();
                                }
                            }
                            // The limit is the coupon quantity minus what the other rows hold.
                            // Example: with quantity 10, other rows 6 and input 7, the limit is 4.
                            // The count is set to 4, the field shows 4 and a toast warns.
                            int canExchangeCount = exchange.getCouponsQnty() - alreadyExchangeCount;
                            if (exchangeCount > canExchangeCount) {
                                specGoods.setExchangeCount(canExchangeCount);
                                et_exchangeCount.setText(canExchangeCount + "");
                                ToastUtils.showToast("超过最大兑换数量");
                            } else {
                                specGoods.setExchangeCount((int) exchangeCount);
                            }
                            et_exchangeCount.setSelection(et_exchangeCount.getText().toString().length());
                            holder.setText(R.id.tv_money, "¥" + MathUtil.getDouble2(specGoods.getExchangeCount() * specGoods.getPrice()));
                            // The header total sums every row, this one included, after its count
                            // has been updated.
                            int allexchangeCount = 0;
                            for (Goods goods : specGoodses) {
                                allexchangeCount += goods.getExchangeCount();
                            }
                            tv_alreadyExchangeCount.setText(allexchangeCount + "");
                        } else {
                            // Text such as "05" is rewritten as "5", and the nested call then
                            // applies the limit to 5.
                            String newString = String.valueOf(Integer.valueOf(str));
                            et_exchangeCount.setText(newString);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };

                // The watcher is attached only after the text is bound. It is stored in the tag so
                // the next bind of this view can remove it.
                et_exchangeCount.addTextChangedListener(addTextWatcher);
                et_exchangeCount.setTag(addTextWatcher);
                // Both buttons change only the text, and the watcher then updates the count. So
                // minus stops at zero and plus is capped by the same limit as typing.
                holder.getView(R.id.iv_minus).setOnClickListener(v -> {
                    if (specGoods.getExchangeCount() > 0) {
                        et_exchangeCount.setText((int) (specGoods.getExchangeCount() - 1) + "");
                    }
                });

                holder.getView(R.id.iv_add).setOnClickListener(v -> {
                    et_exchangeCount.setText((int) (specGoods.getExchangeCount() + 1) + "");
                });

            }
        };

        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(goodsAdapter);
        // With firstOnly off, rows fade in over 200 ms each time they are bound, not only on first
        // appearance.
        alphaInAnimationAdapter.setFirstOnly(false);
        alphaInAnimationAdapter.setDuration(200);
        recyclerView.setAdapter(alphaInAnimationAdapter);

    }

    public interface ISpecGoods {
        void onSpecGoods();
    }

}
