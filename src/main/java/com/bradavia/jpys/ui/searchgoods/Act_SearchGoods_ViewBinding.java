/*
 * Connects click handling for the search screen. The constructor looks up three views in a root
 * view and sends debounced clicks on each view it finds to the activity's onClick. unbind removes
 * those listeners and clears the references.
 */
package com.bradavia.jpys.ui.searchgoods;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.bradavia.jpys.R;

public class Act_SearchGoods_ViewBinding implements Unbinder {
  private Act_SearchGoods target;

  private View tvSearch;
  private View tvDeleteHistory;
  private View ivCart;

  public Act_SearchGoods_ViewBinding(Act_SearchGoods target) {
    // Uses the window's decor view as the root, so the three views must already be in the
    // activity's content when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public Act_SearchGoods_ViewBinding(final Act_SearchGoods target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.tv_search);
    // A view missing from the layout is skipped and its field stays null, which is why unbind
    // checks each field before touching it.
    if (view != null) {
      tvSearch = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tv_deleteHistory);
    if (view != null) {
      tvDeleteHistory = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.iv_cart);
    if (view != null) {
      ivCart = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    Act_SearchGoods target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the listeners are removed, so a second unbind call fails at the
    // check above instead of running again.
    this.target = null;

    if (tvSearch != null) {
      tvSearch.setOnClickListener(null);
      tvSearch = null;
    }
    if (tvDeleteHistory != null) {
      tvDeleteHistory.setOnClickListener(null);
      tvDeleteHistory = null;
    }
    if (ivCart != null) {
      ivCart.setOnClickListener(null);
      ivCart = null;
    }
  }
}
