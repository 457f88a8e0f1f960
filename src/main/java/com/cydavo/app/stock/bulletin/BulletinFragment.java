/*
 * Shows up to four rows of loaded data in a vertical layout whose last child is the "more" button,
 * and sizes the parent view to fit them. Subclasses give the row count, build each row view and
 * handle row and "more" clicks. onLoadSuccess stores the count and rebuilds the rows, then
 * updateMoreButton sets the button's visibility and the parent's height from that same count.
 * createMainView must run before initViews, because initViews attaches the click listener to the
 * button found there.
 */
package com.cydavo.app.stock.bulletin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydavo.R;
import com.cydavo.app.base.BaseFragmentNonRetained;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ViewInjector2;

public abstract class BulletinFragment extends BaseFragmentNonRetained {

	private LinearLayout container;
	private View moreButton;
	private View containerParent;
	private int itemHeight;
	private int baseHeight;
	/**
	 * Row count from the last load, or zero after empty data; it drives both the overflow check
	 * and the height.
	 */
	private int itemCount = 0;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	protected View createMainView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.container = (LinearLayout) inflater.inflate(
				R.layout.layout_base_bulletin, container, false);
		moreButton = ViewInjector2.findView(this.container,
				R.id.bulletin_more);
		return this.container;
	}

	private void initViews() {
		itemHeight = getResources().getDimensionPixelSize(
				R.dimen.stock_bulletin_item_height);
		// The empty-state height is one row.
		baseHeight = itemHeight;
		// 30dp in pixels sizes the loading progress and the reload icon; the margin is a tenth of
		// it, so 90px gives 9px.
		int constFiveHeight = AppUtils.dpToPx((Context) activity, 30);
		setLoadingHeight(baseHeight);
		setLoadingProgressSize(constFiveHeight);
		setReloadIconSize(constFiveHeight);
		setReloadIconMargin(constFiveHeight / 10);
		moreButton.setOnClickListener(new MoreClickListener(this));
	}

	private void setContainerHeight(int height) {
		if (containerParent == null) {
			// The parent is looked up once, on first use; with no parent the height is left as it
			// is.
			containerParent = (View) getView().getParent();
		}
		if (containerParent != null) {
			ViewGroup.LayoutParams parm = containerParent.getLayoutParams();
			parm.height = height;
			containerParent.setLayoutParams(parm);
		}
	}

	@Override
	protected void onLoadSuccess(Object object) {
		if (!isEmptyData(object)) {
			itemCount = getItemCount(object);
			addItemViews(object);
		} else {
			itemCount = 0;
		}
		updateMoreButton();
	}

	protected void addItemViews(Object object) {
		// 超过4条时只显示前4条，其余通过“更多”查看
		final int itemCount = hasOverflow() ? 4 : this.itemCount;
		// Rows of an earlier load are removed first; only the "more" button stays.
		container.removeViews(0, container.getChildCount() - 1);
		for (int i = 0; i < itemCount; i++) {
			View view = createItemView(container, object, i);
			view.setOnClickListener(new ItemClickListener(i));
			// Inserting at childCount - 1 keeps the "more" button as the last child.
			container.addView(view, container.getChildCount() - 1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity != null) {
			updateMoreButton();
		}
	}

	private void updateMoreButton() {
		if (hasOverflow()) {
			setMoreVisibility(View.VISIBLE);
		} else {
			setMoreVisibility(View.GONE);
		}
		setContainerHeight(calcContainerHeight());
	}

	private int calcContainerHeight() {
		// 7 items overflow and give 5 * itemHeight, four rows plus the button row; 3 items give 3
		// * itemHeight; 0 items give one baseHeight.
		return hasOverflow() ? 5 * itemHeight : //
				itemCount == 0 ? baseHeight : itemHeight * itemCount;
	}

	private boolean hasOverflow() {
		return itemCount > 4;
	}

	private void setMoreVisibility(int visibility) {
		moreButton.setVisibility(visibility);
	}

	@Override
	protected void showEmptyResDefault(final int msg) {
		showEmptyRes(msg, false);
	}

	class ItemClickListener implements View.OnClickListener {

		int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			onItemClicked(position);
		}
	}

	public abstract View createItemView(ViewGroup parent, Object object,
			int position);

	public abstract int getItemCount(Object entry);

	public abstract void onItemClicked(int position);

	public abstract void onMoreClicked();

}
