/*
 * Butter Knife-style binder that fills four of Act_Activity's package-private view fields from the
 * layout and clears them again on unbind.
 */
package com.bradavia.jpys.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_Activity_ViewBinding implements Unbinder {
  private Act_Activity target;

  public Act_Activity_ViewBinding(Act_Activity target) {
    // Uses the window's decor view as the root for finding views.
    this(target, target.getWindow().getDecorView());
  }

  public Act_Activity_ViewBinding(Act_Activity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, naming the field in
    // the message.
    target.rl_layout = Utils.findRequiredViewAsType(source, R.id.rl_layout, "field 'rl_layout'", RelativeLayout.class);
    target.ll_supplier = Utils.findRequiredViewAsType(source, R.id.ll_supplier, "field 'll_supplier'", LinearLayout.class);
    target.iv_cart = Utils.findRequiredViewAsType(source, R.id.iv_cart, "field 'iv_cart'", Button.class);
    target.rl_goods = Utils.findRequiredViewAsType(source, R.id.rl_goods, "field 'rl_goods'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Act_Activity target = this.target;
    // Calling unbind a second time throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_layout = null;
    target.ll_supplier = null;
    target.iv_cart = null;
    target.rl_goods = null;
  }
}
