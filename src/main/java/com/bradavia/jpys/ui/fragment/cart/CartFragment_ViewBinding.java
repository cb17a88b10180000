/*
 * Wires two views of a CartFragment layout, the top-right area and the order-count button, to the
 * fragment's onClick through debouncing click listeners, and takes those listeners off again in
 * unbind. unbind may run only once: a second call finds target already cleared and throws.
 */
package com.bradavia.jpys.ui.fragment.cart;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class CartFragment_ViewBinding implements Unbinder {
  private CartFragment target;

  /**
   * Kept only so unbind can remove this view's listener.
   */
  private View view2131231383;

  private View view2131230799;

  public CartFragment_ViewBinding(final CartFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_topRight, "method 'onClick'");
    view2131231383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_orderCount, "method 'onClick'");
    view2131230799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes any later unbind call fail here instead of touching views
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131231383.setOnClickListener(null);
    view2131231383 = null;
    view2131230799.setOnClickListener(null);
    view2131230799 = null;
  }
}
