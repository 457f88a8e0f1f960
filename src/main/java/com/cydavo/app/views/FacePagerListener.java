/*
 * Keeps the page indicator in step with the pager: each newly selected page index is passed to
 * indicator.selectPage, and scroll and state events are ignored.
 */
package com.cydavo.app.views;

import android.support.v4.view.ViewPager;

/**
 * 切换表情分页监听器
 */
class FacePagerListener implements ViewPager.OnPageChangeListener {
	
	FacePagerListener(FacePageView pageView) {
		this.pager = pageView;
	}

	final FacePageView pager;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int pageIndex) {
		pager.indicator.selectPage(pageIndex);
	}

	@Override
	public void onPageScrollStateChanged(int state) {}
}
