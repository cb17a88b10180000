/*
 * Sets debounced click listeners on four views of the goods-detail screen: tv_toCart,
 * tv_collectGoods, tv_priceReport and tv_loadDetail. All four forward to target.onClick, and no
 * view is stored in the activity. Each view is kept in a field only so unbind can clear its
 * listener. unbind may run once; a second call throws IllegalStateException.
 */
package com.bradavia.jpys.ui.goodsdetail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_GoodsDetail_ViewBinding implements Unbinder {
  private Act_GoodsDetail target;

  private View view2131232166;

  private View view2131231879;

  private View view2131232078;

  private View view2131231988;

  public Act_GoodsDetail_ViewBinding(Act_GoodsDetail target) {
    // The decor view is the lookup root, so all four ids must already be in the activity's layout
    // or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public Act_GoodsDetail_ViewBinding(final Act_GoodsDetail target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_toCart, "method 'onClick'");
    view2131232166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collectGoods, "method 'onClick'");
    view2131231879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_priceReport, "method 'onClick'");
    view2131232078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loadDetail, "method 'onClick'");
    view2131231988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    Act_GoodsDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a repeated unbind hit the guard above.
    this.target = null;

    // Clearing each listener releases the anonymous class that captured target.
    view2131232166.setOnClickListener(null);
    view2131232166 = null;
    view2131231879.setOnClickListener(null);
    view2131231879 = null;
    view2131232078.setOnClickListener(null);
    view2131232078 = null;
    view2131231988.setOnClickListener(null);
    view2131231988 = null;
  }
}
