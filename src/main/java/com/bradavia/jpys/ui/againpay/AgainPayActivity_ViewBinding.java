/*
 * Connects eleven clickable views in AgainPayActivity's layout to the activity's onClick method,
 * and undoes those connections in unbind. The constructor finds each view by resource id under the
 * source view. It stores the view in a field and installs a Butter Knife DebouncingOnClickListener
 * that forwards the tap to target.onClick. The activity then tells the views apart by their ids.
 * unbind may run only once, because it clears target and a second call throws.
 */
package com.bradavia.jpys.ui.againpay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class AgainPayActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the clicks. unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  private AgainPayActivity target;

  /**
   * Each view field keeps one bound view, so that unbind can remove its listener later.
   */
  private View view2131231629;

  private View view2131231660;

  private View view2131231670;

  private View view2131231626;

  private View view2131231672;

  private View view2131231628;

  private View view2131231387;

  private View view2131232056;

  private View view2131231634;

  private View view2131231635;

  private View view2131231640;

  /**
   * Searches the whole window through the decor view, so the activity's content view must already
   * be set; otherwise findRequiredView throws for the first missing id.
   */
  public AgainPayActivity_ViewBinding(AgainPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because every anonymous listener below captures it.
   */
  public AgainPayActivity_ViewBinding(final AgainPayActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and uses the description string in that error
    // message.
    view = Utils.findRequiredView(source, R.id.rl_balancePay, "method 'onClick'");
    view2131231629 = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled,
    // which also limits repeated submits from tv_pay.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_prepay, "method 'onClick'");
    view2131231660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wxpay, "method 'onClick'");
    view2131231670 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_alipay, "method 'onClick'");
    view2131231626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_yeepay, "method 'onClick'");
    view2131231672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_arrivalpay, "method 'onClick'");
    view2131231628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_useBalance, "method 'onClick'");
    view2131231387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The pay button goes to the same onClick as the payment-method rows.
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
    view2131232056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ccb, "method 'onClick'");
    view2131231634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_ccbSft, "method 'onClick'");
    view2131231635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cup, "method 'onClick'");
    view2131231640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener breaks the reference from the view back to the captured activity, and
    // nulling the field releases the view.
    view2131231629.setOnClickListener(null);
    view2131231629 = null;
    view2131231660.setOnClickListener(null);
    view2131231660 = null;
    view2131231670.setOnClickListener(null);
    view2131231670 = null;
    view2131231626.setOnClickListener(null);
    view2131231626 = null;
    view2131231672.setOnClickListener(null);
    view2131231672 = null;
    view2131231628.setOnClickListener(null);
    view2131231628 = null;
    view2131231387.setOnClickListener(null);
    view2131231387 = null;
    view2131232056.setOnClickListener(null);
    view2131232056 = null;
    view2131231634.setOnClickListener(null);
    view2131231634 = null;
    view2131231635.setOnClickListener(null);
    view2131231635 = null;
    view2131231640.setOnClickListener(null);
    view2131231640 = null;
  }
}
