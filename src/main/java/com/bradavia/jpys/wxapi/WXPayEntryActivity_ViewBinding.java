/*
 * Wires WXPayEntryActivity's home and order-detail buttons to its onClick and unwires them again.
 * Each button is found by id in the source view and given a debouncing listener that passes the
 * clicked view to target.onClick; unbind clears both listeners and the target and may run only
 * once.
 */
package com.bradavia.jpys.wxapi;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {

    private WXPayEntryActivity target;

    private View view2131230801;
    private View view2131230792;

    public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
        // Without an explicit source, the window's decor view is searched, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent; the text names the bound method in that
        // error.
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
    @CallSuper
    public void unbind() {
        // Calling unbind twice throws, since target was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131230801.setOnClickListener(null);
        view2131230801 = null;
        view2131230792.setOnClickListener(null);
        view2131230792 = null;
    }
}
