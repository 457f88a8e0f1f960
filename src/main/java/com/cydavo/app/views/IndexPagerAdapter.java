/*
 * PagerAdapter over a list of pre-built page views, in which each page's key object is the View
 * itself. instantiateItem adds the view at that position to the ViewPager, and destroyItem removes
 * it again.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class IndexPagerAdapter extends PagerAdapter{
	private ArrayList views = new ArrayList();

	public IndexPagerAdapter(Context context, ArrayList views2) {
		super();
		// Stores the caller's list itself, replacing the empty list from the field initializer;
		// the context is not kept.
		this.views = views2;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// This works because addPageView returns the page view itself as the key object.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Keeps PagerAdapter's default answer, so notifyDataSetChanged does not move or drop
		// existing pages.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		return addPageView(container, position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) views.get(position));
	}
	public View addPageView(View container, int position) {
        ((ViewPager) container).addView((View)views.get(position));
        return (View)views.get(position);
    }
}
