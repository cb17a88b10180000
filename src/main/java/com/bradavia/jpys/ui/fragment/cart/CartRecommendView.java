/*
 * A bare View that stores the goods list passed to its constructor and adds no drawing or layout
 * of its own.
 */
package com.bradavia.jpys.ui.fragment.cart;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

import com.bradavia.jpys.bean.Goods;

import java.util.List;

public class CartRecommendView extends View {

	private List<Goods> goodses;

	private GridView gridView;

	public CartRecommendView(Context pContext, List<Goods> pList) {
		super(pContext);
		goodses = pList;
	}

}
