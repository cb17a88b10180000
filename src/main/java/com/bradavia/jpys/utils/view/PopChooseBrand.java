/*
 * Lets the user pick brands from a grid dropped below an anchor view while the goods area is
 * darkened. showChoosePop rebuilds the sorted brand list and dims frame_goods. Taps toggle the
 * selected flag on the Brand objects themselves; reset clears every flag, and sure joins the
 * selected brand numbers for the listener. Any dismissal removes the dimming.
 */
package com.bradavia.jpys.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Brand;
import com.bradavia.jpys.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 品牌筛选：列出商品的品牌，可多选，确定后回调所选品牌编号（逗号分隔，未选为空）
 */
public class PopChooseBrand extends PopupWindow {

    private OnItemClickListener listener;
    private BaseRecyclerAdapter<Brand> adapter;
    /**
     * This list is replaced on every show. The reset and sure handlers read the field when
     * clicked, so they always see the brands currently listed.
     */
    private List<Brand> brands = new ArrayList<>();
    private FrameLayout frame_goods;

    public PopChooseBrand(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        View mConvertView = LayoutInflater.from(context).inflate(R.layout.pop_choose_brand, null);
        setContentView(mConvertView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

        RecyclerView rcy_brand = (RecyclerView) mConvertView.findViewById(R.id.rcy_brand);
        // Three columns with a 10 px gap.
        RecyManager.setGridBase(context, rcy_brand, 10, 3);
        adapter = new BaseRecyclerAdapter<Brand>(context, R.layout.item_choose_brand) {
            @Override
            public void convert(BaseRecyclerHolder holder, final Brand brand, final int position, boolean isScrolling) {
                TextView tv_brand = holder.getView(R.id.tv_brand);
                tv_brand.setText(brand.getBrandName());
                // Selected brands show white text on the theme colour; the others show gray text
                // on a gray background.
                holder.setTextColor(R.id.tv_brand, brand.isSelected() ? R.color.white : R.color.gray_666);
                tv_brand.setBackgroundResource(brand.isSelected() ? R.color.themeCorlor : R.color.bg_gray);
                tv_brand.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        brand.setSelected(!brand.isSelected());
                        // The whole list is redrawn so the toggled cell takes on its new colours.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        rcy_brand.setAdapter(adapter);

        mConvertView.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Brand brand : brands) {
                    brand.setSelected(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
        mConvertView.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder brandNos = new StringBuilder();
                for (Brand brand : brands) {
                    if (brand.isSelected()) {
                        // A comma is added only before the second and later numbers. For example,
                        // selecting B01 and B03 gives "B01,B03", and selecting none gives an empty
                        // string.
                        brandNos.append(brandNos.length() > 0 ? "," : "").append(brand.getBrandNo());
                    }
                }
                // Dismissing first runs the dismiss listener, which clears the dimming before the
                // listener reacts.
                dismiss();
                listener.onSureItemClick(brandNos.toString());
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (frame_goods != null) {
                    frame_goods.setForeground(null);
                }
            }
        });
    }

    /**
     * 在 anchor 下方列出 brandMap 中的品牌（按编号排序，无编号的不列），商品区变暗
     */
    public void showChoosePop(View anchor, Map<String, Brand> brandMap, FrameLayout frame_goods) {
        brands = new ArrayList<>();
        // Selection state lives on the Brand objects from brandMap, so passing the same objects
        // again shows the earlier picks.
        for (Brand brand : brandMap.values()) {
            // Brands without a number are left out, which also keeps compareTo below from meeting
            // a null number.
            if (!StringUtil.isEmpty(brand.getBrandNo())) {
                brands.add(brand);
            }
        }
        Collections.sort(brands, new Comparator<Brand>() {
            @Override
            public int compare(Brand o1, Brand o2) {
                return o1.getBrandNo().compareTo(o2.getBrandNo());
            }
        });
        adapter.setData(brands);
        this.frame_goods = frame_goods;
        frame_goods.setForeground(new ColorDrawable(0x66000000));
        showAsDropDown(anchor);
    }

    public interface OnItemClickListener {
        void onSureItemClick(String itembrandno);
    }
}
