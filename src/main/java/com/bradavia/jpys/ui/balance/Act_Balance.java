/*
 * Shows the account amounts and two lists of account flows, balance and credit, with a tab header
 * to switch between them. On start it requests the amounts and the balance flow from
 * BalancePresenter, which calls back setBalance, setBalanceData, setCreditData or noFind. The
 * field detailType holds the chosen tab, and initColor redraws both tab headers from it and
 * decides whether the chosen list or the no-data screen is shown. The credit flow is fetched each
 * time its tab is chosen, while the balance tab reuses its stored list.
 */
package com.bradavia.jpys.ui.balance;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.base.BaseMvpActivity;
import com.bradavia.jpys.bean.StoreFlow;
import com.bradavia.jpys.ui.bill.BillActivity;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.DrawableUtil;
import com.bradavia.jpys.utils.text.MathUtil;
import com.bradavia.jpys.utils.view.BaseRecyclerAdapter;
import com.bradavia.jpys.utils.view.BaseRecyclerHolder;
import com.bradavia.jpys.utils.view.RecyManager;

import java.util.List;

import butterknife.OnClick;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class Act_Balance extends BaseMvpActivity<IBalanceView, BalancePresenter> implements IBalanceView {

    private TextView tv_balanceMoney;
    private TextView tv_balanceMoneyAlone;
    private TextView tv_availableMoney;
    private TextView tv_creditMoney;
    private TextView tv_rebateAmt;
    private TextView tv_balanceDetail;
    private TextView tv_creditDetail;
    private View view_balanceDetail;
    private ImageView iv_creditDetailLeft;
    private View view_creditDetail;
    private ImageView iv_balanceDetailLeft;
    private LinearLayout ll_creditMoney;
    private LinearLayout ll_showMoney;
    private LinearLayout ll_balanceAlone;
    private LinearLayout ll_creditDetail;
    private LinearLayout ll_rebateAmt;

    private RecyclerView rcv_balanceDetail;
    private RecyclerView rcv_creditDetail;
    private BaseRecyclerAdapter<StoreFlow> balanceAdapter;
    private BaseRecyclerAdapter<StoreFlow> creditAdapter;

    private View topLine1;
    private View topLine2;

    private Drawable normalBalanceDrawable, normalCreditBalanceDrawable, chooseBalanceDrawable, chooseCreditBalanceDrawable;

    /**
     * 0 selects the balance tab and 1 the credit tab; initColor, noFind and onClick only act on
     * these two values.
     */
    private int detailType = 0;
    /**
     * These are color resource ids, not color values; initViewColor resolves them with
     * ContextCompat.getColor.
     */
    private int normalColor = R.color.gray_dcdcdc;
    private int chooseColor = R.color.white;
    /**
     * These hold the last lists received from the presenter; initColor shows the no-data screen
     * while the chosen tab's list is null or empty.
     */
    private List<StoreFlow> balanceFlows;
    private List<StoreFlow> creditFlows;
    @Override
    public BalancePresenter initPresenter() {
        return new BalancePresenter(this);
    }

    @Override
    protected int initViewId() {
        return R.layout.act_balance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("账户余额");
        initTopRightText("账单");
        // The top-right text opens BillActivity with no extras.
        setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(BillActivity.class,null);
            }
        });
        tv_balanceMoney = (TextView) findViewById(R.id.tv_balanceMoney);
        tv_availableMoney = (TextView) findViewById(R.id.tv_availableMoney);
        tv_creditMoney = (TextView) findViewById(R.id.tv_creditMoney);
        tv_rebateAmt = (TextView) findViewById(R.id.tv_rebateAmt);
        tv_balanceDetail = (TextView) findViewById(R.id.tv_balanceDetail);
        tv_creditDetail = (TextView) findViewById(R.id.tv_creditDetail);
        view_balanceDetail = findViewById(R.id.view_balanceDetail);
        iv_creditDetailLeft = (ImageView) findViewById(R.id.iv_creditDetailLeft);
        view_creditDetail = findViewById(R.id.view_creditDetail);
        iv_balanceDetailLeft = (ImageView) findViewById(R.id.iv_balanceDetailLeft);
        tv_balanceMoneyAlone = (TextView) findViewById(R.id.tv_balanceMoneyAlone);
        ll_creditMoney = (LinearLayout) findViewById(R.id.ll_creditMoney);
        ll_showMoney = (LinearLayout) findViewById(R.id.ll_showMoney);
        ll_balanceAlone = (LinearLayout) findViewById(R.id.ll_balanceAlone);
        ll_creditDetail = (LinearLayout) findViewById(R.id.ll_creditDetail);
        ll_rebateAmt = (LinearLayout) findViewById(R.id.ll_rebateAmt);
        rcv_balanceDetail = (RecyclerView) findViewById(R.id.rcv_balanceDetail);
        rcv_creditDetail = (RecyclerView) findViewById(R.id.rcv_creditDetail);
        topLine1 = findViewById(R.id.topLine_1);
        topLine2 = findViewById(R.id.topLine_2);
        // initDrawable has to run before initColor, which reads the four drawables. With no flows
        // yet, this first initColor call shows the no-data screen until the balance flow arrives.
        initDrawable();
        initColor();
        initRecyclerView();

        // The loading dialog is shown for this first load; retries from noFind pass false.
        presenter.getAccBranchInfoAmt(true);
        // The credit flow is requested when its tab is chosen.
        presenter.getAccountFlow(true);
    }

    /**
     * Builds each of the two tab icons in both the normal and the chosen tint, so tab switches
     * only swap drawables.
     */
    private void initDrawable() {
        normalBalanceDrawable = DrawableUtil.tintDrawable(ContextCompat.getDrawable(this, R.mipmap.balance_1), normalColor, this);
        normalCreditBalanceDrawable = DrawableUtil.tintDrawable(ContextCompat.getDrawable(this, R.mipmap.balance_2), normalColor, this);
        chooseBalanceDrawable = DrawableUtil.tintDrawable(ContextCompat.getDrawable(this, R.mipmap.balance_1), chooseColor, this);
        chooseCreditBalanceDrawable = DrawableUtil.tintDrawable(ContextCompat.getDrawable(this, R.mipmap.balance_2), chooseColor, this);
    }

    private void initRecyclerView() {
        RecyManager.setBase(this, rcv_balanceDetail, 2);
        // Each balance row shows the sheet number, memo, shortened date and the net amount of
        // busiAmt minus busiFrozenAmt.
        balanceAdapter = new BaseRecyclerAdapter<StoreFlow>(this, R.layout.adapter_storedetail) {
            @Override
            public void convert(BaseRecyclerHolder holder, StoreFlow item, int position, boolean isScrolling) {
                holder.setText(R.id.tv_sheetNo, item.getSheetNo());
                holder.setText(R.id.tv_memo, item.getMemo());
                String date = item.getCreateDate();
                // Drops the last four characters, so a 21-character string is shown as 17. A missing
                // value or one shorter than four characters is shown as it is.
                holder.setText(R.id.tv_createDate, date == null || date.length() < 4 ? date : date.substring(0, date.length() - 4));

                // Positive results get a plus sign and black text, while zero and negatives are
                // red. For example, if MathUtil.getDouble2 returns 70.0 the row reads "+70.0", and
                // 0.0 reads "0.0" in red.
                double busiamt = MathUtil.getDouble2(item.getBusiAmt() - item.getBusiFrozenAmt());
                if (busiamt > 0) {
                    holder.setText(R.id.tv_busiamt, "+" + busiamt);
                    holder.setTextColor(R.id.tv_busiamt, R.color.black);
                } else {
                    holder.setText(R.id.tv_busiamt, busiamt + "");
                    holder.setTextColor(R.id.tv_busiamt, R.color.red);
                }
            }
        };
        AlphaInAnimationAdapter animAdapter1 = new AlphaInAnimationAdapter(balanceAdapter);
        // Rows fade in over 200 ms each time they are bound, not only on their first appearance.
        animAdapter1.setFirstOnly(false);
        animAdapter1.setDuration(200);
        rcv_balanceDetail.setAdapter(animAdapter1);



        RecyManager.setBase(this, rcv_creditDetail, 2);
        // Uses the same row layout as the balance list, but the amount is the credit entry's
        // busiAmt alone, without busiFrozenAmt.
        creditAdapter = new BaseRecyclerAdapter<StoreFlow>(this, R.layout.adapter_storedetail) {
            @Override
            public void convert(BaseRecyclerHolder holder, StoreFlow item, int position, boolean isScrolling) {
                holder.setText(R.id.tv_sheetNo, item.getSheetNo());
                holder.setText(R.id.tv_memo, item.getMemo());
                String date = item.getCreateDate();
                holder.setText(R.id.tv_createDate, date == null || date.length() < 4 ? date : date.substring(0, date.length() - 4));

                // credit flow amounts are shown with the opposite sign
                double busiamt = MathUtil.getDouble2(item.getBusiAmt()) * -1;
                // After the sign flip, an entry whose getDouble2 result is 50 reads "-50.0" in
                // red, and one of -20 reads "+20.0" in black.
                if (busiamt > 0) {
                    holder.setText(R.id.tv_busiamt, "+" + busiamt);
                    holder.setTextColor(R.id.tv_busiamt, R.color.black);
                } else {
                    holder.setText(R.id.tv_busiamt, busiamt + "");
                    holder.setTextColor(R.id.tv_busiamt, R.color.red);
                }
            }
        };
        AlphaInAnimationAdapter animAdapter2 = new AlphaInAnimationAdapter(creditAdapter);
        animAdapter2.setFirstOnly(false);
        animAdapter2.setDuration(200);
        rcv_creditDetail.setAdapter(animAdapter2);

    }

    @Override
    public void showLoading() {
        bShowLoading(true,"正在加载...");
    }

    @Override
    public void hideLoading() {
        bHideLoading();
    }

    /**
     * Hides both lists, not just the chosen one, and shows the no-data screen. Its retry reloads
     * the amounts and the chosen tab's flow without the loading dialog.
     */
    @Override
    public void noFind() {
        rcv_balanceDetail.setVisibility(View.GONE);
        rcv_creditDetail.setVisibility(View.GONE);
        bShowNoFind(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getAccBranchInfoAmt(false);
                if(detailType == 0){
                    presenter.getAccountFlow(false);
                }
                if(detailType == 1){
                    presenter.getAccountFrozenFlow(false);
                }
            }
        });
    }

    @Override
    public void setBalance(double availableAmt, double minCzAmt, double czAmt, double rebateAmt) {
        // A czAmt of zero or less leaves both balance texts as they were, while the other three
        // amounts are always written; minCzAmt is the value shown in the credit field.
        if(czAmt>0) {
            tv_balanceMoney.setText(czAmt + "");
            tv_balanceMoneyAlone.setText(czAmt + "");
        }
        tv_creditMoney.setText(minCzAmt + "");
        tv_availableMoney.setText(availableAmt + "");
        tv_rebateAmt.setText(rebateAmt + "");
    }

    @Override
    public void setBalanceData(List<StoreFlow> storeFlows) {
        // The list must be stored before initColor runs, since initColor chooses between the list
        // and the no-data screen from the stored list and the chosen tab.
        this.balanceFlows = storeFlows;

        balanceAdapter.setData(balanceFlows);
        bHideNofindLoading();
        initColor();
    }

    @Override
    public void setCreditData(List<StoreFlow> storeFlows) {
        // If the balance tab is chosen when this arrives, initColor keeps showing the balance list
        // and the credit list stays hidden.
        this.creditFlows = storeFlows;

        creditAdapter.setData(creditFlows);
        bHideNofindLoading();
        initColor();
    }

    /**
     * Clicking the tab that is already chosen does nothing. Choosing credit redraws first, which
     * shows the no-data screen while creditFlows is still empty, then requests the credit flow,
     * and it does this on every switch. Choosing balance only redraws from the stored list.
     */
    @OnClick({R.id.ll_balanceDetail, R.id.ll_creditDetail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_balanceDetail:
                if(detailType != 0){
                    detailType = 0;
                    initColor();
                }
                break;
            case R.id.ll_creditDetail:
                if(detailType != 1){
                    detailType = 1;
                    initColor();
                    presenter.getAccountFrozenFlow(true);
                }
                break;
        }
    }

    /**
     * Resets both tab headers to the normal tint, then highlights the chosen one. It shows that
     * tab's list and hides the other, or calls noFind when that list is null or empty.
     */
    private void initColor() {
        initViewColor(tv_balanceDetail, view_balanceDetail, iv_balanceDetailLeft, normalColor, normalBalanceDrawable);
        initViewColor(tv_creditDetail, view_creditDetail, iv_creditDetailLeft, normalColor, normalCreditBalanceDrawable);

        if (detailType == 0) {
            initViewColor(tv_balanceDetail, view_balanceDetail, iv_balanceDetailLeft, chooseColor, chooseBalanceDrawable);
            if (ArrayUtil.isEmpty(balanceFlows)) {
                noFind();
            } else {
                rcv_balanceDetail.setVisibility(View.VISIBLE);
                rcv_creditDetail.setVisibility(View.GONE);
                bHideNofindLoading();
            }
        } else if (detailType == 1) {
            initViewColor(tv_creditDetail, view_creditDetail, iv_creditDetailLeft, chooseColor, chooseCreditBalanceDrawable);
            if (ArrayUtil.isEmpty(creditFlows)) {
                noFind();
            } else {
                rcv_creditDetail.setVisibility(View.VISIBLE);
                rcv_balanceDetail.setVisibility(View.GONE);
                bHideNofindLoading();
            }
        }
    }

    /**
     * The same color resource tints the tab text and the underline view's background, and the icon
     * is set from the prebuilt drawable.
     */
    private void initViewColor(TextView textView, View view, ImageView imageView, int texColor, Drawable drawable) {
        textView.setTextColor(ContextCompat.getColor(this, texColor));
        view.setBackgroundColor(ContextCompat.getColor(this, texColor));
        imageView.setImageDrawable(drawable);
    }
}
