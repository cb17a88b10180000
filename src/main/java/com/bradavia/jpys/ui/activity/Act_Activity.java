/*
 * Shows the goods whose item numbers arrive as a comma-separated "data" string in the launching
 * intent's "bundle" extra, and lets the user change cart quantities on each row and drag a
 * floating cart button. init reads the extras, asks ActivityPresent to search those numbers and
 * builds the adapter. The presenter calls back setAdapter, which reorders the reply to match the
 * requested numbers. Quantity controls on ordinary goods update the count in place, while goods
 * with spec type "2" ask the presenter for their sub-items, which return through showGoodsDialog.
 * Each quantity change and each onStart refresh the bottom totals from CountUtil, and onStop calls
 * UpdataCart.updata.
 */
package com.bradavia.jpys.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.constant.CountUtil;
import com.bradavia.jpys.constant.MatchGoods;
import com.bradavia.jpys.constant.UpdataCart;
import com.bradavia.jpys.dialog.Dialog_Goods;
import com.bradavia.jpys.dialog.Dialog_InputBuyCount;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * 活动专区
 */

public class Act_Activity extends BaseMvpActivity<IActivityView, ActivityPresent>
        implements IActivityView, Dialog_Goods.ISelectMoreSizeGoods {

    /**
     * Bottom bar labels for the cart's total money and item count, filled only by setBottom.
     */
    private TextView    tv_money;

    private TextView    tv_count;

    private RecyclerView rcv_goods;

    /**
     * These four view fields are package-private so that Act_Activity_ViewBinding can assign them.
     */
    LinearLayout ll_supplier;

    RelativeLayout rl_layout;
    RelativeLayout rl_goods;
    Button iv_cart;

    /**
     * Item numbers split from the intent's data string; their order decides the display order in
     * setAdapter, and the field stays null when data is empty.
     */
    private String[]            itemNos;
    private BaseRecyclerAdapter<Goods> goodsAdapter;
    /**
     * The last list the presenter delivered, before reordering; onStart re-applies cart quantities
     * to it.
     */
    private List<Goods> goodses;

    @Override
    public ActivityPresent initPresenter() {
        return new ActivityPresent(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // getBundleExtra("bundle") is used without a null check, so callers must always pass that
        // extra; an empty or missing title falls back to the default heading.
        String title = (String) getIntent().getBundleExtra("bundle").get("title");
        if (StringUtil.isEmpty(title)) setTitle("活动专区");
        else setTitle(title);

        tv_money = findViewById(R.id.tv_money);
        tv_count = findViewById(R.id.tv_count);
        rcv_goods=findViewById(R.id.rcv_goods);
        ll_supplier.setVisibility(View.GONE);

        // Makes the cart button draggable and opens the main screen on a short tap; see
        // myOnTouchListener.
        iv_cart.setOnTouchListener(myOnTouchListener);

        String data = (String) getIntent().getBundleExtra("bundle").get("data");
        // Empty data shows the empty state and sends no request; otherwise itemNos keeps the
        // caller's order for setAdapter.
        if (StringUtil.isEmpty(data)) noFind();
        else {
            presenter.itemSearch(data);
            itemNos=data.split(",");
        }
        // The adapter is built even when nothing will be searched, so rcv_goods always has one.
        initAdapter();
    }

    /**
     * Builds the row adapter, wraps it in a fade-in animation adapter and attaches it. Each bind
     * wires fresh listeners that capture that row's holder and Goods.
     */
    private void initAdapter() {
        RecyManager.setGridBase(this, rcv_goods, 20, 2);
        goodsAdapter = new BaseRecyclerAdapter<Goods>(this, R.layout.adapter_activity) {
            @Override
            public void convert(final BaseRecyclerHolder holder, final Goods goods, int position, boolean isScrolling) {
                StringUtil.setProduction(holder, goods);
                StringUtil.setGoodsPic((ImageView) holder.getView(R.id.iv_goodsPic), goods, Act_Activity.this);

                holder.getView(R.id.fl_toDetail).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("goods", goods);
                        bundle.putInt("goodsType", 0);
                        // goodsType 0 is passed to the detail screen together with the serialized
                        // Goods.
                        openActivity(Act_GoodsDetailNew.class, bundle);
                    }
                });
                //减少数量
                holder.getView(R.id.iv_minus).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Multi-spec goods (spec type "2") are not changed here; the presenter
                        // loads their sub-items and the user picks in Dialog_Goods.
                        if ("2".equals(goods.getSpecType())) {
                            presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                        } else {
                            // minus returns the new quantity, which is shown at once; setItemView
                            // then hides the minus button and count if it reached zero.
                            double clickCount = ChangeCountUtils.minus(goods);
                            StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), clickCount);
                            setItemView(holder, goods);
                            StringUtil.setPromotionPrice(holder, goods);
                        }
                        setBottom();
                    }
                });
                //增加数量
                holder.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(goods.getSpecType())) {
                            presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                        } else {
                            goods.getRealQty();
                            double res = ChangeCountUtils.add(goods, Act_Activity.this);
                            // Only a positive result from add redraws the count and row; otherwise
                            // the row keeps its old state, while the promotion price and totals
                            // still refresh.
                            if (res > 0.0) {
                                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), res);
                                setItemView(holder, goods);
                            }
                            StringUtil.setPromotionPrice(holder, goods);
                        }
                        setBottom();
                    }
                });
                //购买数量弹窗回调
                Dialog_InputBuyCount.ChangeGoodsBuyCount mChangeGoodsInterface = new Dialog_InputBuyCount.ChangeGoodsBuyCount() {
                    @Override
                    public void onChange(double count) {
                        StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), count);
                        setItemView(holder, goods);
                        StringUtil.setPromotionPrice(holder, goods);
                        setBottom();
                    }
                };

                holder.getView(R.id.tv_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ("2".equals(goods.getSpecType())) {
                            presenter.itemSearch(goods.getItemNo(), goods.getItemName());
                        } else {
                            new Dialog_InputBuyCount(goods, activity, mChangeGoodsInterface).showDialog();
                        }

                    }
                });
                //设置商品名
                holder.setText(R.id.tv_goodsName, goods.getItemName());

                holder.setText(R.id.tv_itemSize, goods.getItemSize());

                //起订量  measureFlag=1 时保留两位小数
                if ("1".equals(goods.getMeasureFlag())) {
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.getDouble2(goods.getMinSupplyQty()));
                } else {
                    // Other measure flags show the minimum order as a whole number.
                    holder.setText(R.id.tv_minSupplyQty, "起订数量" + MathUtil.doubleToInt(goods.getMinSupplyQty()));
                }

                //允许退货标识
                StringUtil.setEnReutnGoods(((TextView) holder.getView(R.id.tv_returnGoods)), ((ImageView) holder.getView(R.id.iv_returnGoods)), goods);

                TextView tv_stockType = (TextView) holder.getView(R.id.tv_stockType);
                tv_stockType.setVisibility(View.VISIBLE);
                //设置存储类型
                //0.常温 1.冷藏 2.冷冻 3.生鲜
                if (goods.getStockType().equals("0")) {
                    tv_stockType.setText("常温");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Activity.this, R.color.normal));
                } else if (goods.getStockType().equals("1")) {
                    tv_stockType.setText("冷藏");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Activity.this, R.color.lengcang));
                } else if (goods.getStockType().equals("2")) {
                    tv_stockType.setText("冷冻");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Activity.this, R.color.lengdong));
                } else if (goods.getStockType().equals("3")) {
                    tv_stockType.setText("生鲜");
                    tv_stockType.setTextColor(ContextCompat.getColor(Act_Activity.this, R.color.fresh));
                } else {
                    tv_stockType.setVisibility(View.GONE);
                }

                //设置商品价格
                String unit = goods.getUnit();
                // Price text is built in setPriceText.
                setPriceText(holder, goods, unit, goods.getPrice());

                //活動標識
                StringUtil.setPromotion(holder, goods);
                //设置参考价格
                StringUtil.setPromotionPrice(holder, goods);

                //多规格商品：汇总子商品的购买数量
                if ("2".equals(goods.getSpecType())) {
                    // Runs before setItemView and setQtyText so a multi-spec row shows the summed
                    // quantity of its sub-items from the cart.
                    presenter.setMoreSiseGoodsBuyCount(goods);
                }

                setItemView(holder, goods);

                //当前购买数量
                StringUtil.setQtyText((TextView) holder.getView(R.id.tv_count), goods.getMeasureFlag(), goods.getRealQty());

                // A row counts as replenishing when fill state is "1", stock is zero or less, or
                // stock is under the minimum order; e.g. stock 3 with minimum 5 shows the
                // replenishing label and hides the quantity controls.
                if ("1".equals(goods.getFillState()) || goods.getStockQty() <= 0 || (goods.getStockQty() < goods.getMinSupplyQty())) {
                    holder.getView(R.id.tv_replenishing).setVisibility(View.VISIBLE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.tv_replenishing).setVisibility(View.GONE);
                    holder.getView(R.id.ll_changeGoodsNo).setVisibility(View.VISIBLE);
                }
            }
        };

        // setFirstOnly(false) lets rows fade in on every bind, not only the first time, over 200
        // ms.
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(goodsAdapter);
        alphaAdapter.setFirstOnly(false);
        alphaAdapter.setDuration(200);
        rcv_goods.setAdapter(alphaAdapter);
    }


    /**
     * The price is joined as a Java double, so 12.5 with unit "box" shows "¥ 12.5/box" and 12.0
     * with no unit shows "¥ 12.0".
     */
    private void setPriceText(BaseRecyclerHolder holder, Goods goods, String unit, double price) {
        if (!TextUtils.isEmpty(unit)) {
            ((TextView) holder.getView(R.id.tv_price)).setText("¥ " + price + "/" + unit);
        } else {
            ((TextView) holder.getView(R.id.tv_price)).setText("¥ " + price);
        }
    }

    /**
     * With a positive quantity the minus button and count are shown and the minimum hint is
     * hidden. At zero both controls hide and the hint shows only when the minimum exceeds 1, so a
     * minimum of 1 shows nothing.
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
     * Re-applies cart quantities, keyed by the first item's source number, to the goods list and
     * redraws, so changes made on other screens show here; onFinish reuses this after the spec
     * dialog closes.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!ArrayUtil.isEmpty(goodses)) {
            goodses = MatchGoods.setBuyCount(goodses.get(0).getSourceNo(), goodses);
            goodsAdapter.notifyDataSetChanged();
        }

        setBottom();
    }

    @Override
    public void showLoading() {
        bShowLoading(true, "正在查询商品...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    /**
     * Hides the list and shows the base class's empty state; used for empty data, an empty reply
     * and request failures.
     */
    @Override
    public void noFind() {
        rcv_goods.setVisibility(View.GONE);
        bShowNoFind(null);
    }

    /**
     * Stores the presenter's list, then builds the shown list in itemNos order, so the presenter's
     * sort is replaced by the requested order. Numbers without a match are skipped, a number
     * repeated in itemNos shows its Goods twice, and goods in the reply sharing an item number
     * leave only the last in the map. E.g. itemNos B, A, C with reply A, B shows B then A.
     */
    @Override
    public void setAdapter(List<Goods> goodses) {
        List<Goods> mgoodList=new ArrayList<>();
        this.goodses = goodses;

        if (ArrayUtil.isEmpty(goodses)) {
            noFind();
        } else {
            //按传入的商品编号顺序展示
            Map<String,Goods> map=new HashMap<>();
            for (Goods goods:goodses){
                map.put(goods.getItemNo(),goods);
            }
            for (String itemNO:itemNos){
                Goods goods= map.get(itemNO);
                if (goods!=null) mgoodList.add(goods);

            }
            goodsAdapter.setData(mgoodList);
        }
    }

    @Override
    public void showGoodsDialog(List<Goods> goodses, String goodsName) {
        // This activity is passed as the ISelectMoreSizeGoods callback, so the dialog's onFinish
        // lands below.
        new Dialog_Goods(this, this, goodses, goodsName).showDialog();
    }

    /**
     * Called back by Dialog_Goods; running onStart refreshes row quantities and the bottom totals.
     */
    @Override
    public void onFinish() {
        onStart();
    }

    /**
     * Drag state shared between touch events: the container size captured on down, the last
     * pointer position for deltas, the start position and time to tell a tap from a drag, and the
     * computed edges.
     */
    private int screenHeight;
    private int screenWidth;
    private long touchTime;
    private int lastX;
    private int lastY;
    private int startX;
    private int startY;
    private int left;
    private int right;
    private int top;
    private int bottom;

    /**
     * 移动点击事件监听
     */
    private View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // The size of rl_goods, read on each down, is the area the button is kept
                    // inside.
                    screenHeight = rl_goods.getHeight();
                    screenWidth = rl_goods.getWidth();
                    touchTime = System.currentTimeMillis();
                    startX = lastX = (int) motionEvent.getRawX();
                    startY = lastY = (int) motionEvent.getRawY();

                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the previous event, not from the down point, so
                    // each move adds only the new movement.
                    int dx = (int) motionEvent.getRawX() - lastX;
                    int dy = (int) motionEvent.getRawY() - lastY;
                    left = view.getLeft() + dx;
                    top = view.getTop() + dy;
                    right = view.getRight() + dx;
                    bottom = view.getBottom() + dy;
                    //设置不能出界
                    if (left < 0) {
                        left = 0;
                        right = left + view.getWidth();
                    }
                    if (right > screenWidth) {
                        right = screenWidth;
                        left = right - view.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + view.getHeight();
                    }
                    if (bottom > screenHeight) {
                        bottom = screenHeight;
                        top = bottom - view.getHeight();
                    }
                    // layout moves the view only until the parent lays it out again; the params
                    // set on up keep the position after that.
                    view.layout(left, top, right, bottom);
                    lastX = (int) motionEvent.getRawX();
                    lastY = (int) motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_UP:

                    // A tap is under 1000 ms with the final position within 5 pixels of the start
                    // on both axes; lastX and lastY still hold the down point if no move came. A
                    // tap opens the main screen on tab 3.
                    if (System.currentTimeMillis() - touchTime < 1000 && (Math.abs(startX - lastX) < 5 && Math.abs(startY - lastY) < 5)) {
                        openActivity(MainAct.class, null);
                        MainAct.instance.setTabSelection(3);
                    }


                    // New params with margins equal to the dropped position replace the old ones,
                    // so the next layout pass keeps the button there.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(view.getWidth(), view.getHeight());
                    params.setMargins(view.getLeft(), view.getTop(), 0, 0);
                    view.setLayoutParams(params);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed for the view's own handling.
            return false;
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Syncs the cart through UpdataCart each time the screen stops.
        UpdataCart.updata(this);
    }

    /**
     * 设置底部数据：统配购物车的金额与件数
     */
    private void setBottom() {
        // Totals come from CountUtil by the branch number from Constant.getAdmin(), not from the
        // shown rows, so they cover every cart line for that branch.
        String dbBranchNo = Constant.getAdmin().getDbBranchNo();
        tv_money.setText("共 ¥" + CountUtil.getBuyMoney(dbBranchNo));
        tv_count.setText("共" + StringUtil.getIntOrDoubleString(CountUtil.getBuyCount(dbBranchNo)) + "个商品");
    }

}
