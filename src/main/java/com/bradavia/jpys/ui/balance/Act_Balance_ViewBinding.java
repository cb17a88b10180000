/*
 * Connects clicks on the balance and credit tab rows to Act_Balance.onClick through ButterKnife's
 * DebouncingOnClickListener. unbind removes both listeners and drops the references.
 */
package com.bradavia.jpys.ui.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_Balance_ViewBinding implements Unbinder {
  private Act_Balance target;

  private View view2131231280;

  private View view2131231300;

  @UiThread
  public Act_Balance_ViewBinding(Act_Balance target) {
    // Without a separate root, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Balance_ViewBinding(final Act_Balance target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the view; the text names the bound method for
    // that error message.
    view = Utils.findRequiredView(source, R.id.ll_balanceDetail, "method 'onClick'");
    view2131231280 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_creditDetail, "method 'onClick'");
    view2131231300 = view;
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
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131231280.setOnClickListener(null);
    view2131231280 = null;
    view2131231300.setOnClickListener(null);
    view2131231300 = null;
  }
}
