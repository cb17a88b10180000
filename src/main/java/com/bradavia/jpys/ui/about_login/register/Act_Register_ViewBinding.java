/*
 * Connects ten of Act_Register's views to its single onClick method through Butter Knife
 * debouncing listeners, which ignore a second tap that arrives before the first one has been
 * handled. The constructor finds each view and attaches a listener, keeping the view in a field so
 * unbind can later detach it and clear the references. Only click handling is set up here; the
 * activity still looks up its form fields itself in init.
 */
package com.bradavia.jpys.ui.about_login.register;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_Register_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null and uses that null to reject a second call.
     */
    private Act_Register target;

    /**
     * Each bound view is kept only so that unbind can remove its listener and drop the reference.
     */
    private View view2131230784;
    private View view2131232265;
    private View view2131232266;
    private View view2131231887;
    private View view2131231120;
    private View view2131231162;
    private View view2131231895;
    private View view2131231894;
    private View view2131231952;
    private View view2131231951;

    /**
     * Uses the activity window's decor view as the root, so every id is searched in the whole
     * content.
     */
    public Act_Register_ViewBinding(Act_Register target) {
        this(target, target.getWindow().getDecorView());
    }

    public Act_Register_ViewBinding(final Act_Register target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, so each of these ten views
        // must exist in act_register.
        view = Utils.findRequiredView(source, R.id.bt_register, "method 'onClick'");
        view2131230784 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_userAgreement, "method 'onClick'");
        view2131232265 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_userAgreementHide, "method 'onClick'");
        view2131232266 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_branchArea, "method 'onClick'");
        view2131231887 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_branchPic, "method 'onClick'");
        view2131231120 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_licensePic, "method 'onClick'");
        view2131231162 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_busiStartTime, "method 'onClick'");
        view2131231895 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_busiEndTime, "method 'onClick'");
        view2131231894 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_deliveryStartTime, "method 'onClick'");
        view2131231952 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_deliveryEndTime, "method 'onClick'");
        view2131231951 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Unbinding twice throws, so the owner must call this once, after binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners breaks the link from each view back to the activity, so the views
        // no longer keep the screen alive.
        view2131230784.setOnClickListener(null);
        view2131230784 = null;
        view2131232265.setOnClickListener(null);
        view2131232265 = null;
        view2131232266.setOnClickListener(null);
        view2131232266 = null;
        view2131231887.setOnClickListener(null);
        view2131231887 = null;
        view2131231120.setOnClickListener(null);
        view2131231120 = null;
        view2131231162.setOnClickListener(null);
        view2131231162 = null;
        view2131231895.setOnClickListener(null);
        view2131231895 = null;
        view2131231894.setOnClickListener(null);
        view2131231894 = null;
        view2131231952.setOnClickListener(null);
        view2131231952 = null;
        view2131231951.setOnClickListener(null);
        view2131231951 = null;
    }
}
