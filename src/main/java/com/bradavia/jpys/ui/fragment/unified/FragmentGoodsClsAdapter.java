/*
 * Backs an expandable list of goods categories. First-level categories are the groups, and each
 * group's second-level categories come from the parallel secondClsArray. setIndex records the
 * selected pair and redraws. A group is highlighted when its position equals firstIndex, and a
 * child only when both its group and its own position match. secondClsArray needs one inner list
 * per first-level category at the same index, or child lookups fail.
 */
package com.bradavia.jpys.ui.fragment.unified;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.FirstCls;
import com.bradavia.jpys.bean.SecondCls;

import java.util.List;

/**
 * 统配进货的商品分类：一级类别为组，二级类别为子项；选中的类别高亮
 */
public class FragmentGoodsClsAdapter extends BaseExpandableListAdapter {

    private List<FirstCls> firstClses;
    /**
     * Indexed in step with firstClses: entry i holds the children of group i.
     */
    private List<List<SecondCls>> secondClsArray;
    private Context context;
    /**
     * Both indexes start at 0, so group 0 and its first child render as selected until setIndex is
     * called.
     */
    private int firstIndex;
    private int secondIndex;

    public FragmentGoodsClsAdapter(List<FirstCls> firstClses, List<List<SecondCls>> secondClsArray, Context context) {
        this.firstClses = firstClses;
        this.secondClsArray = secondClsArray;
        this.context = context;
    }

    /**选中的一级、二级类别*/
    public void setIndex(int firstIndex, int secondIndex) {
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
        // Redraws every row so the previous selection loses its highlight.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return firstClses.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if there are fewer inner lists in secondClsArray than there are groups.
        return secondClsArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return firstClses.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return secondClsArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every color is set again on each call and a reused row never
            // keeps another category's highlight.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unified_first, parent, false);
        }
        TextView tv_firstCls = (TextView) convertView.findViewById(R.id.tv_firstCls);
        tv_firstCls.setText(firstClses.get(groupPosition).getClsName());
        tv_firstCls.setTextColor(ContextCompat.getColor(context, groupPosition == firstIndex ? R.color.themeCorlor : R.color.gray_333));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_unified_second, parent, false);
        }
        TextView tv_secondCls = (TextView) convertView.findViewById(R.id.tv_secondCls);
        // Requires both indexes to match. For example, with selection (1, 0), child 0 of group 2
        // stays unselected.
        boolean selected = groupPosition == firstIndex && childPosition == secondIndex;
        tv_secondCls.setText(secondClsArray.get(groupPosition).get(childPosition).getClsName());
        tv_secondCls.setTextColor(ContextCompat.getColor(context, selected ? R.color.themeCorlor : R.color.gray_666));
        // The selected child also swaps its gray background for white, not just its text color.
        tv_secondCls.setBackgroundColor(ContextCompat.getColor(context, selected ? R.color.white : R.color.bg_gray));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
