/*
 * Connects Act_ActivityDealer's fields and click handler to views through ButterKnife. The
 * constructor finds two required views for the annotated fields and sends clicks on the cart text
 * and cart icon to onClick through ButterKnife's debouncing listeners. unbind clears those fields
 * and listeners, and a second call throws IllegalStateException.
 */
package com.bradavia.jpys.ui.activitydealer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_ActivityDealer_ViewBinding implements Unbinder {
  private Act_ActivityDealer target;

  /**
   * The bound views are kept so unbind can detach their click listeners.
   */
  private View view2131232166;

  private View view2131231120;

  @UiThread
  public Act_ActivityDealer_ViewBinding(Act_ActivityDealer target) {
    // Without an explicit root, views are looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_ActivityDealer_ViewBinding(final Act_ActivityDealer target, View source) {
    this.target = target;

    View view;
    target.rl_layout = Utils.findRequiredViewAsType(source, R.id.rl_layout, "field 'rl_layout'", RelativeLayout.class);
    target.tv_supplierName = Utils.findRequiredViewAsType(source, R.id.tv_supplierName, "field 'tv_supplierName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_toCart, "method 'onClick'");
    view2131232166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_cart, "method 'onClick'");
    view2131231120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Act_ActivityDealer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a repeated unbind fails the check above instead of clearing
    // twice.
    this.target = null;

    target.rl_layout = null;
    target.tv_supplierName = null;

    view2131232166.setOnClickListener(null);
    view2131232166 = null;
    view2131231120.setOnClickListener(null);
    view2131231120 = null;
  }
}
