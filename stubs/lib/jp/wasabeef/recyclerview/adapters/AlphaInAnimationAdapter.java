// Stand-in for the library jp.wasabeef:recyclerview-animators (its adapters package as the app names it),
// written for this project: it hands on to the served recyclerview-animators 1.1.0.
package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;

/**
 * Fades rows in as they are bound, through the served
 * jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter. That version lacks two things
 * the app relies on, added here: setFirstOnly(false) fades a row in every time it is bound (not only
 * the first time a position shows), and the wrapped adapter's view types, attach calls and change
 * notices reach the RecyclerView (the app fills the wrapped adapter after setting this one).
 */
public class AlphaInAnimationAdapter extends jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter {

    private final RecyclerView.Adapter adapter;
    private boolean firstOnly = true;

    public AlphaInAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!firstOnly) {
            setStartPosition(-1);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
