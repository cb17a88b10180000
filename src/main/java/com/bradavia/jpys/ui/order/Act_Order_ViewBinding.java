/*
 * Butter Knife binding for Act_Order: the constructor finds each required view in the source view,
 * casts it and stores it in the activity's fields. The two time views also get debounced click
 * listeners that forward to onViewClicked. Those two views are kept in fields here so that unbind
 * can detach their listeners. unbind clears every field and may run only once.
 */
package com.bradavia.jpys.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_Order_ViewBinding implements Unbinder {
  private Act_Order target;

  private View startTimeView;
  private View endTimeView;

  @UiThread
  public Act_Order_ViewBinding(Act_Order target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when binding runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Order_ViewBinding(final Act_Order target, View source) {
    this.target = target;

    View view;
    target.et_orderNo = Utils.findRequiredViewAsType(source, R.id.et_orderNo, "field 'et_orderNo'", EditText.class);
    target.rcv_order = Utils.findRequiredViewAsType(source, R.id.rcv_order, "field 'rcv_order'", RecyclerView.class);
    target.ll_selectTime = Utils.findRequiredViewAsType(source, R.id.ll_selectTime, "field 'll_selectTime'", LinearLayout.class);
    // The time views are fetched untyped first, so the same View receives both the cast field
    // assignment and the click listener.
    view = Utils.findRequiredView(source, R.id.tv_startTime, "field 'tv_startTime'");
    target.tv_startTime = Utils.castView(view, R.id.tv_startTime, "field 'tv_startTime'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_endTime, "field 'tv_endTime'");
    target.tv_endTime = Utils.castView(view, R.id.tv_endTime, "field 'tv_endTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ll_orderMsg = Utils.findRequiredViewAsType(source, R.id.ll_orderMsg, "field 'll_orderMsg'", LinearLayout.class);
    target.tv_allOrderNum = Utils.findRequiredViewAsType(source, R.id.tv_allOrderNum, "field 'tv_allOrderNum'", TextView.class);
    target.tv_allOrderAmt = Utils.findRequiredViewAsType(source, R.id.tv_allOrderAmt, "field 'tv_allOrderAmt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Act_Order target = this.target;
    // A second call throws because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et_orderNo = null;
    target.rcv_order = null;
    target.ll_selectTime = null;
    target.tv_startTime = null;
    target.tv_endTime = null;
    target.ll_orderMsg = null;
    target.tv_allOrderNum = null;
    target.tv_allOrderAmt = null;

    // Removing the listeners stops these views from calling onViewClicked on the released
    // activity.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
  }
}
