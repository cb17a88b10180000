/*
 * Connects the two buttons of Act_OrderOk to its onClick through butterknife listeners that drop
 * clicks coming right after a handled one, and undoes this in unbind. The one-argument constructor
 * searches the window's decor view, so the content view must already be set, and findRequiredView
 * throws if either id is missing.
 */
package com.bradavia.jpys.ui.orderok;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_OrderOk_ViewBinding implements Unbinder {
    private Act_OrderOk target;

    /**
     * Kept so unbind can remove the listeners.
     */
    private View view2131230801;
    private View view2131230792;

    public Act_OrderOk_ViewBinding(Act_OrderOk target) {
        this(target, target.getWindow().getDecorView());
    }

    public Act_OrderOk_ViewBinding(final Act_OrderOk target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_toHome, "method 'onClick'");
        view2131230801 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_checkMaster, "method 'onClick'");
        view2131230792 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131230801.setOnClickListener(null);
        view2131230801 = null;
        view2131230792.setOnClickListener(null);
        view2131230792 = null;
    }
}
