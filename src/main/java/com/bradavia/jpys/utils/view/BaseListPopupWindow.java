/*
 * Dropdown popup listing strings, built from layout pop_list. Tapping a row reports its position,
 * the type given at construction and the row text to the listener, then dismisses. The constructor
 * sets a transparent background, wrap-content size, focus and outside-touch dismissal, and builds
 * the adapter over an empty list. showDatePick swaps in a new list and shows the popup below an
 * anchor.
 */
package com.bradavia.jpys.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bradavia.jpys.R;

import java.util.ArrayList;
import java.util.List;

public class BaseListPopupWindow extends PopupWindow {
    private RecyclerView rcy_popList;
    private Context mContext;
    private View mConvertView;
    private BaseRecyclerAdapter<String> adapter;
    private List<String> dates = new ArrayList<>();
    private OnPopItemClickListener listener;
    /**
     * A caller-chosen tag returned unchanged with every click, so one listener can tell several
     * popups apart.
     */
    private int type;
    public BaseListPopupWindow(Context context, int type,OnPopItemClickListener listener) {
        super(context);
        this.listener = listener;
        mContext = context;
        this.type = type;
        mConvertView = LayoutInflater.from(mContext).inflate(R.layout.pop_list, null);
        setContentView(mConvertView);
        rcy_popList = (RecyclerView) mConvertView.findViewById(R.id.rcy_popList);
        context.getDrawable(R.drawable.bg_promotion_bf_round);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        setFocusable(true);
        // 设置PopupWindow以外可点击
        setOutsideTouchable(true);
        initRcy();
    }

    private void initRcy() {
        RecyManager.setBase(mContext, rcy_popList, 1);
        adapter = new BaseRecyclerAdapter<String>(mContext,R.layout.item_pop_list) {
            @Override
            public void convert(BaseRecyclerHolder holder, final String item, final int position, boolean isScrolling) {
                holder.setText(R.id.tv_popList,item);

                holder.getView(R.id.tv_popList).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener runs before dismiss and without a null check, so the
                        // constructor must be given a non-null listener.
                        listener.onPopItemClick(position,type,item);
                        dismiss();
                    }
                });

            }
        };
        // Starts with the empty field list; rows appear only after showDatePick supplies data.
        adapter.setData(dates);
        rcy_popList.setAdapter(adapter);
    }

    public void showDatePick(View anchor,List<String> dates) {
        this.dates = dates;
        adapter.setData(this.dates);
        // Opens below the anchor with no offset, each call replacing the list shown.
        showAsDropDown(anchor,0,0, Gravity.BOTTOM);
    }

    public interface OnPopItemClickListener {
        public void onPopItemClick(int position,int type,String item);
    }
}
