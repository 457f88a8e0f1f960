/*
 * Shows groups of products as an expandable list in which each group header is an empty
 * placeholder and each child row is a product card. The data is a list of groups, each an
 * ArrayList of ProductInfo, indexed by group position and then child position. getChildView reuses
 * a holder kept in the row's tag, fills in the title and price, loads the product icon and an
 * optional tag icon, and then picks the card's corner rounding and divider line from the row's
 * position. Because the list is held by reference, a caller can refill it and call
 * notifyDataSetChanged to update the rows.
 */
package com.cydavo.app.shopping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.ProductInfo;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.LineRelativeLayout;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class MallProductAdapter extends BaseExpandableAdapter {
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	private List<ArrayList<ProductInfo>> products;
	private LayoutInflater inflater;

	/**
	 * Each element of products must be an ArrayList of ProductInfo, because getChildrenCount and
	 * getChildView cast each group to ArrayList. The image options are built once from the
	 * default_image drawable and are shared by both image slots.
	 */
	public MallProductAdapter(Context context,
			List products) {
		this.products = products;
		this.inflater = LayoutInflater.from(context);
		this.imageOptions = ImageLoaderUtils
				.createOptions(R.drawable.default_image, 0);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * 获取组数
	 */
	@Override
	public int getGroupCount() {
		return this.products.size();
	}

	/**
	 * 获取每个组中的数据个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group that is not an ArrayList throws ClassCastException here.
		return ((ArrayList) this.products.get(groupPosition)).size();
	}

	/**
	 * 创建布局
	 */
	@Override
	public View getChildView(int index, int id, View view, ViewGroup group) {
		ProductViewHolder holder = null;
		// A recycled view without a ProductViewHolder tag, such as a group placeholder inflated
		// from R.layout.empty, cannot be rebound, so a new row is inflated instead.
		if ((view == null) || !(view.getTag() instanceof ProductViewHolder)) {
			holder = new ProductViewHolder();
			view = this.inflater.inflate(
					R.layout.listitem_shopping_mall_product, null, false);
			holder.icon = ((ImageView) ViewInjector2.findView(view,
					R.id.product_icon_iv));
			holder.description = ((TextView) ViewInjector2.findView(view,
					R.id.product_description_tv));
			holder.tagIcon = ((ImageView) ViewInjector2.findView(view,
					R.id.product_tag_iv));
			holder.price = ((TextView) ViewInjector2.findView(view,
					R.id.product_price_tv));
			holder.cardBackground = (LineRelativeLayout) ViewInjector2
					.findView(view, R.id.card_background_v);
			view.setTag(holder);
		} else {
			holder = (ProductViewHolder) view.getTag();
		}

		// index is the group position and id is the child position within that group.
		ProductInfo product = (ProductInfo) ((ArrayList) this.products
				.get(index)).get(id);
		holder.description.setText(product.title);
		holder.price.setText(product.price);

		bindProductImages(index, id, holder, group, product);
		// Rounding rule: in group 0 the top is rounded and the bottom is not. In a later group the
		// top is flat when the previous group has exactly one child, and the bottom is rounded
		// only in the last group. For example, with group sizes [1,2,3], group 1 gets no top and
		// no bottom rounding, and group 2 gets both.
		boolean isShowTopRound = true;
		boolean isShowBottomRound = false;
		if (index >= 1) {
			if (getChildrenCount(index - 1) == 1) {
				isShowTopRound = false;
			}
			if (index == getGroupCount() - 1) {
				isShowBottomRound = true;
			}
		} else {
			isShowTopRound = true;
			isShowBottomRound = false;
		}
		// The helper receives the child position and the group size together with the two flags.
		CardPaddingUtils.applyCardBackgroundWith2x(holder.cardBackground, id,
				getChildrenCount(index), isShowTopRound, isShowBottomRound);
		// Every row except the last in its group draws divider lines; in a group of 3, children 0
		// and 1 draw them and child 2 does not.
		holder.cardBackground.setShowLines(id != getChildrenCount(index) - 1);
		return view;
	}

	private void bindProductImages(int groupPosition, int childPosition,
			ProductViewHolder holder, ViewGroup group, ProductInfo product) {
		String iconUrl = product.iconUrl;
		ImageLoaderUtils.display(holder.icon, iconUrl, imageOptions);
		// Visibility is set in both branches because rows are recycled; otherwise a reused row
		// would keep the previous product's tag icon. INVISIBLE hides the icon but keeps its space
		// in the layout.
		if (TextFormatUtils.isEmptyOrNull(product.fIconUrl)) {
			holder.tagIcon.setVisibility(View.INVISIBLE);
		} else {
			String tagIconUrl = product.fIconUrl;
			holder.tagIcon.setVisibility(View.VISIBLE);
			ImageLoaderUtils.display(holder.tagIcon, tagIconUrl, imageOptions);
		}
	}

	/**
	 * 创建组
	 */
	@Override
	public View getGroupView(int index, View view, ViewGroup group) {
		// Headers carry no data, so any convertView is returned unchanged.
		if (view != null)
			return view;
		return this.inflater.inflate(R.layout.empty, null, false);
	}

	/**
	 * Caches the row's child views so that a recycled row skips the findView lookups.
	 */
	static class ProductViewHolder {
		TextView description;
		TextView price;
		LineRelativeLayout cardBackground;
		ImageView icon;
		ImageView tagIcon;
	}
}
