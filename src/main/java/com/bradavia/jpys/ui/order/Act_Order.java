/*
 * Lists orders for one status flag taken from the launching intent's "bundle" extra, using one of
 * three presenter queries. Flags below 5 load plain orders, "5" and "8" load return sheets, and
 * other flags load sheets filtered by the stored date range. The single RecyclerView is reused:
 * each load rebuilds the adapter for the chosen row type, then the presenter answers through the
 * IOrderView callbacks setOrder, setReturnOrder or noFind. Start and end dates live in fields and
 * are changed through the date pickers; a date pick, a restart or a retry from the empty view
 * reruns the same load. On destroy an empty BaseBean is posted on the default EventBus.
 */
package com.bradavia.jpys.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseBean;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Order;
import com.bradavia.jpys.bean.ReturnOrderList;
import com.bradavia.jpys.ui.orderdetail.Act_OrderDetail;
import com.bradavia.jpys.ui.returnOrder.Act_ReturnOrder;
import com.bradavia.jpys.utils.system.DateUtil;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.greenrobot.eventbus.EventBus;

public class Act_Order extends BaseMvpActivity<IOrderView, OrderPresenter> implements IOrderView, DateUtil.OnDateSelectListener {
    @BindView(R.id.et_orderNo)
    EditText et_orderNo;
    @BindView(R.id.rcv_order)
    RecyclerView rcv_order;
    @BindView(R.id.ll_selectTime)
    LinearLayout ll_selectTime;
    @BindView(R.id.tv_startTime)
    TextView tv_startTime;
    @BindView(R.id.tv_endTime)
    TextView tv_endTime;
    @BindView(R.id.ll_orderMsg)
    LinearLayout ll_orderMsg;
    @BindView(R.id.tv_allOrderNum)
    TextView tv_allOrderNum;
    @BindView(R.id.tv_allOrderAmt)
    TextView tv_allOrderAmt;

    /**
     * Each layout manager is created once through RecyManager and reused on later loads; return
     * sheets pass 10 and orders pass 20 as the int argument.
     */
    private LinearLayoutManager returnOrderLayoutManager = null;
    private BaseRecyclerAdapter<ReturnOrderList> returnAdapter;
    LinearLayoutManager orderLayoutManager = null;
    private BaseRecyclerAdapter<Order> adapter;
    /**
     * Kept as a string and both compared as text and parsed with Integer.valueOf, so a missing or
     * non-numeric value makes initPresenterAndRcy throw NumberFormatException.
     */
    private String supplyFlag; //订单状态
    /**
     * startDate defaults to the first eight characters of today's string from
     * DateUtil.getNowDate_24 followed by "01"; both are replaced only through
     * ondataSelectSuccessd.
     */
    private String startDate;
    private String endDate;

    @Override
    protected int initViewId() {
        return R.layout.act_order;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initPresenterAndRcy(false);
    }

    @Override
    public OrderPresenter initPresenter() {
        return new OrderPresenter(this);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Throws NullPointerException if the intent carries no "bundle" extra; the title and every
        // later load depend on supplyFlag.
        Bundle b = intent.getBundleExtra("bundle");
        supplyFlag = b.getString("supplyFlag");
        // Flags outside "0" to "8" keep the default title; "5" and "8" get the same title.
        if ("0".equals(supplyFlag)) {
            setTitle("全部订单");
        } else if ("1".equals(supplyFlag)) {
            setTitle("待付款");
        } else if ("2".equals(supplyFlag)) {
            setTitle("待收货");
        } else if ("3".equals(supplyFlag)) {
            setTitle("已完成");
        } else if ("4".equals(supplyFlag)) {
            setTitle("已取消");
        } else if ("5".equals(supplyFlag)) {
            setTitle("退货单");
        } else if ("6".equals(supplyFlag)) {
            setTitle("在途单");
        } else if ("7".equals(supplyFlag)) {
            setTitle("到货单");
        } else if ("8".equals(supplyFlag)) {
            setTitle("退货单");
        }

        endDate = DateUtil.getNowDate_24();
        startDate = endDate.substring(0, 8) + "01";
        // Only this first load passes isSlow true; every later reload passes false.
        initPresenterAndRcy(true);
    }

    /**
     * Routes a load by flag, e.g. "2" calls getOrderList, "8" shows the date row and calls
     * searchReturnOrder with the stored range, and "6" calls sheetSearch with it. The adapter is
     * rebuilt before the presenter call, so results go into a fresh adapter of the matching row
     * type.
     */
    private void initPresenterAndRcy(boolean isSlow) {
        if(Integer.valueOf(supplyFlag) < 5) {
            initRcvOrder();
            presenter.getOrderList(supplyFlag, isSlow);
        } else {
            // "5" uses the same return-sheet rows and query as "8", and still passes the dates,
            // but does not make ll_selectTime visible here.
            if("5".equals(supplyFlag) || "8".equals(supplyFlag)) {
                if("8".equals(supplyFlag)) {
                    ll_selectTime.setVisibility(View.VISIBLE);
                    tv_startTime.setText(startDate);
                    tv_endTime.setText(endDate);}
                initRcyYTHOrder();
                presenter.searchReturnOrder(supplyFlag, startDate, endDate, isSlow);
            } else {
                // Flags of 5 or more other than "5" and "8" reuse order rows; the time texts are
                // filled but ll_selectTime's visibility is left as it is.
                initRcvOrder();
                tv_startTime.setText(startDate);
                tv_endTime.setText(endDate);
                bHideNofindLoading();
                presenter.sheetSearch(supplyFlag, startDate, endDate, isSlow);
            }
        }
        // Runs on every load, so the presenter receives the search field and current flag again
        // after each reload.
        presenter.setEditText(et_orderNo, supplyFlag); //搜索
    }

    /**
     * Return-sheet rows get no alpha animation wrapper; tapping a row passes the whole
     * ReturnOrderList as the Serializable "data" extra to Act_ReturnOrder.
     */
    private void initRcyYTHOrder() {
        if (returnOrderLayoutManager == null)
            returnOrderLayoutManager = RecyManager.setBase(activity, rcv_order, 10);

        //退货单
        returnAdapter = new BaseRecyclerAdapter<ReturnOrderList>(this, R.layout.adapter_order_yth) {
            @Override
            public void convert(BaseRecyclerHolder holder, ReturnOrderList data, int position, boolean isScrolling) {
                holder.setText(R.id.tv_orderNo, data.getSheetNo());
                // createDate needs at least 16 characters: characters 0 to 9 become the date and
                // 11 to 15 the time, e.g. the HH:mm part of a yyyy-MM-dd HH:mm:ss value; a shorter
                // string throws StringIndexOutOfBoundsException.
                holder.setText(R.id.tv_date, data.getCreateDate().substring(0, 10));
                holder.setText(R.id.tv_time, data.getCreateDate().substring(11, 16));
                holder.setText(R.id.tv_returnNum, data.getSheetQty() + "");
                holder.setText(R.id.tv_money, "退货金额：￥" + data.getSheetAmt());
                holder.setText(R.id.tv_orderState, getTHState(data.getOperType()));
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putSerializable("data", data);
                        openActivity(Act_ReturnOrder.class, b);
                    }
                });
            }
        };
        rcv_order.setAdapter(returnAdapter);
    }

    /**
     * Maps operType "2" through "9" to a label and anything else to the unknown label; a null
     * operType throws NullPointerException because a String switch calls hashCode.
     */
    private String getTHState(String operType) {
        String stateMsg;
        switch (operType) {
            case "2":
                stateMsg = "保存";
                break;
            case "3":
                stateMsg = "已提交申请";
                break;
            case "4":
                stateMsg = "退货申请打回";
                break;
            case "5":
                stateMsg = "同意申请";
                break;
            case "6":
                stateMsg = "已指配给司机";
                break;
            case "7":
                stateMsg = "退货回收中";
                break;
            case "8":
                stateMsg = "退货完成";
                break;
            case "9":
                stateMsg = "退货取消";
                break;
            default:
                stateMsg = "未知状态";
        }
        return stateMsg;
    }

    /**
     * adapter keeps the inner adapter while the RecyclerView holds the AlphaInAnimationAdapter
     * wrapper, so setOrder updates data through the inner one.
     */
    private void initRcvOrder() {
        if (orderLayoutManager == null)
            orderLayoutManager = RecyManager.setBase(activity, rcv_order, 20);
        adapter = new BaseRecyclerAdapter<Order>(activity, R.layout.adapter_order) {
            @Override
            public void convert(BaseRecyclerHolder holder, Order order, int position, boolean isScrolling) {
                holder.setText(R.id.tv_orderNo, order.getSheetNo());
                holder.setText(R.id.tv_date, order.getCreateDate().substring(0, 10));
                holder.setText(R.id.tv_time, order.getCreateDate().substring(11, 16));
                holder.setText(R.id.tv_goodsCount, "共" + order.getSheetQty() + "件商品");
                holder.setText(R.id.tv_money, "¥" + order.getRealPayAmt());
                // Below flag 5 the label comes from each order; otherwise the screen's flag
                // decides, with "6", "7" and "8" mapped to states 0, 1 and 2 and any other flag to
                // the unknown label.
                if (Integer.valueOf(supplyFlag) < 5)
                    setRcyOrderState(holder, order);
                else {
                    int state;
                    switch (supplyFlag) {
                        case "6":
                            state = 0;
                            break;
                        case "7":
                            state = 1;
                            break;
                        case "8":
                            state = 2;
                            break;
                        default:
                            state = -1;
                            break;
                    }
                    holder.setText(R.id.tv_orderState, state == 0 ? "在途中" : state == 1 ? "已到货" : state == 2 ? "已退货" : "未知状态");
                }
                holder.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putString("orderNo", order.getSheetNo());
                        // The detail screen receives only the sheet number and replenishFlag as
                        // strings.
                        b.putString("replenishFlag", order.getReplenishFlag());
                        openActivity(Act_OrderDetail.class, b);
                    }
                });
            }
        };
        AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(this.adapter);
        // With setFirstOnly(false) the 500 ms fade runs every time a row is bound, not only on its
        // first appearance.
        animationAdapter.setFirstOnly(false);
        animationAdapter.setDuration(500);
        rcv_order.setAdapter(animationAdapter);
    }

    /**
     * Labels come from the order's own supplyFlag, not the screen's flag. "1" further splits on
     * approveFlag, "5" and "51" share one label, and an unmatched or null flag gets the same label
     * as "1" with approveFlag "0".
     */
    private void setRcyOrderState(BaseRecyclerHolder holder, Order order) {
        if ("1".equals(order.getSupplyFlag())) {
            if ("0".equals(order.getApproveFlag())) {
                holder.setText(R.id.tv_orderState, "未提交");
            } else {
                holder.setText(R.id.tv_orderState, "已提交");
            }
        } else if ("2".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "已拣货");
        } else if ("3".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "配货完成");
        } else if ("4".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "已取消");
        } else if ("5".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "已完成");
        } else if ("6".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "拣货中");
        } else if ("7".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "退货中");
        } else if ("8".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "退货完成");
        } else if ("9".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "驳回");
        } else if ("31".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "发货中");
        } else if ("51".equals(order.getSupplyFlag())) {
            holder.setText(R.id.tv_orderState, "已完成");
        } else {
            holder.setText(R.id.tv_orderState, "未提交");
        }
        // "yewuyuan" and "huozhu" show tv_salesman with their own text; any other source hides it,
        // which also resets a recycled holder that showed it before.
        if ("yewuyuan".equals(order.getSheetSource())) {
            holder.setViewVisible(R.id.tv_salesman, View.VISIBLE);
            holder.setText(R.id.tv_salesman, "(平台业务员)");
        } else if ("huozhu".equals(order.getSheetSource())) {
            holder.setViewVisible(R.id.tv_salesman, View.VISIBLE);
            holder.setText(R.id.tv_salesman, "(货主业务员)");
        } else {
            holder.setViewVisible(R.id.tv_salesman, View.GONE);
        }
    }

    @Override
    public void showLoading() {
        bShowLoading(false, "正在加载...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void noFind() {
        ll_orderMsg.setVisibility(View.GONE);
        bShowNoFind(v -> {
            initPresenterAndRcy(false);
        });
    }

    @Override
    public void setOrder(List<Order> data, double allAmt) {
        if (ArrayUtil.isEmpty(data)) {
            noFind();
        } else {
            tv_allOrderNum.setText("当前总单数：" + data.size());
            tv_allOrderAmt.setText("当前总金额：" + MathUtil.getDouble2(allAmt));
            bHideNofindLoading();
            ll_orderMsg.setVisibility(View.VISIBLE);
            // adapter must already exist, so initRcvOrder has to run before the presenter delivers
            // orders.
            adapter.setData(data);
        }
    }

    @Override
    public void setReturnOrder(List<ReturnOrderList> data) {
        if (ArrayUtil.isEmpty(data)) {
            noFind();
        } else {
            bHideNofindLoading();
            ll_orderMsg.setVisibility(View.VISIBLE);
            returnAdapter.setData(data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after super.onDestroy(); any subscriber registered for BaseBean on the default
        // bus receives it.
        EventBus.getDefault().post(new BaseBean());
    }

    @OnClick({R.id.tv_startTime, R.id.tv_endTime})
    public void onViewClicked(View view) {
        // The start picker gets type 0 with startDate and endDate, the end picker type 1 with
        // endDate and today's date; the type comes back in ondataSelectSuccessd to choose which
        // field to set.
        switch (view.getId()) {
            case R.id.tv_startTime:
                DateUtil.createStartAndEndTimePick(0, this, this, startDate, "", endDate, false, true, tv_startTime);
                break;
            case R.id.tv_endTime:
                DateUtil.createStartAndEndTimePick(1, this, this, endDate, "", DateUtil.getNowDate_24(), false, true, tv_endTime);
                break;
        }
    }

    @Override
    public void ondataSelectSuccessd(int type, String date) {
        if (type == 0)
            startDate = date;
        if (type == 1)
            endDate = date;
        initPresenterAndRcy(false);
    }
}
