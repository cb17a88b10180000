/*
 * Gives a RecyclerView its layout manager (vertical list, horizontal list or grid) and adds a
 * fixed pixel gap after each item.
 */
package com.bradavia.jpys.utils.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表的布局方式与间距（间距单位 px）。
 */
public class RecyManager {

    public static LinearLayoutManager setBase(Context context, RecyclerView recyclerView, int space) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        addSpace(recyclerView, space);
        // Only the vertical variant returns its manager.
        return manager;
    }

    public static void setHorizontalBase(Context context, RecyclerView recyclerView, int space) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addSpace(recyclerView, space);
    }

    public static void setGridBase(Context context, RecyclerView recyclerView, int space, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
        addSpace(recyclerView, space);
    }

    private static void addSpace(RecyclerView recyclerView, final int space) {
        // Zero or negative space adds no decoration, so the items sit flush.
        if (space <= 0) {
            return;
        }
        // Each call adds another decoration, so setting up the same RecyclerView twice doubles the
        // gap.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item, the last one included, gets the gap on its bottom and right only. So
                // space 10 leaves 10 px below and to the right of each cell and none above or to
                // the left.
                outRect.bottom = space;
                outRect.right = space;
            }
        });
    }
}
