/*
 * Callbacks the search presenter calls: loading on and off, results grouped by supplier, and a
 * dialog of child goods.
 */
package com.bradavia.jpys.ui.searchgoods;

import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.bean.Supplier;

import java.util.List;
import java.util.Map;

public interface ISearchGoodsView {

    void setGoodsMap(Map<Supplier, List<Goods>> searchGoodsMap);

    void showLoding();

    void hideLoading();

    void showGoodsDialog(List<Goods> spaceGoodses,String name);
}
