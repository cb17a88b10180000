/*
 * Binds LoginAct's fields and click handling to its layout for the ButterKnife Unbinder contract.
 * The constructor looks up each view under source with required lookups and stores the ones the
 * activity keeps as fields. It gives ten views a debouncing click listener that forwards to
 * target.onClick. Each view with a listener is also kept in a view… field so unbind can detach it
 * later. unbind may run once; afterwards the activity's bound fields are null, and a second call
 * throws.
 */
package com.bradavia.jpys.ui.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class LoginAct_ViewBinding implements Unbinder {
  /**
   * Activity receiving the bound fields; unbind sets this to null, which is how a repeated unbind
   * is detected.
   */
  private LoginAct target;

  /**
   * This field and the view… fields below hold the views that got click listeners, kept only so
   * unbind can remove those listeners again.
   */
  private View view2131230797;

  private View view2131231187;

  private View view2131231163;

  private View view2131231354;

  private View view2131231338;

  private View view2131231383;

  private View view2131231386;

  private View view2131232186;

  private View view2131231940;

  private View view2131232095;

  /**
   * Binds against the activity's whole window decor view, so the content view must already be set
   * or the required lookups fail.
   */
  public LoginAct_ViewBinding(LoginAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginAct_ViewBinding(final LoginAct target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view is not a CheckBox; the quoted
    // text is used in that error message.
    target.cb_read = Utils.findRequiredViewAsType(source, R.id.cb_read, "field 'cb_read'", CheckBox.class);
    // A view that is both a field and a click target is looked up once, cast into the field,
    // remembered for unbind, then given its listener.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    view2131230797 = view;
    // A debouncing listener ignores a click that arrives right after one was just handled, so a
    // rapid double tap reaches onClick once. Every bound view shares LoginAct.onClick, which must
    // tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_userAgreement = Utils.findRequiredViewAsType(source, R.id.ll_userAgreement, "field 'll_userAgreement'", LinearLayout.class);
    target.tv_versionsNo = Utils.findRequiredViewAsType(source, R.id.tv_versionsNo, "field 'tv_versionsNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_showPass, "field 'iv_showPass' and method 'onClick'");
    target.iv_showPass = Utils.castView(view, R.id.iv_showPass, "field 'iv_showPass'", ImageView.class);
    view2131231187 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_topRight = Utils.findRequiredViewAsType(source, R.id.tv_topRight, "field 'tv_topRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_moreUser, "field 'iv_moreUser' and method 'onClick'");
    target.iv_moreUser = Utils.castView(view, R.id.iv_moreUser, "field 'iv_moreUser'", ImageView.class);
    view2131231163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rcy_login = Utils.findRequiredViewAsType(source, R.id.rcy_login, "field 'rcy_login'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_passBottom, "field 'll_passBottom' and method 'onClick'");
    target.ll_passBottom = Utils.castView(view, R.id.ll_passBottom, "field 'll_passBottom'", LinearLayout.class);
    view2131231354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login, "field 'll_login' and method 'onClick'");
    target.ll_login = Utils.castView(view, R.id.ll_login, "field 'll_login'", LinearLayout.class);
    view2131231338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_topRight and the views after it have no field in the activity; only their listener is set
    // and the view remembered.
    view = Utils.findRequiredView(source, R.id.ll_topRight, "method 'onClick'");
    view2131231383 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userAgreement, "method 'onClick'");
    view2131232186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_updata, "method 'onClick'");
    view2131231386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "method 'onClick'");
    view2131231940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    view2131232095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginAct target = this.target;
    // A second call finds target already null and throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the ten fields assigned in the constructor are cleared; views bound just for clicks
    // never had a field.
    target.cb_read = null;
    target.btn_login = null;
    target.ll_userAgreement = null;
    target.tv_versionsNo = null;
    target.iv_showPass = null;
    target.tv_topRight = null;
    target.iv_moreUser = null;
    target.rcy_login = null;
    target.ll_passBottom = null;
    target.ll_login = null;

    // Removing each listener drops its reference to target, so the view stops holding the
    // activity; then the view reference is released too.
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
    view2131231187.setOnClickListener(null);
    view2131231187 = null;
    view2131231163.setOnClickListener(null);
    view2131231163 = null;
    view2131231354.setOnClickListener(null);
    view2131231354 = null;
    view2131231338.setOnClickListener(null);
    view2131231338 = null;
    view2131231383.setOnClickListener(null);
    view2131231383 = null;
    view2131232186.setOnClickListener(null);
    view2131232186 = null;
    view2131231386.setOnClickListener(null);
    view2131231386 = null;
    view2131231940.setOnClickListener(null);
    view2131231940 = null;
    view2131232095.setOnClickListener(null);
    view2131232095 = null;
  }
}
