/*
 * Attaches click handling to up to five views of a fragment's layout and later removes it. The
 * constructor looks up each id under the source view and gives any view it finds a debouncing
 * listener that forwards to the fragment's onClick. Ids missing from the layout are skipped.
 * unbind detaches every listener it set and clears all references; a second call throws.
 */
package com.bradavia.jpys.ui.fragment.unified;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.bradavia.jpys.R;

public class UnifiedFragment_ViewBinding implements Unbinder {

    /**
     * Fragment that receives the clicks; set to null by unbind, which marks the bindings as
     * cleared.
     */
    private UnifiedFragment target;

    /**
     * Holds the view found for one id so unbind can detach exactly what was bound; stays null when
     * that id is absent from the layout.
     */
    private View view2131231383;
    private View view2131231870;
    private View view2131231871;
    private View view2131231872;
    private View view2131231869;

    public UnifiedFragment_ViewBinding(final UnifiedFragment target, View source) {
        this.target = target;

        // One local is reused for all five lookups, and the null check after each makes every
        // binding optional instead of failing on a layout without that id.
        View view;
        view = source.findViewById(R.id.ll_topRight);
        if (view != null) {
            view2131231383 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // All five views call the same onClick, so the fragment must tell them apart
                    // by the view it is passed.
                    target.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.tv_chooseNormal);
        if (view != null) {
            view2131231870 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.tv_choosePrice);
        if (view != null) {
            view2131231871 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.tv_chooseSales);
        if (view != null) {
            view2131231872 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
        view = source.findViewById(R.id.tv_chooseBrand);
        if (view != null) {
            view2131231869 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
    }

    @Override
    public void unbind() {
        UnifiedFragment target = this.target;
        // Reading the field into a local and checking it first makes a repeated unbind fail fast
        // rather than silently do nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        if (view2131231383 != null) {
            // The anonymous listener captures target, so removing it stops the view from keeping
            // the fragment reachable.
            view2131231383.setOnClickListener(null);
            view2131231383 = null;
        }
        if (view2131231870 != null) {
            view2131231870.setOnClickListener(null);
            view2131231870 = null;
        }
        if (view2131231871 != null) {
            view2131231871.setOnClickListener(null);
            view2131231871 = null;
        }
        if (view2131231872 != null) {
            view2131231872.setOnClickListener(null);
            view2131231872 = null;
        }
        if (view2131231869 != null) {
            view2131231869.setOnClickListener(null);
            view2131231869 = null;
        }
    }
}
