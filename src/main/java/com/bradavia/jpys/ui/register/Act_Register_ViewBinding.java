/*
 * Wires five views of the register screen to the activity's single onClick handler and later
 * removes that wiring. The one-argument constructor uses the window's decor view as the root. The
 * two-argument constructor finds each view by id, keeps it in a field and attaches a listener that
 * forwards the clicked view to target.onClick. unbind may run only once; it clears the target and
 * every stored listener and view reference.
 */
package com.bradavia.jpys.ui.register;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_Register_ViewBinding implements Unbinder {
  private Act_Register target;

  /**
   * Each view field is kept only so unbind can detach the listener that was set on that view.
   */
  private View view2131230780;

  private View view2131232186;

  private View view2131231847;

  private View view2131232070;

  private View view2131231172;

  public Act_Register_ViewBinding(Act_Register target) {
    this(target, target.getWindow().getDecorView());
  }

  public Act_Register_ViewBinding(final Act_Register target, View source) {
    this.target = target;

    View view;
    // findRequiredView treats the id as mandatory, and the text names the bound method for the
    // error it reports when the view is absent.
    view = Utils.findRequiredView(source, R.id.bt_register, "method 'onClick'");
    view2131230780 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a double tap triggers onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userAgreement, "method 'onClick'");
    view2131232186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_branchArea, "method 'onClick'");
    view2131231847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_phone, "method 'onClick'");
    view2131232070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_phone, "method 'onClick'");
    view2131231172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because target is null after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners also drops the anonymous classes that hold the activity.
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131232186.setOnClickListener(null);
    view2131232186 = null;
    view2131231847.setOnClickListener(null);
    view2131231847 = null;
    view2131232070.setOnClickListener(null);
    view2131232070 = null;
    view2131231172.setOnClickListener(null);
    view2131231172 = null;
  }
}
