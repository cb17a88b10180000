/*
 * Shows one order. init reads the "bundle" extra, picks the title from replenishFlag and asks
 * OrderDetailPresenter for the order by orderNo. setOrder fills the header texts and builds an
 * OrderGoodsAdapter for the goods lines, telling it whether a delivery sheet number exists. The
 * base activity's loading dialog covers the request.
 */
package com.bradavia.jpys.ui.orderdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Order;
import com.bradavia.jpys.utils.text.StringUtil;

/**
 * 订单详情：bundle 里 orderNo 为单号，replenishFlag 为 "1" 时是补单。
 */
public class Act_OrderDetail extends BaseMvpActivity<IOrderDetailView, OrderDetailPresenter> implements IOrderDetailView {

    private TextView tv_sheetNo, tv_createDate, tv_payState, tv_deliverySheetNo, tv_sheetQty, tv_realPayAmt;
    private ListView lv_goods;

    @Override
    public OrderDetailPresenter initPresenter() {
        return new OrderDetailPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_orderdetail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The "bundle" extra is required; its orderNo becomes the sheet number sent to the server.
        Bundle b = getIntent().getBundleExtra("bundle");
        // Any replenishFlag other than "1", including a missing one, gives the plain order title.
        setTitle("1".equals(b.getString("replenishFlag")) ? "补单详情" : "订单详情");
        tv_sheetNo = (TextView) findViewById(R.id.tv_sheetNo);
        tv_createDate = (TextView) findViewById(R.id.tv_createDate);
        tv_payState = (TextView) findViewById(R.id.tv_payState);
        tv_deliverySheetNo = (TextView) findViewById(R.id.tv_deliverySheetNo);
        tv_sheetQty = (TextView) findViewById(R.id.tv_sheetQty);
        tv_realPayAmt = (TextView) findViewById(R.id.tv_realPayAmt);
        lv_goods = (ListView) findViewById(R.id.lv_goods);
        presenter.getOrderDetail(b.getString("orderNo"));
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
    public void setOrder(Order order) {
        tv_sheetNo.setText("订单号：" + order.getSheetNo());
        tv_createDate.setText("下单时间：" + order.getCreateDate());
        String acctFlag = order.getAcctFlag();
        // acctFlag "0" shows unpaid and "3" shows paying; any other value, null included, shows
        // paid.
        tv_payState.setText("0".equals(acctFlag) ? "未支付" : "3".equals(acctFlag) ? "支付中" : "已支付");
        // A non-empty delivery sheet number counts as shipped. It drives both this row's
        // visibility and the adapter's mode.
        boolean sent = !StringUtil.isEmpty(order.getDeliverySheetNo());
        tv_deliverySheetNo.setVisibility(sent ? View.VISIBLE : View.GONE);
        tv_deliverySheetNo.setText("配送单号：" + order.getDeliverySheetNo());
        tv_sheetQty.setText("共" + order.getSheetQty() + "件商品");
        tv_realPayAmt.setText("实付金额：¥" + order.getRealPayAmt());
        // stockType is passed to the adapter together with the goods lines.
        OrderGoodsAdapter adapter = new OrderGoodsAdapter(this, order.getOrderGoods(), order.getStockType());
        // 发货后才有送货数量与差异额
        adapter.setHaveTransNo(sent);
        lv_goods.setAdapter(adapter);
    }
}
