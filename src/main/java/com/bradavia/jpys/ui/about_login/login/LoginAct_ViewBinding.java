/*
 * Binds the login screen's views into the LoginAct fields and routes their clicks, then undoes
 * both in unbind. The constructor finds each view by resource id under a source view and casts it
 * to the field's widget type. For clickable views it installs a debouncing listener that forwards
 * to target.onClick. It also keeps those View objects in its own fields so unbind can detach the
 * listeners later. Construction must happen before the target's fields are used, and unbind may
 * run only once.
 */
package com.bradavia.jpys.ui.about_login.login;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class LoginAct_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also uses it to tell whether unbinding has already happened.
   */
  private LoginAct target;

  /**
   * These exist only so unbind can remove the listeners. For the five views that are both fields
   * and click sources they duplicate the target's fields. For the six click-only views they are
   * the only reference held.
   */
  private View btnLoginView;
  private View ivShowPassView;
  private View ivMoreUserView;
  private View llPassBottomView;
  private View llLoginView;
  private View llTopRightView;
  private View tvUserAgreementView;
  private View tvUserAgreementHideView;
  private View llUpdataView;
  private View tvForgetView;
  private View tvRegisterView;

  /**
   * For an activity, the window's decor view is used as the search root, so any id in the
   * activity's layout can be found.
   */
  public LoginAct_ViewBinding(LoginAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginAct_ViewBinding(final LoginAct target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is not under source, so a
    // layout missing one of these views fails here at bind time. The description string is used in
    // that error message.
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = Utils.castView(view, R.id.btn_login, "field 'btn_login'", Button.class);
    btnLoginView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap does not
    // run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views bound only as fields get no listener and no entry among this class's View fields, so
    // unbind only nulls them.
    target.tv_versionsNo = Utils.findRequiredViewAsType(source, R.id.tv_versionsNo, "field 'tv_versionsNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_showPass, "field 'iv_showPass' and method 'onClick'");
    target.iv_showPass = Utils.castView(view, R.id.iv_showPass, "field 'iv_showPass'", ImageView.class);
    ivShowPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_topRight = Utils.findRequiredViewAsType(source, R.id.tv_topRight, "field 'tv_topRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_moreUser, "field 'iv_moreUser' and method 'onClick'");
    target.iv_moreUser = Utils.castView(view, R.id.iv_moreUser, "field 'iv_moreUser'", ImageView.class);
    ivMoreUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rcy_login = Utils.findRequiredViewAsType(source, R.id.rcy_login, "field 'rcy_login'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_passBottom, "field 'll_passBottom' and method 'onClick'");
    target.ll_passBottom = Utils.castView(view, R.id.ll_passBottom, "field 'll_passBottom'", LinearLayout.class);
    llPassBottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_login, "field 'll_login' and method 'onClick'");
    target.ll_login = Utils.castView(view, R.id.ll_login, "field 'll_login'", LinearLayout.class);
    llLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on, views are bound only for clicks. The target has no field for them, so the View
    // fields below are their only reference here.
    view = Utils.findRequiredView(source, R.id.ll_topRight, "method 'onClick'");
    llTopRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userAgreement, "method 'onClick'");
    tvUserAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_userAgreementHide, "method 'onClick'");
    tvUserAgreementHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_updata, "method 'onClick'");
    llUpdataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget, "method 'onClick'");
    tvForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    tvRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginAct target = this.target;
    // A second unbind call throws rather than working on fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops the activity's references to the views after unbinding.
    target.btn_login = null;
    target.tv_versionsNo = null;
    target.iv_showPass = null;
    target.tv_topRight = null;
    target.iv_moreUser = null;
    target.rcy_login = null;
    target.ll_passBottom = null;
    target.ll_login = null;

    // Each listener captures the final target, so removing it stops a view that outlives the
    // binding from keeping the activity reachable.
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    ivShowPassView.setOnClickListener(null);
    ivShowPassView = null;
    ivMoreUserView.setOnClickListener(null);
    ivMoreUserView = null;
    llPassBottomView.setOnClickListener(null);
    llPassBottomView = null;
    llLoginView.setOnClickListener(null);
    llLoginView = null;
    llTopRightView.setOnClickListener(null);
    llTopRightView = null;
    tvUserAgreementView.setOnClickListener(null);
    tvUserAgreementView = null;
    tvUserAgreementHideView.setOnClickListener(null);
    tvUserAgreementHideView = null;
    llUpdataView.setOnClickListener(null);
    llUpdataView = null;
    tvForgetView.setOnClickListener(null);
    tvForgetView = null;
    tvRegisterView.setOnClickListener(null);
    tvRegisterView = null;
  }
}
