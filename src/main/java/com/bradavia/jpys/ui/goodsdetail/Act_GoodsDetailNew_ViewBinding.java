/*
 * Looks up the goods-detail activity's views under a root view and stores them in the activity's
 * fields. It also sets debounced click listeners on tv_toCart and tv_count, and both forward to
 * target.onClicked. Each required lookup fails when its id is absent, so the constructor must run
 * after the layout is in place. unbind then nulls every field and detaches both listeners, and it
 * may be called only once.
 */
package com.bradavia.jpys.ui.goodsdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_GoodsDetailNew_ViewBinding implements Unbinder {
  private Act_GoodsDetailNew target;

  /**
   * Kept only so unbind can detach the listener set on tv_toCart; the next field holds tv_count's
   * view the same way.
   */
  private View view2131232166;

  private View view2131231882;

  public Act_GoodsDetailNew_ViewBinding(Act_GoodsDetailNew target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public Act_GoodsDetailNew_ViewBinding(final Act_GoodsDetailNew target, View source) {
    this.target = target;

    View view;
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    // Fetched as a plain View first so one reference can be cast into the field and also kept for
    // removing the listener later.
    view = Utils.findRequiredView(source, R.id.tv_toCart, "field 'tv_toCart'");
    target.tv_toCart = Utils.castView(view, R.id.tv_toCart, "field 'tv_toCart'", TextView.class);
    view2131232166 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.tv_countPrice = Utils.findRequiredViewAsType(source, R.id.tv_countPrice, "field 'tv_countPrice'", TextView.class);
    target.iv_minus = Utils.findRequiredViewAsType(source, R.id.iv_minus, "field 'iv_minus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = Utils.castView(view, R.id.tv_count, "field 'tv_count'", TextView.class);
    view2131231882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    target.iv_add = Utils.findRequiredViewAsType(source, R.id.iv_add, "field 'iv_add'", ImageView.class);
    target.ll_changeGoodsNo = Utils.findRequiredViewAsType(source, R.id.ll_changeGoodsNo, "field 'll_changeGoodsNo'", LinearLayout.class);
    target.tv_replenishing = Utils.findRequiredViewAsType(source, R.id.tv_replenishing, "field 'tv_replenishing'", TextView.class);
    target.rcyDetailGoodsDetail = Utils.findRequiredViewAsType(source, R.id.rcy_detail_goodsDetail, "field 'rcyDetailGoodsDetail'", RecyclerView.class);
    target.rl_goodsDetailNew = Utils.findRequiredViewAsType(source, R.id.rl_goodsDetailNew, "field 'rl_goodsDetailNew'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    Act_GoodsDetailNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind fails at the guard above instead of
    // touching views that are already null.
    this.target = null;

    target.rlTop = null;
    target.tv_toCart = null;
    target.tv_countPrice = null;
    target.iv_minus = null;
    target.tv_count = null;
    target.iv_add = null;
    target.ll_changeGoodsNo = null;
    target.tv_replenishing = null;
    target.rcyDetailGoodsDetail = null;
    target.rl_goodsDetailNew = null;

    // Removing the listeners drops the anonymous objects that capture target, so the views no
    // longer hold a reference to the activity.
    view2131232166.setOnClickListener(null);
    view2131232166 = null;
    view2131231882.setOnClickListener(null);
    view2131231882 = null;
  }
}
