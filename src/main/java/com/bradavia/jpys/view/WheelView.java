/*
 * Vertical picker made of a ScrollView over a column of 40dp TextViews. setItems pads the list
 * with offset empty rows at each end and sizes the view to 2*offset+1 rows, so scrolling to row
 * index-offset puts row index in the middle. Tapping a real row selects it, recolors every row and
 * reports the padded index together with its text.
 */
package com.bradavia.jpys.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bradavia.jpys.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：上下各留 offset 个空行，点中的一项居中显示并回调（序号含 offset）。
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ITEM_HEIGHT_DP = 40;

    private final LinearLayout views;
    private final List<String> items = new ArrayList<>();
    /**
     * Read by setItems for padding and height, so it must be set before items are given.
     */
    private int offset = 1;
    /**
     * Index into the padded list; with the default offset of 1, index 1 is the first real item.
     */
    private int selectedIndex = 1;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                getResources().getDisplayMetrics());
        // Old rows are dropped and rebuilt for the new list.
        views.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(items.get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
            // Padding rows get no click listener, so only real items can be selected.
            if (i >= offset && i < items.size() - offset) {
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(index);
                    }
                });
            }
            views.addView(tv);
        }
        // Applied only when layout params already exist; with offset 1 the view is 3 rows, 120dp,
        // tall.
        if (getLayoutParams() != null) {
            getLayoutParams().height = itemHeight * (offset * 2 + 1);
        }
        refresh();
    }

    /** position 从 0 起，不含 offset */
    public void setSeletion(int position) {
        // Example: offset 1, position 2 gives index 3. The posted scroll moves down 2 rows, so
        // rows 2 to 4 are visible with row 3 in the middle.
        final int index = position + offset;
        selectedIndex = index;
        refresh();
        // Posted so the scroll runs after layout, when the first row has a height; rows must
        // already exist from setItems.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, (index - offset) * views.getChildAt(0).getHeight());
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    private void select(int index) {
        // Subtracts offset because setSeletion adds it back, which leaves selectedIndex equal to
        // the tapped index.
        setSeletion(index - offset);
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refresh() {
        // Every row is recolored each time, so the previously selected row loses the theme color.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(getResources().getColor(i == selectedIndex ? R.color.themeCorlor : R.color.gray_999));
        }
    }
}
