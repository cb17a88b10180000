/*
 * Shows the details of one bill: the header comes from the launching intent, and the line items
 * are fetched through BillDetailPresenter. init fills the header from the "bundle" extra, builds
 * the list adapter and then starts the request. The presenter calls back showLoading, hideLoading
 * and setBillsDate. setBillsDate refills the datas list that the adapter renders. If the first
 * line carries an arrears image name, it marks the receipt status, shows that image and stores its
 * URL in qkUrl, which the click handler later uses to open a full-size view.
 */
package com.bradavia.jpys.ui.billdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.Bill;
import com.bradavia.jpys.bean.BillDetail;
import com.bradavia.jpys.constant.Constant;
import com.bradavia.jpys.ui.bigpicture.Act_BigPicture;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * 账单明细
 */

public class BillDetailActivity extends BaseMvpActivity<IBillDetailView,BillDetailPresenter> implements IBillDetailView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_topTitle)
    TextView tvTopTitle;
    @BindView(R.id.iv_topRight)
    ImageView ivTopRight;
    @BindView(R.id.tv_topRight)
    TextView tvTopRight;
    @BindView(R.id.ll_topRight)
    LinearLayout llTopRight;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    @BindView(R.id.iv_bill)
    ImageView ivBill;
    @BindView(R.id.tv_payState)
    TextView tvPayState;
    @BindView(R.id.tv_sheetNo)
    TextView tvSheetNo;
    @BindView(R.id.tv_amt)
    TextView tvAmt;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_receiptStatus)
    TextView tvReceiptStatus;
    @BindView(R.id.rl_bill)
    RelativeLayout rlBill;
    @BindView(R.id.rcy_billDetail)
    RecyclerView rcyBillDetail;

    @BindView(R.id.iv_arrears)//欠款图
    ImageView iv_arrears;

    @BindView(R.id.line_billDetail)
    View line_billDetail;

    @BindView(R.id.line_bill)
    View line_bill;

    /**
     * Created in initRcy; setBillsDate dereferences it, so initRcy must run before any results
     * arrive.
     */
    private BaseRecyclerAdapter<BillDetail> adapter;
    /**
     * The same list instance is handed to the adapter, so setBillsDate clears and refills it in
     * place rather than replacing it.
     */
    private List<BillDetail> datas = new ArrayList<>();
    /**
     * Stays empty until setBillsDate finds an arrears image; onViewClicked opens the picture only
     * when this is non-empty.
     */
    private String qkUrl = "";

    @Override
    protected int initViewId() {
        return R.layout.act_bill_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tvTopTitle.setText("订单详情");

        // Every value is read from a nested Bundle stored under the key "bundle"; getBundleExtra
        // returns null when that extra is absent, and these calls would then throw.
        String transNo = getIntent().getBundleExtra("bundle").getString("transNo");
        String sheetNo = getIntent().getBundleExtra("bundle").getString("sheetNo");
        String payStatus = getIntent().getBundleExtra("bundle").getString("payStatus");
        String receiptStatus = getIntent().getBundleExtra("bundle").getString("receiptStatus");
        getIntent().getBundleExtra("bundle").getInt("imgId");
        // The header's sheet number, amount and time come from this serialized Bill, while pay and
        // receipt status come from the separate strings.
        bill = (Bill) getIntent().getBundleExtra("bundle").getSerializable("bill");

        setText(tvPayState, payStatus);
        setText(tvSheetNo, bill.getSheetNo());
        setText(tvAmt, "￥" + bill.getSheetAmt());
        // Keeps the first 16 characters of the work date, for example "yyyy-MM-dd HH:mm" out of a
        // longer timestamp; a shorter string makes substring throw
        // StringIndexOutOfBoundsException.
        setText(tvTime, bill.getWorkDate().substring(0, 16));
        setText(tvReceiptStatus, receiptStatus);
        ivBill.setVisibility(View.GONE);


        initRcy();

        // Runs after initRcy so the adapter exists when setBillsDate is called.
        presenter.getStoresReconciliationDetail(transNo, sheetNo);


    }

    @Override
    public BillDetailPresenter initPresenter() {
        return new BillDetailPresenter(this);
    }


    /**
     * textView赋值
     */
    private void setText(TextView textView, String s) {
        // A null view is skipped silently instead of throwing.
        if (textView != null) {
            textView.setText(s);
        }
    }


    /**
     * 初始化Rcy
     */
    private void initRcy() {
        RecyManager.setBase(this, rcyBillDetail, 2);
        adapter = new BaseRecyclerAdapter<BillDetail>(this, R.layout.adapter_paygoods_1) {
            @Override
            public void convert(BaseRecyclerHolder holder, BillDetail det, int position, boolean isScrolling) {
                // For example, validPrice 12.5 with unitNo "box" gives "价格：¥12.5/box"; an empty
                // unit drops the slash and gives "价格：¥12.5".
                String price = "价格：¥" + det.getValidPrice()
                        + (TextUtils.isEmpty(det.getUnitNo()) ? "" : ("/" + det.getUnitNo()));

                holder.setText(R.id.tv_name, det.getItemName())
                        .setText(R.id.tv_itemSize, "规格：" + det.getItemSize())
                        .setText(R.id.tv_price, price)
                        .setText(R.id.tv_count, det.getRealQty() + "")
                        .setText(R.id.tv_money, "小计：" + det.getSubAmt())
                        .setText(R.id.tv_countText, "数量：");

                // The price-difference row in the shared item layout is always hidden on this
                // screen.
                holder.setViewVisible(R.id.ll_differMoney, View.GONE);

                String photo = "";
                StringUtil.isEmpty(photo);
                // If the load fails, Glide shows default_picture in the goods image view.
                Glide.with(BillDetailActivity.this.activity)
                        .load(photo)
                        .error(R.mipmap.default_picture)
                        .into((ImageView) holder.getView(R.id.iv_goodsPic));


            }
        };
        adapter.setData(datas);
        rcyBillDetail.setAdapter(adapter);
    }


    @Override
    public void showLoading(String content) {
        // The content argument is ignored; the loading indicator is always shown with an empty
        // message.
        bShowLoading(true,"");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    @Override
    public void setBillsDate(List<BillDetail> datas) {
        this.datas.clear();
        this.datas.addAll(datas);
        if (this.datas != null) {
            adapter.setData(this.datas);
            if (!this.datas.isEmpty()) {
                String arrearsImgName = this.datas.get(0).getArrearsImgName();
                if (!StringUtil.isEmpty(arrearsImgName)) {

                    // Appends the suffix to whatever text is currently shown, so the status keeps
                    // its value from the intent.
                    tvReceiptStatus.setText(tvReceiptStatus.getText()+"(欠款)");

                    ll_arrears.setVisibility(View.VISIBLE);
                    // For example, an arrears image name of "a.jpg" gives picUrl +
                    // "/upload/images/arrears/a.jpg".
                    qkUrl = Constant.getCommonSetting().getPicUrl() + "/upload/images/arrears/" + arrearsImgName;
                    Glide.with(this)
                            .load(qkUrl)
                            .into(iv_arrears);

                    // Swaps the divider lines so the separator sits below the arrears block that
                    // is now visible.
                    line_billDetail.setVisibility(View.VISIBLE);
                    line_bill.setVisibility(View.GONE);
                }
            }
        }
    }

    private Bill bill;

    @BindView(R.id.ll_arrears)//欠款图
    LinearLayout ll_arrears;

    /**
     * Bound to both the back button and the arrears image; the view id picks the action.
     */
    @OnClick({R.id.iv_back,R.id.iv_arrears})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_arrears:

                // Does nothing when no arrears image was found.
                if (!StringUtil.isEmpty(qkUrl)) {
                    Intent intent = new Intent(this, Act_BigPicture.class);
                    intent.putExtra("picUrl", qkUrl);
                    startActivity(intent);
                }


                break;

        }
    }
}
