/*
 * View contract for a list screen that receives goods to show.
 */
package com.bradavia.jpys.ui.display;

import com.bradavia.jpys.base.IListView;
import com.bradavia.jpys.bean.Goods;

import java.util.List;

public interface IDisplayView extends IListView {

    void setGoods(List<Goods> goodses);
}
