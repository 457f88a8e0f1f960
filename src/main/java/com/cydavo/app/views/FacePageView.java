/*
 * The constructor splits the expression keys into pages first, then stacks a ViewPager that takes
 * the remaining height above a PageIndicator sized to the page count. Only after that does it
 * attach the pager adapter and a FacePagerListener built with this view. Each page is a
 * seven-column GridView over one String array, backed by FacePageItems. Each cell gets a
 * FaceClickListener built with that adapter, whose pageView field leads back here.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydavo.app.views.text.ExpressionSpanBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Panel of expression faces in pages of seven columns, each page ending with a delete key; a dot
 * row under the pages marks the one shown. Taps go to the OnFaceActionListener.
 */
public class FacePageView extends LinearLayout {

	static final int COLUMNS = 7;

	OnFaceActionListener faceListener;
	PageIndicator indicator;
	private ViewPager pager;
	/**
	 * Filled once in the constructor, before the adapter that reads its size.
	 */
	private final List<String[]> pages = new ArrayList<String[]>();

	public FacePageView(Context context) {
		this(context, null);
	}

	public FacePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Must run before the indicator count and the adapter are set, since both read pages.
		splitPages();
		pager = new ViewPager(context);
		// Height 0 with weight 1 lets the pager take whatever height the indicator leaves.
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		indicator = new PageIndicator(context);
		indicator.setCount(pages.size());
		indicator.selectPage(0);
		LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indicatorParams.gravity = Gravity.CENTER_HORIZONTAL;
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		indicatorParams.topMargin = margin;
		indicatorParams.bottomMargin = margin;
		addView(indicator, indicatorParams);
		pager.setAdapter(new FacePagerAdapter());
		pager.setOnPageChangeListener(new FacePagerListener(this));
	}

	/** Splits the expression keys, in their order, into pages that each end at a "[del…]" key. */
	private void splitPages() {
		List<String> page = new ArrayList<String>();
		// Order follows the map's key iteration; keys after the last "[del…]" key form a final
		// page without one, so keys a, b, [del…], c give two pages, [a, b, [del…]] and [c].
		Iterator iterator = ExpressionSpanBuilder.expressionNames.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			page.add(key);
			if (key.startsWith("[del")) {
				pages.add(page.toArray(new String[page.size()]));
				page.clear();
			}
		}
		if (!page.isEmpty()) {
			pages.add(page.toArray(new String[page.size()]));
		}
	}

	public void setFaceListener(OnFaceActionListener listener) {
		this.faceListener = listener;
	}

	private class FacePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key object is the GridView itself, as instantiateItem returns it.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView grid = new GridView(getContext());
			grid.setNumColumns(COLUMNS);
			grid.setGravity(Gravity.CENTER);
			grid.setAdapter(new FacePageItems(FacePageView.this, pages.get(position)));
			// Added to the container before returning, and destroyItem removes the same view.
			container.addView(grid);
			return grid;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * The faces of one page; each cell shows its expression image and hands its key to
	 * FaceClickListener.
	 */
	static class FacePageItems extends BaseAdapter {

		final FacePageView pageView;
		final String[] faces;

		FacePageItems(FacePageView pageView, String[] faces) {
			this.pageView = pageView;
			this.faces = faces;
		}

		@Override
		public int getCount() {
			return faces.length;
		}

		@Override
		public Object getItem(int position) {
			return faces[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView only when it is an ImageView.
			ImageView cell = convertView instanceof ImageView ? (ImageView) convertView
					: new ImageView(parent.getContext());
			// Each cell spans its column and is 40dp tall.
			int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
			cell.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
			cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			int resId = ExpressionSpanBuilder.getExpressionResId(faces[position]);
			// A resource id of 0 counts as no image, and no image is set.
			if (resId != 0) {
				cell.setImageResource(resId);
			}
			cell.setContentDescription(faces[position]);
			// A new listener is bound on each call, carrying this adapter and the cell's current
			// position.
			cell.setOnClickListener(new FaceClickListener(this, position));
			return cell;
		}
	}

	static class PageIndicator extends HorizotalDotView {

		PageIndicator(Context context) {
			super(context);
		}

		void selectPage(int index) {
			setSelectedIndex(index);
		}
	}

	public static interface OnFaceActionListener {
		void onFaceInput(String face);

		void onFaceDelete();
	}
}
