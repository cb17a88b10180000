/*
 * Shows the store's exchange coupons in a list, and a tap on a coupon opens a dialog for adding
 * that coupon's goods to the cart. init builds the list and asks the presenter for coupons with a
 * loading indicator. The presenter answers through setExchanges or noFind. setExchanges keeps the
 * same list it hands to the adapter, so the click handler can map a position back to the coupon it
 * passes to getExchangeGoods. The result of that lookup arrives in showExchangeGoods.
 */
package com.bradavia.jpys.ui.exchange;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Exchange;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.dialog.Dialog_AddExchangeCar;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

/**
 * 兑换券：门店的订货会兑换券，点击把可兑换的商品加入购物车。
 */
public class Act_Exchange extends BaseMvpActivity<IExchangeView, ExchangePresenter> implements IExchangeView {

    private RecyclerView rcv_exchange;
    private BaseRecyclerAdapter<Exchange> adapter;
    /**
     * Holds the list last given to the adapter, so a clicked position indexes the same coupon that
     * row shows.
     */
    private List<Exchange> exchanges;

    @Override
    public ExchangePresenter initPresenter() {
        return new ExchangePresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_exchange;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("兑换券");
        rcv_exchange = (RecyclerView) findViewById(R.id.rcv_exchange);
        RecyManager.setBase(this, rcv_exchange, 10);
        adapter = new BaseRecyclerAdapter<Exchange>(this, R.layout.adapter_exchange) {
            @Override
            public void convert(BaseRecyclerHolder holder, Exchange exchange, int position, boolean isScrolling) {
                // Each row shows the item name, the remaining coupon count with a unit suffix, and
                // the end of the validity period as formatted by StringUtil.splitTime.
                holder.setText(R.id.tv_itemName, exchange.getItemName())
                        .setText(R.id.tv_count, exchange.getCouponsQnty() + "张")
                        .setText(R.id.tv_date, "有效期至" + StringUtil.splitTime(exchange.getValidEndDate()));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Starts a lookup of the goods this coupon can be exchanged for; it shows its own
                // loading indicator.
                presenter.getExchangeGoods(exchanges.get(position));
            }
        });
        rcv_exchange.setAdapter(adapter);
        // The first load shows the loading indicator; the retry from noFind passes false instead.
        presenter.getOrderMeetingCoupons(true);
    }

    @Override
    public void showLoading() {
        bShowLoading(true, "正在加载...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void setExchanges(List<Exchange> exchanges) {
        this.exchanges = exchanges;
        rcv_exchange.setVisibility(View.VISIBLE);
        adapter.setData(exchanges);
        bHideNofindLoading();
    }

    @Override
    public void noFind() {
        // Hides the list so that only the empty state is visible.
        rcv_exchange.setVisibility(View.GONE);
        bShowNoFind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry tap reloads the coupons without the loading indicator.
                presenter.getOrderMeetingCoupons(false);
            }
        });
    }

    @Override
    public void showExchangeGoods(Exchange exchange, List<Goods> goodses) {
        new Dialog_AddExchangeCar(this, goodses, exchange).showDialog();
    }
}
