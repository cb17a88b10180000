/*
 * Assigns Act_Assess's thirteen view fields from its layout and routes taps on iv_call,
 * edittext_assess and tv_sure to onViewClicked. Fields are found under the source view, the
 * window's decor view by default, and lookups fail fast when an id is missing or the view has the
 * wrong type. unbind clears the fields and listeners, and may run only once.
 */
package com.bradavia.jpys.ui.assess;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zhy.view.flowlayout.TagFlowLayout;
import com.bradavia.jpys.R;

public class Act_Assess_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind, and that null state marks the binding as finished.
   */
  private Act_Assess target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131231117;

  private View view2131230936;

  private View view2131232153;

  public Act_Assess_ViewBinding(Act_Assess target) {
    // The activity's content view must already be set, because every id is required.
    this(target, target.getWindow().getDecorView());
  }

  public Act_Assess_ViewBinding(final Act_Assess target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not the given class.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAssessCount = Utils.findRequiredViewAsType(source, R.id.tv_assessCount, "field 'tvAssessCount'", TextView.class);
    target.llAssessMsg = Utils.findRequiredViewAsType(source, R.id.ll_assessMsg, "field 'llAssessMsg'", LinearLayout.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvAssessLevel = Utils.findRequiredViewAsType(source, R.id.tv_assessLevel, "field 'tvAssessLevel'", TextView.class);
    // A view that is both a field and a click target is looked up once, then cast for the field
    // and kept for its listener.
    view = Utils.findRequiredView(source, R.id.iv_call, "field 'ivCall' and method 'onViewClicked'");
    // castView throws if the view is not an ImageView.
    target.ivCall = Utils.castView(view, R.id.iv_call, "field 'ivCall'", ImageView.class);
    view2131231117 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvAssessText = Utils.findRequiredViewAsType(source, R.id.tv_assessText, "field 'tvAssessText'", TextView.class);
    target.ratingBarAssess = Utils.findRequiredViewAsType(source, R.id.ratingBar_assess, "field 'ratingBarAssess'", RatingBar.class);
    // The text box also gets a click listener, so tapping it reaches onViewClicked and its delayed
    // scroll.
    view = Utils.findRequiredView(source, R.id.edittext_assess, "field 'edittextAssess' and method 'onViewClicked'");
    target.edittextAssess = Utils.castView(view, R.id.edittext_assess, "field 'edittextAssess'", EditText.class);
    view2131230936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sure, "field 'tvSure' and method 'onViewClicked'");
    target.tvSure = Utils.castView(view, R.id.tv_sure, "field 'tvSure'", TextView.class);
    view2131232153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field name differs from its id, flowLayout_assess.
    target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowLayout_assess, "field 'flowLayout'", TagFlowLayout.class);
    target.iv_assessLevel = Utils.findRequiredViewAsType(source, R.id.iv_assessLevel, "field 'iv_assessLevel'", ImageView.class);
    target.sv_content = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'sv_content'", ScrollView.class);
  }

  @Override
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is nulled.
    Act_Assess target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the views so the activity no longer holds them.
    target.tvName = null;
    target.tvAssessCount = null;
    target.llAssessMsg = null;
    target.tvType = null;
    target.tvAssessLevel = null;
    target.ivCall = null;
    target.tvAssessText = null;
    target.ratingBarAssess = null;
    target.edittextAssess = null;
    target.tvSure = null;
    target.flowLayout = null;
    target.iv_assessLevel = null;
    target.sv_content = null;

    // The listeners capture target, so removing them breaks the link from the views back to the
    // activity.
    view2131231117.setOnClickListener(null);
    view2131231117 = null;
    view2131230936.setOnClickListener(null);
    view2131230936 = null;
    view2131232153.setOnClickListener(null);
    view2131232153 = null;
  }
}
