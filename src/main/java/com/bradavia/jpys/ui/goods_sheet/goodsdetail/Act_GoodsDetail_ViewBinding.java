/*
 * Uses ButterKnife to wire four clickable views in Act_GoodsDetail to its onClick method. Each
 * view gets a debounced listener and is kept in a field. No target fields are assigned, so unbind
 * only removes these listeners and clears the kept views.
 */
package com.bradavia.jpys.ui.goods_sheet.goodsdetail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_GoodsDetail_ViewBinding implements Unbinder {
  private Act_GoodsDetail target;

  private View view2131232244;

  private View view2131231923;

  private View view2131232143;

  private View view2131232043;

  /**
   * Resolves views from the window's decor view, so it only works after the layout has been
   * attached.
   */
  public Act_GoodsDetail_ViewBinding(Act_GoodsDetail target) {
    this(target, target.getWindow().getDecorView());
  }

  public Act_GoodsDetail_ViewBinding(final Act_GoodsDetail target, View source) {
    this.target = target;

    View view;
    // The label names the method being bound; findRequiredView uses it in the error when the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.tv_toCart, "method 'onClick'");
    view2131232244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_collectGoods, "method 'onClick'");
    view2131231923 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_priceReport, "method 'onClick'");
    view2131232143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loadDetail, "method 'onClick'");
    view2131232043 = view;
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
    // target doubles as the bound flag: null means unbind already ran, and calling it again
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    // Each listener is cleared before its field is nulled, because the field is the only handle to
    // that view.
    view2131232244.setOnClickListener(null);
    view2131232244 = null;
    view2131231923.setOnClickListener(null);
    view2131231923 = null;
    view2131232143.setOnClickListener(null);
    view2131232143 = null;
    view2131232043.setOnClickListener(null);
    view2131232043 = null;
  }
}
