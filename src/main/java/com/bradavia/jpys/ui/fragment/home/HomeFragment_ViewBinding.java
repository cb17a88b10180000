/*
 * Attaches HomeFragment.onClick to the search field and the message area through debouncing click
 * listeners. It keeps the two views, so unbind can remove the listeners and release them together
 * with the fragment reference.
 */
package com.bradavia.jpys.ui.fragment.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View view2131232117;

  private View view2131231655;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the layout lacks the view, naming the onClick binding that
    // needed it.
    view = Utils.findRequiredView(source, R.id.tv_searchGoods, "method 'onClick'");
    view2131232117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_message, "method 'onClick'");
    view2131231655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131232117.setOnClickListener(null);
    view2131232117 = null;
    view2131231655.setOnClickListener(null);
    view2131231655 = null;
  }
}
