/*
 * Connects Act_Collect to its layout views. It fills rcv_goods and rl_layout and sends clicks on
 * tv_toCart to Act_Collect.onClick; unbind undoes all of this and can run only once.
 */
package com.bradavia.jpys.ui.collect;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_Collect_ViewBinding implements Unbinder {
  private Act_Collect target;

  private View view7f0805a6;

  public Act_Collect_ViewBinding(Act_Collect target) {
    // When no source view is given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public Act_Collect_ViewBinding(final Act_Collect target, View source) {
    this.target = target;

    View view;
    target.rcv_goods = Utils.findRequiredViewAsType(source, R.id.rcv_goods, "field 'rcv_goods'", RecyclerView.class);
    target.rl_layout = Utils.findRequiredViewAsType(source, R.id.rl_layout, "field 'rl_layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_toCart, "method 'onClick'");
    view7f0805a6 = view;
    // DebouncingOnClickListener drops rapid repeat taps before passing the click on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Act_Collect target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcv_goods = null;
    target.rl_layout = null;

    // Removing the listener drops the click callback that refers to target.
    view7f0805a6.setOnClickListener(null);
    view7f0805a6 = null;
  }
}
