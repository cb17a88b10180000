/*
 * Fills CartNewFragment's @BindView fields from the inflated layout and clears them again. The
 * constructor looks up each id in source, and Utils.findRequiredViewAsType throws an exception
 * naming the field if a view is missing or of the wrong type. unbind nulls every field so the
 * fragment no longer holds its views.
 */
package com.bradavia.jpys.ui.fragment.cart_new;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class CartNewFragment_ViewBinding implements Unbinder {
  private CartNewFragment target;

  @UiThread
  public CartNewFragment_ViewBinding(CartNewFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.ivTopRight = Utils.findRequiredViewAsType(source, R.id.iv_topRight, "field 'ivTopRight'", ImageView.class);
    target.tvTopRight = Utils.findRequiredViewAsType(source, R.id.tv_topRight, "field 'tvTopRight'", TextView.class);
    target.llTopRight = Utils.findRequiredViewAsType(source, R.id.ll_topRight, "field 'llTopRight'", LinearLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    target.expandListViewCart = Utils.findRequiredViewAsType(source, R.id.expandListView_cart, "field 'expandListViewCart'", ExpandableListView.class);
    target.rlFraCartNew = Utils.findRequiredViewAsType(source, R.id.rl_fraCartNew, "field 'rlFraCartNew'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CartNewFragment target = this.target;
    // A second unbind finds target already cleared and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTopTitle = null;
    target.ivTopRight = null;
    target.tvTopRight = null;
    target.llTopRight = null;
    target.rlTop = null;
    target.expandListViewCart = null;
    target.rlFraCartNew = null;
  }
}
