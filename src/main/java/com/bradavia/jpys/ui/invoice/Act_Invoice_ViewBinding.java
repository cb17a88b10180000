/*
 * Binds Act_Invoice's annotated fields to views under a root view and routes clicks on its four
 * buttons to onViewClicked. The one-argument constructor takes the window's decor view as the
 * root, so the layout must already be set. Each required lookup throws if the id is missing or the
 * view has the wrong type, and the quoted field text appears in the message. unbind clears every
 * field and listener and may run only once.
 */
package com.bradavia.jpys.ui.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_Invoice_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, which uses null to detect a second call.
   */
  private Act_Invoice target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * target's fields are nulled.
   */
  private View tvPersonView;
  private View tvCompanyView;
  private View tvNoInvoiceView;
  private View tvSaveInvoiceView;

  @UiThread
  public Act_Invoice_ViewBinding(Act_Invoice target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Act_Invoice_ViewBinding(final Act_Invoice target, View source) {
    this.target = target;

    View view;
    target.rlInvoice = Utils.findRequiredViewAsType(source, R.id.ll_invoice, "field 'rlInvoice'", LinearLayout.class);
    target.llInvoiceType = Utils.findRequiredViewAsType(source, R.id.ll_invoiceType, "field 'llInvoiceType'", LinearLayout.class);
    target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
    // The description names both the field and the method because this one view supplies both.
    view = Utils.findRequiredView(source, R.id.tv_person, "field 'tvPerson' and method 'onViewClicked'");
    target.tvPerson = Utils.castView(view, R.id.tv_person, "field 'tvPerson'", TextView.class);
    tvPersonView = view;
    // The debouncing listener ignores a click that comes right after another accepted one, until
    // the main thread's next pass, so a quick double tap on save sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_company, "field 'tvCompany' and method 'onViewClicked'");
    target.tvCompany = Utils.castView(view, R.id.tv_company, "field 'tvCompany'", TextView.class);
    tvCompanyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_noInvoice, "field 'tvNoInvoice' and method 'onViewClicked'");
    target.tvNoInvoice = Utils.castView(view, R.id.tv_noInvoice, "field 'tvNoInvoice'", TextView.class);
    tvNoInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etInvoiceName = Utils.findRequiredViewAsType(source, R.id.et_invoiceName, "field 'etInvoiceName'", EditText.class);
    target.etInvoiceNumber = Utils.findRequiredViewAsType(source, R.id.et_invoiceNumber, "field 'etInvoiceNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_saveInvoice, "field 'tvSaveInvoice' and method 'onViewClicked'");
    target.tvSaveInvoice = Utils.castView(view, R.id.tv_saveInvoice, "field 'tvSaveInvoice'", TextView.class);
    tvSaveInvoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Act_Invoice target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlInvoice = null;
    target.llInvoiceType = null;
    target.rlTop = null;
    target.tvPerson = null;
    target.tvCompany = null;
    target.tvNoInvoice = null;
    target.etInvoiceName = null;
    target.etInvoiceNumber = null;
    target.tvSaveInvoice = null;

    // Removing the listeners drops the references they hold to the activity.
    tvPersonView.setOnClickListener(null);
    tvPersonView = null;
    tvCompanyView.setOnClickListener(null);
    tvCompanyView = null;
    tvNoInvoiceView.setOnClickListener(null);
    tvNoInvoiceView = null;
    tvSaveInvoiceView.setOnClickListener(null);
    tvSaveInvoiceView = null;
  }
}
