/*
 * Connects each annotated field of BillDetailActivity to its view in the layout, and routes clicks
 * on the back button and the arrears image to onViewClicked. The one-argument constructor searches
 * from the window's decor view. The two-argument constructor looks up each id under source and
 * fails when a required view is missing or has the wrong type. unbind nulls every field and
 * detaches both listeners, and it may be called only once.
 */
package com.bradavia.jpys.ui.billdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class BillDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which clears it.
   */
  private BillDetailActivity target;

  /**
   * Back-button view, kept so unbind can remove its click listener.
   */
  private View view2131231110;

  /**
   * Arrears-image view, kept for the same reason.
   */
  private View view2131231105;

  @UiThread
  public BillDetailActivity_ViewBinding(BillDetailActivity target) {
    // Uses the decor view as the search root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BillDetailActivity_ViewBinding(final BillDetailActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up and cast in separate steps because the raw view is also needed for the
    // listener; fields without click handling use findRequiredViewAsType in one call.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131231110 = view;
    // The debouncing listener drops clicks that arrive in quick succession, then forwards the
    // clicked view to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.ivTopRight = Utils.findRequiredViewAsType(source, R.id.iv_topRight, "field 'ivTopRight'", ImageView.class);
    target.tvTopRight = Utils.findRequiredViewAsType(source, R.id.tv_topRight, "field 'tvTopRight'", TextView.class);
    target.llTopRight = Utils.findRequiredViewAsType(source, R.id.ll_topRight, "field 'llTopRight'", LinearLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.ivBill = Utils.findRequiredViewAsType(source, R.id.iv_bill, "field 'ivBill'", ImageView.class);
    target.tvPayState = Utils.findRequiredViewAsType(source, R.id.tv_payState, "field 'tvPayState'", TextView.class);
    target.tvSheetNo = Utils.findRequiredViewAsType(source, R.id.tv_sheetNo, "field 'tvSheetNo'", TextView.class);
    target.tvAmt = Utils.findRequiredViewAsType(source, R.id.tv_amt, "field 'tvAmt'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvReceiptStatus = Utils.findRequiredViewAsType(source, R.id.tv_receiptStatus, "field 'tvReceiptStatus'", TextView.class);
    target.rlBill = Utils.findRequiredViewAsType(source, R.id.rl_bill, "field 'rlBill'", RelativeLayout.class);
    target.rcyBillDetail = Utils.findRequiredViewAsType(source, R.id.rcy_billDetail, "field 'rcyBillDetail'", RecyclerView.class);
    target.ll_arrears = Utils.findRequiredViewAsType(source, R.id.ll_arrears, "field 'll_arrears'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_arrears, "field 'iv_arrears'");
    target.iv_arrears = Utils.castView(view, R.id.iv_arrears, "field 'iv_arrears'", ImageView.class);
    view2131231105 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The divider lines are bound as plain View, so no cast is needed.
    target.line_billDetail = Utils.findRequiredView(source, R.id.line_billDetail, "field 'line_billDetail'");
    target.line_bill = Utils.findRequiredView(source, R.id.line_bill, "field 'line_bill'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BillDetailActivity target = this.target;
    // A second unbind throws here because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the guard above catches repeated calls.
    this.target = null;

    target.ivBack = null;
    target.tvTopTitle = null;
    target.ivTopRight = null;
    target.tvTopRight = null;
    target.llTopRight = null;
    target.rlTop = null;
    target.ivBill = null;
    target.tvPayState = null;
    target.tvSheetNo = null;
    target.tvAmt = null;
    target.tvTime = null;
    target.tvReceiptStatus = null;
    target.rlBill = null;
    target.rcyBillDetail = null;
    target.ll_arrears = null;
    target.iv_arrears = null;
    target.line_billDetail = null;
    target.line_bill = null;

    // Removing the listeners stops the views from keeping references back to the activity.
    view2131231110.setOnClickListener(null);
    view2131231110 = null;
    view2131231105.setOnClickListener(null);
    view2131231105 = null;
  }
}
