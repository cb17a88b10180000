/*
 * Connects Act_Supplier's package-private view fields to the views of its layout and routes taps
 * on the go-to-cart button to its onClick. The one-argument constructor searches the window's
 * decor view. unbind nulls the fields and the click listener and may be called only once.
 */
package com.bradavia.jpys.ui.supplier;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradavia.jpys.R;

public class Act_Supplier_ViewBinding implements Unbinder {
    private Act_Supplier target;

    private View tvToCart;

    public Act_Supplier_ViewBinding(Act_Supplier target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup is required, so a layout missing any of these ids fails here instead of leaving
     * a null field.
     */
    public Act_Supplier_ViewBinding(final Act_Supplier target, View source) {
        this.target = target;

        target.ivShopPicture = Utils.findRequiredViewAsType(source, R.id.iv_shopPicture, "field 'ivShopPicture'", ImageView.class);
        target.rl_layout = Utils.findRequiredViewAsType(source, R.id.rl_layout, "field 'rl_layout'", RelativeLayout.class);
        target.ll_goodsCls = Utils.findRequiredViewAsType(source, R.id.ll_goodsCls, "field 'll_goodsCls'", LinearLayout.class);
        target.rcv_goodsCls = Utils.findRequiredViewAsType(source, R.id.rcv_goodsCls, "field 'rcv_goodsCls'", RecyclerView.class);
        target.rcv_goods = Utils.findRequiredViewAsType(source, R.id.rcv_goods, "field 'rcv_goods'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_toCart, "method 'onClick'");
        tvToCart = view;
        // DebouncingOnClickListener drops a click that arrives right after another, so a double
        // tap opens the cart once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        Act_Supplier target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the views so any later unbind call fails at the check above instead of
        // touching views again.
        this.target = null;

        target.ivShopPicture = null;
        target.rl_layout = null;
        target.ll_goodsCls = null;
        target.rcv_goodsCls = null;
        target.rcv_goods = null;

        tvToCart.setOnClickListener(null);
        tvToCart = null;
    }
}
