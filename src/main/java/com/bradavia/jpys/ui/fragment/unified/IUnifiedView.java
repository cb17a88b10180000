/*
 * View contract for the unified-purchase goods page: loading state, goods lists from category or
 * brand queries, variant and category-promotion dialogs, and access to the category list.
 */
package com.bradavia.jpys.ui.fragment.unified;

import android.widget.ExpandableListView;

import com.bradavia.jpys.bean.BGGoods;
import com.bradavia.jpys.bean.Goods;

import java.util.List;

/**
 * 统配进货页面
 */
public interface IUnifiedView {

    void showLoding();

    void hideLoging();

    /**没有商品；msg 为查询的品牌编号*/
    void nofind(String msg);

    /**search 为 true 时是按品牌查询的结果*/
    void setAdapter(List<Goods> goodses, boolean search);

    /**多规格商品的子商品*/
    void showGoodsDialog(List<Goods> goodses, String itemNo);

    /**类别促销信息*/
    void showClsMsg(List<BGGoods> bgGoodses);

    ExpandableListView getExpandableListView();

    void freshGoods();

    /**重新查询分类商品时，选择条回到“综合”*/
    void groupClick();
}
