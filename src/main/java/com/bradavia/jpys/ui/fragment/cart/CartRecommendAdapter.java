/*
 * Feeds Goods into list rows built from R.layout.item_activity, and reuses recycled rows through a
 * ViewHolder kept in each view's tag. The list comes from setGoodsList and is read live, so the
 * owner calls notifyDataSetChanged after replacing it. getView fills the price, stock, return and
 * picture widgets through StringUtil and sets two click handlers per row. Tapping the cart icon
 * adds one item through ChangeCountUtils, refreshes the main cart badge and then tells the
 * optional outer listener. Tapping the card opens the goods detail screen.
 */
package com.bradavia.jpys.ui.fragment.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradavia.jpys.R;
import com.bradavia.jpys.bean.Goods;
import com.bradavia.jpys.ui.goodsdetail.Act_GoodsDetailNew;
import com.bradavia.jpys.ui.main.MainAct;
import com.bradavia.jpys.utils.system.ChangeCountUtils;
import com.bradavia.jpys.utils.text.ArrayUtil;
import com.bradavia.jpys.utils.text.StringUtil;
import com.bradavia.jpys.utils.view.ToastUtils;

import java.util.List;

public class CartRecommendAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because the cart click casts it to Activity; it also inflates rows and
	 * starts the detail screen.
	 */
	private Context context;
	/**
	 * Optional; it is called with the cart icon only after an add succeeds.
	 */
	private OnClickListener listener;

	public void setListener(OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Kept by reference, so getView and the card click read the list as it is at the moment they
	 * run.
	 */
	private List<Goods> goodsList;

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}

	public CartRecommendAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Zero whenever ArrayUtil.isEmpty reports the list empty, and the list's size otherwise.
		return !ArrayUtil.isEmpty(goodsList) && goodsList.size() > 0 ? goodsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A null v means no recycled row is available, so one is inflated and its widget lookups
		// are cached in the tag; otherwise the cached holder is reused and findViewById runs once
		// per row view.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_activity, null);

			viewHolder = new ViewHolder(v);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		final Goods goods = goodsList.get(position);

		// A null item leaves the row as it arrived, including content and listeners from its
		// earlier use.
		if (goods != null) {

			StringUtil.setReplenishing(viewHolder.fl_replenishing, goods);

			StringUtil.setStockType(viewHolder.tv_stockType, goods, context);

			StringUtil.setEnReutnGoods(viewHolder.tv_returnGoods, viewHolder.iv_returnGoods, goods);

			StringUtil.setGoodsPic(viewHolder.iv_goodsPic, goods, context);

			StringUtil.setOldAndNewPrice(goods, viewHolder.tv_price, viewHolder.tv_oldPrice);

			viewHolder.tv_goodsName.setText(goods.getItemName());

			// Listeners are set again on every bind so that a recycled row holds the closure over
			// its current goods and position.
			viewHolder.iv_cart.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					// The returned value decides success: only a result above 0 counts as an added
					// item, and 0 or less leaves the badge, the toast and the listener untouched.
					double returnPrice = ChangeCountUtils.add(goods, (Activity) context);

					if (returnPrice > 0) {
						// MainAct.instance must be set whenever this runs.
						MainAct.instance.setCartCount();
						ToastUtils.showSelfToast(context, "", null);
						if (listener != null) {
							// The outer listener receives the cart icon view, not the row.
							listener.onClick(viewHolder.iv_cart);
						}
					}
				}
			});

			viewHolder.card_activity.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// the last item does not open a detail page
					if (position == goodsList.size() - 1) {
					} else {
						Bundle bundle = new Bundle();
						// The detail screen receives the whole Goods as a Serializable under
						// "goods", plus goodsType 0.
						bundle.putSerializable("goods", goods);
						bundle.putInt("goodsType", 0);
						openActivity(Act_GoodsDetailNew.class, bundle);
					}

				}
			});

		}
		return v;
	}

	/**
	 * Starts pClass from the adapter's context and nests pBundle under the "bundle" extra, so the
	 * target reads it with getBundleExtra; a null bundle sends no extra.
	 */
	public void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(context, pClass);
		if (pBundle != null)
			intent.putExtra("bundle", pBundle);
		context.startActivity(intent);
	}

	public class ViewHolder {

		CardView card_activity;
		RelativeLayout rl_toDetail;
		FrameLayout fl_replenishing;
		ImageView iv_goodsPic;
		ImageView iv_returnGoods;
		TextView tv_goodsName;
		TextView tv_oldPrice;
		TextView tv_price;
		ImageView iv_cart;
		TextView tv_stockType;
		TextView tv_returnGoods;

		View parentView;

		/**
		 * Each lookup needs the matching id in R.layout.item_activity; a missing id leaves that
		 * field null.
		 */
		public ViewHolder(View pParentView) {
			parentView = pParentView;

			card_activity = (CardView) parentView.findViewById(R.id.card_activity);
			rl_toDetail = (RelativeLayout) parentView.findViewById(R.id.rl_toDetail);
			fl_replenishing = (FrameLayout) parentView.findViewById(R.id.fl_replenishing);
			iv_goodsPic = (ImageView) parentView.findViewById(R.id.iv_goodsPic);
			iv_returnGoods = (ImageView) parentView.findViewById(R.id.iv_returnGoods);
			iv_cart = (ImageView) parentView.findViewById(R.id.iv_cart);
			tv_goodsName = (TextView) parentView.findViewById(R.id.tv_goodsName);
			tv_oldPrice = (TextView) parentView.findViewById(R.id.tv_oldPrice);
			tv_price = (TextView) parentView.findViewById(R.id.tv_price);
			tv_stockType = (TextView) parentView.findViewById(R.id.tv_stockType);
			tv_returnGoods = (TextView) parentView.findViewById(R.id.tv_returnGoods);

		}
	}

}
