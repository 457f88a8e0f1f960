/*
 * Slides a shared header up as the current pager page scrolls, until only the pinned view's height
 * is left on screen. Each page registered through addPageFragment reports its list or scroll view
 * movement back here with its page index. headerOffset holds how much of the header is still
 * visible. On a page switch the new page is scrolled to that offset so it lines up with the
 * header. bindScrollViews must run before any scroll callback, since both callbacks read the
 * pinned and header views.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.cydavo.android.scroll.PageScrollListener;
import com.cydavo.android.scroll.PageScrollable;
import com.cydavo.app.views.ItemSelectedListener;
import com.cydavo.app.views.listener.IndexCallback;

public abstract class ScrollHeaderFragment extends BaseLoadingFragment implements
		PageScrollListener, IndexCallback {

	private ViewPager viewPager;
	private View pinnedView;
	private View headerView;
	/**
	 * Maps page index to the page fragment registered for it; only addPageFragment fills it.
	 */
	private android.support.v4.util.SparseArrayCompat pageFragments = new android.support.v4.util.SparseArrayCompat();

	private int currentPage = 0;
	private boolean pinnedEnabled = true;

	// 实现一个自动隐藏顶部视图的效果
	private int headerOffset;
	// 最大的垂直滚动距离
	private int maxScroll;

	/**
	 * headerOffset starts at the subclass-reported height, so the header counts as fully open
	 * before any scroll event arrives.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 根据子类重写的方法，获取顶部的导航视图高度
		headerOffset = getTopHeight();
	}

	protected void bindScrollViews(ViewPager viewPager, View pinnedView, View headerView) {
		this.viewPager = viewPager;
		this.pinnedView = pinnedView;
		this.headerView = headerView;
		// The pinned view is given this fragment as its IndexCallback, and only when a pager is
		// bound, so a selection in the pinned view can reach onIndexSelected.
		if (this.viewPager != null && this.pinnedView instanceof ItemSelectedListener) {
			((ItemSelectedListener) this.pinnedView).onItemSelected(this);
		}
	}

	protected int getCurrentPage() {
		return currentPage;
	}

	@Override
	public void onIndexSelected(int index) {
		if (viewPager != null) {
			// Passing false switches pages without the smooth paging animation.
			viewPager.setCurrentItem(index, false);
		}

		// Only a real page change realigns the target page; reselecting the current index leaves
		// its scroll alone.
		if (currentPage != index) {
			final PageScrollable fragment = (PageScrollable) pageFragments.get(index);
			fragment.setScrollPosition(headerOffset);
		}
		currentPage = index;
	}

	abstract protected int getTopHeight();

	/**
	 * Registering the page makes its scroll events come back to onPageScroll or onScroll and lets
	 * onIndexSelected reach it by index.
	 */
	protected void addPageFragment(int index, BasePagedListFragment fragment) {
		fragment.setScrollListener(this);
		pageFragments.put(index, fragment);
	}

	@Override
	public void onPageScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int pageIndex) {

		// Events from pages other than the pager's current item are ignored, so hidden pages
		// cannot move the header; with no pager every event passes.
		if (pageIndex != (viewPager == null ? pageIndex : viewPager.getCurrentItem())) {
			return;
		}

		// A pinned height of 0 lets the header scroll fully off screen.
		final int pinnedHeight = pinnedEnabled ? pinnedView.getHeight() : 0;

		// 第一个item被Header遮挡
		if (firstVisibleItem != 0) {
			// Once the first row has left the screen, the header snaps to its collapsed state, and
			// only while it is still more open than the pinned height. maxScroll here keeps the
			// value from the last computation, which is 0 until one has run.
			if (headerOffset > pinnedHeight) {
				headerOffset = pinnedHeight;
				com.nineoldandroids.view.ViewHelper.setTranslationY(headerView, -maxScroll);
			}
		}
		// 第一个item未被Header遮挡
		else if (firstVisibleItem == 0 && view.getChildAt(firstVisibleItem) != null) {
			final int headerHeight = this.headerView.getHeight();
			// Example: header 300 and pinned 100 give maxScroll 200. A list scrolled 50 gives
			// scrollY 250, so headerOffset is 250 and the translation is -50. A list scrolled 250
			// gives scrollY 50, which is below 100, so the header is pinned at -200.
			maxScroll = headerHeight - pinnedHeight;
			final int scrollY = headerHeight - getListViewScrollY(view);
			if (scrollY >= pinnedHeight) {
				headerOffset = scrollY;
			} else {
				headerOffset = pinnedHeight;
				com.nineoldandroids.view.ViewHelper.setTranslationY(headerView, -maxScroll);
				return;
			}
			com.nineoldandroids.view.ViewHelper.setTranslationY(headerView, -headerHeight + headerOffset);
		}
	}

	@Override
	public void onScroll(ScrollView view, int l, int t, int oldl, int oldt, int pageIndex) {
		if (pageIndex != (viewPager == null ? pageIndex : viewPager.getCurrentItem())) {
			return;
		}
		final int pinnedHeight = pinnedEnabled ? pinnedView.getHeight() : 0;
		final int headerHeight = this.headerView.getHeight();
		maxScroll = headerHeight - pinnedHeight;
		// The same math as the list case, but ScrollView reports its exact scroll distance, so no
		// estimate is needed.
		final int scrollY = headerHeight - view.getScrollY();
		if (scrollY >= pinnedHeight) {
			headerOffset = scrollY;
		} else {
			headerOffset = pinnedHeight;
			com.nineoldandroids.view.ViewHelper.setTranslationY(headerView, -maxScroll);
			return;
		}
		com.nineoldandroids.view.ViewHelper.setTranslationY(headerView, -headerHeight + headerOffset);
	}

	/**
	 * Estimates list scroll as the rows above the first visible one times that row's height,
	 * assuming equal row heights. The header height is added once the first row is gone. Example:
	 * first 2, top -30, row height 80, header 300 give 30 + 160 + 300 = 490. With first 0 the
	 * result is just -top.
	 */
	private int getListViewScrollY(AbsListView view) {
		int scrollY = 0;
		View firstVisibleChild = view.getChildAt(0);
		if (firstVisibleChild != null) {
			int first = view.getFirstVisiblePosition();
			int top = firstVisibleChild.getTop();
			int headerHeight = first >= 1 ? headerView.getHeight() : 0;
			scrollY = -top + (first * firstVisibleChild.getHeight()) + headerHeight;
		}
		return scrollY;
	}

}
