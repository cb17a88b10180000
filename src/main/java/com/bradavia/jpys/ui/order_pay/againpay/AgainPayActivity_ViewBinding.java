/*
 * Wires click handling for an AgainPayActivity layout. The constructor looks up eleven views by id
 * inside a root view and keeps each in its own field. It gives each view a debounced listener that
 * passes the clicked view to target.onClick. unbind reverses this: it clears the target, then
 * removes every listener and drops every view reference. unbind works only once after
 * construction, because it checks and clears target first.
 */
package com.bradavia.jpys.ui.order_pay.againpay;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

/**
 * 重新支付页面
 */
public class AgainPayActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose onClick receives every forwarded click. It is null after unbind, which is
     * how a repeated unbind is detected.
     */
    private AgainPayActivity target;
    /**
     * Each view field keeps one bound view so unbind can remove its listener later; the field
     * names are used as they stand.
     */
    private View view2131231656;
    private View view2131231690;
    private View view2131231701;
    private View view2131231653;
    private View view2131231703;
    private View view2131231655;
    private View view2131231410;
    private View view2131232119;
    private View view2131231662;
    private View view2131231663;
    private View view2131231668;

    /**
     * Searches the activity's whole window through its decor view, so it must run after the
     * activity's layout is set, or Utils.findRequiredView throws for the first missing id.
     */
    public AgainPayActivity_ViewBinding(AgainPayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source is the root searched for every id. The one local view is reused for each lookup and
     * is stored in its field before its listener is attached.
     */
    public AgainPayActivity_ViewBinding(final AgainPayActivity target, View source) {
        this.target = target;

        View view;
        // The third argument only describes the binding in the exception message raised when the
        // id is not found under source.
        view = Utils.findRequiredView(source, R.id.rl_balancePay, "method 'onClick'");
        view2131231656 = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
        // click is still pending, so a quick double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All eleven views share this one handler, so onClick must tell them apart by the
                // id of v.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_prepay, "method 'onClick'");
        view2131231690 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_wxpay, "method 'onClick'");
        view2131231701 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_alipay, "method 'onClick'");
        view2131231653 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_yeepay, "method 'onClick'");
        view2131231703 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_arrivalpay, "method 'onClick'");
        view2131231655 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_useBalance, "method 'onClick'");
        view2131231410 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The pay button goes to the same onClick as the payment rows; the activity decides what
        // each id does.
        view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
        view2131232119 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_ccb, "method 'onClick'");
        view2131231662 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_ccbSft, "method 'onClick'");
        view2131231663 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_cup, "method 'onClick'");
        view2131231668 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Checking target first makes a second call throw IllegalStateException instead of calling
        // setOnClickListener on fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing each listener drops the anonymous listener's reference to target; nulling the
        // field drops this binding's reference to the view.
        view2131231656.setOnClickListener(null);
        view2131231656 = null;
        view2131231690.setOnClickListener(null);
        view2131231690 = null;
        view2131231701.setOnClickListener(null);
        view2131231701 = null;
        view2131231653.setOnClickListener(null);
        view2131231653 = null;
        view2131231703.setOnClickListener(null);
        view2131231703 = null;
        view2131231655.setOnClickListener(null);
        view2131231655 = null;
        view2131231410.setOnClickListener(null);
        view2131231410 = null;
        view2131232119.setOnClickListener(null);
        view2131232119 = null;
        view2131231662.setOnClickListener(null);
        view2131231662 = null;
        view2131231663.setOnClickListener(null);
        view2131231663 = null;
        view2131231668.setOnClickListener(null);
        view2131231668 = null;
    }
}
