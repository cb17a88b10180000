/*
 * Uses ButterKnife to bind the views of Act_GoodsDetailNew. The constructor finds each required
 * view under source and stores it in a field of target. It gives tv_toCart and tv_count debounced
 * click listeners that forward to target.onClicked. unbind reverses all of this, nulling the
 * target fields and removing both listeners through the views kept in the two view fields.
 */
package com.bradavia.jpys.ui.goods_sheet.goodsdetail;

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
   * Keeps the tv_toCart view so unbind can remove its click listener.
   */
  private View view2131232244;

  /**
   * Keeps the tv_count view so unbind can remove its click listener.
   */
  private View view2131231927;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be
   * set.
   */
  public Act_GoodsDetailNew_ViewBinding(Act_GoodsDetailNew target) {
    this(target, target.getWindow().getDecorView());
  }

  public Act_GoodsDetailNew_ViewBinding(final Act_GoodsDetailNew target, View source) {
    this.target = target;

    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    View view;
    // Fetched as a plain View first, then cast, so the same View can be kept for listener removal.
    view = Utils.findRequiredView(source, R.id.tv_toCart, "field 'tv_toCart'");
    target.tv_toCart = Utils.castView(view, R.id.tv_toCart, "field 'tv_toCart'", TextView.class);
    view2131232244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // DebouncingOnClickListener drops clicks that arrive too soon after the previous one, so
        // rapid taps reach onClicked once.
        target.onClicked(p0);
      }
    });
    target.tv_countPrice = Utils.findRequiredViewAsType(source, R.id.tv_countPrice, "field 'tv_countPrice'", TextView.class);
    target.iv_minus = Utils.findRequiredViewAsType(source, R.id.iv_minus, "field 'iv_minus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_count, "field 'tv_count'");
    target.tv_count = Utils.castView(view, R.id.tv_count, "field 'tv_count'", TextView.class);
    view2131231927 = view;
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
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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

    // Listeners are removed so the views no longer hold references back to the activity.
    view2131232244.setOnClickListener(null);
    view2131232244 = null;
    view2131231927.setOnClickListener(null);
    view2131231927 = null;
  }
}
