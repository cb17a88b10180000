/*
 * A RecyclerView adapter whose rows are head views, then data items, then at most one foot view.
 * Each position maps to a view type: items are inflated from layoutId and handed to convert with
 * their index in the data list, while heads and foot reuse their given views. When attached to a
 * grid, heads and foot span the full row. Every change to data or extra views refreshes the whole
 * list.
 */
package com.bradavia.jpys.utils.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类在 convert 中填充每一项，可加头部与底部视图。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Items use type 0, the head at index i uses 1000 + i, and the foot uses 2000;
     * onCreateViewHolder tests the foot value first, because it also lies above the head base.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEAD = 1000;
    private static final int TYPE_FOOT = 2000;

    protected Context context;
    private final int layoutId;
    /**
     * Never null, because setData replaces null with an empty list; the given list is held by
     * reference.
     */
    private List<T> list = new ArrayList<>();
    private final List<View> headViews = new ArrayList<>();
    private View footView;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void convert(BaseRecyclerHolder holder, T item, int position, boolean isScrolling);

    public void setData(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Inserts at the front, which shifts the indexes and view types of the other heads.
     */
    public void addHeadViewTop(View view) {
        headViews.add(0, view);
        notifyDataSetChanged();
    }

    public void addHeadView(View view) {
        headViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Only one foot exists; a new one replaces the previous one.
     */
    public void addFootView(View view) {
        footView = view;
        notifyDataSetChanged();
    }

    /**到底了的底部视图，替换加载中的底部视图*/
    public void addAlreadyFootView(View view) {
        addFootView(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headViews.size()) {
            return TYPE_HEAD + position;
        }
        // The foot always takes the last position.
        if (footView != null && position == getItemCount() - 1) {
            return TYPE_FOOT;
        }
        return TYPE_ITEM;
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // For example, with two heads, types 1000 and 1001 map to headViews[0] and headViews[1].
        if (viewType >= TYPE_FOOT) {
            return new BaseRecyclerHolder(detach(footView));
        }
        if (viewType >= TYPE_HEAD) {
            return new BaseRecyclerHolder(detach(headViews.get(viewType - TYPE_HEAD)));
        }
        return new BaseRecyclerHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * A view handed to a holder must have no parent, so it is first removed from any parent it
     * still has, such as an earlier holder.
     */
    private View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerHolder holder, int position) {
        // Heads and the foot are ready-made views, so only item rows are bound.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        // For example, with two heads, position 5 is list index 3.
        final int index = position - headViews.size();
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the data index captured at bind time, together with the attached
                    // RecyclerView.
                    onItemClickListener.onItemClick(recyclerView, v, index);
                }
            });
        }
        // isScrolling is true whenever the list is not idle, so convert can tell binds made during
        // scrolling; it is false before the adapter is attached.
        convert(holder, list.get(index), index, recyclerView != null && recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }

    @Override
    public int getItemCount() {
        // For example, two heads, ten items and a foot give 13.
        return headViews.size() + list.size() + (footView == null ? 0 : 1);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Stored for click callbacks and for the scroll-state check in onBindViewHolder.
        this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Items take one column; heads and the foot take the full span count.
                    return getItemViewType(position) == TYPE_ITEM ? 1 : grid.getSpanCount();
                }
            });
        }
    }
}
