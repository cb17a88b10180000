/*
 * Connects every optional click target that MainFragment uses to its onClick method, and later
 * detaches them again. The constructor looks up each id under the given root view. It keeps any
 * view it finds in a field and gives that view a debouncing listener that passes the clicked view
 * to the target, so the target must tell the clicks apart by view id. unbind is the matching
 * teardown: it may run only once, clears the target, then removes the listener from each view that
 * was found and forgets it. An id missing from the layout is skipped in both steps rather than
 * causing a failure.
 */
package com.bradavia.jpys.ui.fragment.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.bradavia.jpys.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects that it has
   * already run.
   */
  private MainFragment target;

  /**
   * Each view field below is kept only so unbind can reach that view to remove its listener; it
   * stays null when its id is absent from the layout.
   */
  private View rlMessage;

  private View tvCallPhone;

  private View tvAllOrder;

  private View flDfk;

  private View flDsh;

  private View flYwc;

  private View flYqx;

  private View flYth;

  private View tvBalance;

  private View llCoupon;

  private View llExchange;

  private View llIntegral;

  private View tvCollect;

  private View llDisplay;

  private View llChangePas;

  private View llAdvice;

  private View llExitLogin;

  private View llServiceTel;

  private View tvInvoice;

  private View ivMainShop;

  private View flZt;

  private View flDh;

  private View flTh;

  private View tvBatch;

  /**
   * source is the root searched for every id, and target receives every click. The listeners
   * capture the target parameter itself, not this field, so clearing the field alone would not
   * stop clicks from reaching the fragment.
   */
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    // One local is reused for every lookup; it holds each result only until the matching field is
    // assigned.
    View view;
    view = source.findViewById(R.id.rl_message);
    // findViewById returns null when the id is not under source, so that view is skipped instead
    // of throwing; the same check guards every lookup below.
    if (view != null) {
      this.rlMessage = view;
      // ButterKnife's DebouncingOnClickListener ignores further clicks until a re-enable posted to
      // the main thread has run, so a fast double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every listener forwards to the same method with the clicked view, so the view and its
          // id are all the target has to tell which control was tapped.
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_callPhone);
    if (view != null) {
      this.tvCallPhone = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_allOrder);
    if (view != null) {
      this.tvAllOrder = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.fl_dfk);
    if (view != null) {
      this.flDfk = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.fl_dsh);
    if (view != null) {
      this.flDsh = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.fl_ywc);
    if (view != null) {
      this.flYwc = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.fl_yqx);
    if (view != null) {
      this.flYqx = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.fl_yth);
    if (view != null) {
      this.flYth = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_balance);
    if (view != null) {
      this.tvBalance = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ll_coupon);
    if (view != null) {
      this.llCoupon = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ll_exchange);
    if (view != null) {
      this.llExchange = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ll_integral);
    if (view != null) {
      this.llIntegral = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_collect);
    if (view != null) {
      this.tvCollect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ll_display);
    if (view != null) {
      this.llDisplay = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ll_changePas);
    if (view != null) {
      this.llChangePas = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ll_advice);
    if (view != null) {
      this.llAdvice = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ll_exitLogin);
    if (view != null) {
      this.llExitLogin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ll_serviceTel);
    if (view != null) {
      this.llServiceTel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_invoice);
    if (view != null) {
      this.tvInvoice = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.iv_mainShop);
    if (view != null) {
      this.ivMainShop = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.fl_zt);
    if (view != null) {
      this.flZt = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.fl_dh);
    if (view != null) {
      this.flDh = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.fl_th);
    if (view != null) {
      this.flTh = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // A view added to this set needs its own field, a lookup here and a release step in unbind;
    // otherwise its listener, which holds the fragment, stays attached after unbind.
    view = source.findViewById(R.id.tv_batch);
    if (view != null) {
      this.tvBatch = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  /**
   * Releases all bindings; a second call throws IllegalStateException because target is already
   * null.
   */
  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so any later call fails the guard above.
    target = null;

    // Each block removes the listener, which holds the fragment, and then drops the view
    // reference; a null field is a view the constructor never found.
    if (rlMessage != null) {
      rlMessage.setOnClickListener(null);
      rlMessage = null;
    }
    if (tvCallPhone != null) {
      tvCallPhone.setOnClickListener(null);
      tvCallPhone = null;
    }
    if (tvAllOrder != null) {
      tvAllOrder.setOnClickListener(null);
      tvAllOrder = null;
    }
    if (flDfk != null) {
      flDfk.setOnClickListener(null);
      flDfk = null;
    }
    if (flDsh != null) {
      flDsh.setOnClickListener(null);
      flDsh = null;
    }
    if (flYwc != null) {
      flYwc.setOnClickListener(null);
      flYwc = null;
    }
    if (flYqx != null) {
      flYqx.setOnClickListener(null);
      flYqx = null;
    }
    if (flYth != null) {
      flYth.setOnClickListener(null);
      flYth = null;
    }
    if (tvBalance != null) {
      tvBalance.setOnClickListener(null);
      tvBalance = null;
    }
    if (llCoupon != null) {
      llCoupon.setOnClickListener(null);
      llCoupon = null;
    }
    if (llExchange != null) {
      llExchange.setOnClickListener(null);
      llExchange = null;
    }
    if (llIntegral != null) {
      llIntegral.setOnClickListener(null);
      llIntegral = null;
    }
    if (tvCollect != null) {
      tvCollect.setOnClickListener(null);
      tvCollect = null;
    }
    if (llDisplay != null) {
      llDisplay.setOnClickListener(null);
      llDisplay = null;
    }
    if (llChangePas != null) {
      llChangePas.setOnClickListener(null);
      llChangePas = null;
    }
    if (llAdvice != null) {
      llAdvice.setOnClickListener(null);
      llAdvice = null;
    }
    if (llExitLogin != null) {
      llExitLogin.setOnClickListener(null);
      llExitLogin = null;
    }
    if (llServiceTel != null) {
      llServiceTel.setOnClickListener(null);
      llServiceTel = null;
    }
    if (tvInvoice != null) {
      tvInvoice.setOnClickListener(null);
      tvInvoice = null;
    }
    if (ivMainShop != null) {
      ivMainShop.setOnClickListener(null);
      ivMainShop = null;
    }
    if (flZt != null) {
      flZt.setOnClickListener(null);
      flZt = null;
    }
    if (flDh != null) {
      flDh.setOnClickListener(null);
      flDh = null;
    }
    if (flTh != null) {
      flTh.setOnClickListener(null);
      flTh = null;
    }
    // After this last release the object holds no views and no target.
    if (tvBatch != null) {
      tvBatch.setOnClickListener(null);
      tvBatch = null;
    }
  }
}
