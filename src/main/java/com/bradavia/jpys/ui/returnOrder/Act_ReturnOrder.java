/*
 * Shows one return order. The header fields come straight from the ReturnOrderList in the bundle's
 * "data". The goods lines are requested by that order's sheet number and shown once
 * ReturnOrderPresenter delivers them. Each line shows name, item number, size, price per delivery
 * unit, returned quantity and subtotal, with its picture loaded by Glide.
 */
package com.bradavia.jpys.ui.returnOrder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.OrderGoods;
import com.bradavia.jpys.bean.ReturnOrderList;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 退货单：bundle 里 data 为列表中的退货单（单头），商品行向服务器查询。
 */
public class Act_ReturnOrder extends BaseMvpActivity<IReturnOrderView, ReturnOrderPresenter> implements IReturnOrderView {

    private BaseRecyclerAdapter<OrderGoods> adapter;

    @Override
    public ReturnOrderPresenter initPresenter() {
        return new ReturnOrderPresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_returnorder;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("退货单详情");
        // The header needs no request; it is filled from the passed object before the goods load.
        ReturnOrderList data = (ReturnOrderList) getIntent().getBundleExtra("bundle").getSerializable("data");
        ((TextView) findViewById(R.id.tv_sheetNo)).setText("退货单号：" + data.getSheetNo());
        ((TextView) findViewById(R.id.tv_createDate)).setText("退货时间：" + data.getCreateDate());
        ((TextView) findViewById(R.id.tv_sheetQty)).setText("退货数量：" + data.getSheetQty());
        ((TextView) findViewById(R.id.tv_sheetAmt)).setText("退货金额：￥" + data.getSheetAmt());

        RecyclerView rcv_goods = (RecyclerView) findViewById(R.id.rcv_goods);
        RecyManager.setBase(this, rcv_goods, 1);
        adapter = new BaseRecyclerAdapter<OrderGoods>(this, R.layout.adapter_paygoods_1) {
            @Override
            public void convert(BaseRecyclerHolder holder, OrderGoods goods, int position, boolean isScrolling) {
                // The count caption is set to the return label, and the quantity shown comes from
                // getYhQty.
                holder.setText(R.id.tv_name, goods.getItemName())
                        .setText(R.id.tv_itemNo, "编号：" + goods.getItemNo())
                        .setText(R.id.tv_itemSize, "规格：" + goods.getItemSize())
                        .setText(R.id.tv_price, "¥" + goods.getPrice() + "/" + goods.getDeliveryUnit())
                        .setText(R.id.tv_countText, "退货数量：")
                        .setText(R.id.tv_count, goods.getYhQty())
                        .setText(R.id.tv_money, "小计：¥" + goods.getSubAmt());
                // The URL joins the common picture base, a fixed path, the item number and the
                // image name. For example, base B, item 123 and image a.jpg give
                // B/upload/images/bdItemInfo/123/a.jpg.
                String url = Constant.getCommonSetting().getPicUrl() + "/upload/images/bdItemInfo/" + goods.getItemNo() + "/" + goods.getImgName();
                // A failed load shows default_picture instead.
                Glide.with(Act_ReturnOrder.this).load(url).error(R.mipmap.default_picture).into((ImageView) holder.getView(R.id.iv_goodsPic));
            }
        };
        rcv_goods.setAdapter(adapter);
        // Sent after the adapter is set, so setGoods always finds it.
        presenter.getReturnOrderDetail(data.getSheetNo());
    }

    @Override
    public void showLoading() {
        // Calls bShowLoading with false and a loading message.
        bShowLoading(false, "正在加载...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void setGoods(List<OrderGoods> goods) {
        adapter.setData(goods);
    }
}
