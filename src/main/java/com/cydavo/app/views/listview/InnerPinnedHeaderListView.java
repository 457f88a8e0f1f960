/*
 * ListView that keeps the header of the current section drawn at the top while that section's rows
 * scroll underneath. The adapter must implement PinnedHeaderAdapter. On every scroll, onScroll
 * maps the first visible row to a section, obtains and measures that section's header view, and
 * works out how far the next inline header pushes it up; dispatchDraw then paints the header over
 * the children. The view is its own scroll and touch listener and forwards events to the listeners
 * stored by the overridden setters. Touches on the pinned header are consumed, and a lift near its
 * right end clicks the header's more button. Like InnerListView, it measures against an unbounded
 * height.
 */
package com.cydavo.app.views.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.views.listener.SafeItemClickListener;

public class InnerPinnedHeaderListView extends ListView implements View.OnTouchListener,
		AbsListView.OnScrollListener {
	/**
	 * The header currently pinned, drawn by dispatchDraw, or null when nothing is pinned.
	 */
	private View headerView;
	/**
	 * Set by setAdapter through a cast, so an adapter that does not implement PinnedHeaderAdapter
	 * throws ClassCastException there.
	 */
	private PinnedHeaderAdapter pinnedAdapter;
	/**
	 * Vertical offset applied when the pinned header is drawn. It is recomputed on every scroll
	 * and is 0 unless the next inline header overlaps the pinned one.
	 */
	private float headerTranslationY;
	private AbsListView.OnScrollListener scrollListener;

	/**
	 * The width mode from the last onMeasure, which measureHeader reuses for the header's width
	 * spec.
	 */
	private int widthMode;
	private int heightMode;
	/**
	 * The caller's touch listener, stored by the overridden setOnTouchListener and called first
	 * from onTouch.
	 */
	private OnTouchListener touchListener = null;

	private float lastFloatingY = -1;
	/**
	 * Holds the adapter position where the pinned section starts, as returned by
	 * getPositionForSection. onScroll compares it to decide whether the old header view may be
	 * recycled.
	 */
	private int currentHeaderSection = 0;
	/**
	 * When false, onScroll clears the pinned header and dispatchDraw draws nothing.
	 */
	private boolean headerEnabled = true;
	/**
	 * The section whose header obtainHeaderView measured last.
	 */
	private int headerSection = 0;

	/****************************************** Constructor *******************************************/

	public InnerPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The super setters are used because this class overrides both setters to store caller
		// listeners. The list itself must stay registered so it can forward events and do its own
		// work.
		super.setOnScrollListener(this);
		super.setOnTouchListener(this);
	}

	public InnerPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
		super.setOnTouchListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Drops the previous adapter's header so it is neither drawn nor passed back as a convert
		// view.
		headerView = null;
		pinnedAdapter = (PinnedHeaderAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The caller's listener is told first, before any pinning work.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		// Nothing is pinned without sections, while pinning is disabled, or while the list's own
		// header views are still in view.
		if (pinnedAdapter == null || pinnedAdapter.getSectionCount() == 0 || !headerEnabled
				|| firstVisibleItem < getHeaderViewsCount()) {
			headerView = null;
			headerTranslationY = 0;
			// Reset the visibility of the children previously set to
			// invisible by this code.
			for (int i = firstVisibleItem; i < (firstVisibleItem + visibleItemCount); ++i) {
				View child = getChildAt(i);
				if (child != null) {
					child.setVisibility(View.VISIBLE);
				}
			}
			return;

		}

		// Converts the list position into an adapter position by removing the list's header views.
		// For example, with 2 header views, first visible item 5 becomes adapter position 3.
		firstVisibleItem -= getHeaderViewsCount();

		final int section = pinnedAdapter.getSectionForPosition(firstVisibleItem);
		int nextSectionPosition = pinnedAdapter.getPositionForSection(section);

		// The current header view is offered for reuse only while the pinned section still starts
		// at the same adapter position.
		View previousSectionHeaderView = currentHeaderSection == nextSectionPosition ? headerView
				: null;
		headerView = obtainHeaderView(section, previousSectionHeaderView);

		measureHeader(headerView);
		currentHeaderSection = nextSectionPosition;

		headerTranslationY = 0.0f;
		// Scans the visible rows for inline section headers to decide how the pinned copy sits
		// against them.
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; ++i) {
			if (pinnedAdapter.isSectionHeader(i)) {
				View listItem = getChildAt(i - firstVisibleItem);

				final float top = listItem.getTop();
				final float headerHeight = headerView.getMeasuredHeight();

				listItem.setVisibility(View.VISIBLE);

				// An inline header whose top lies within the pinned header's height pushes the
				// pinned one up. For example, top 30 and row height 50 give a translation of -20.
				// A header at or above the top is hidden because the pinned copy covers it.
				if (headerHeight >= top && top > 0) {
					headerTranslationY = top - listItem.getHeight();
				} else if (top <= 0) {
					listItem.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Redraws so dispatchDraw picks up the new header and offset.
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollListener != null) {
			this.scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Creates or recycles the header view for the section. The header is
	 * measured again when the section changed or no view was recycled.
	 */
	private View obtainHeaderView(int section, View convertView) {
		// Measuring is needed when no view was recycled or the section changed, even if a view was
		// recycled.
		final boolean isNewView = convertView == null || section != headerSection;
		final View headerView = pinnedAdapter.getSectionHeaderView(section, convertView, this);

		if (isNewView) {
			measureHeader(headerView);
			headerSection = section;
		}

		return headerView;
	}

	/**
	 * Measures only when the header requests layout, so an already laid-out header is left as it
	 * is.
	 */
	private void measureHeader(View header) {
		if (header.isLayoutRequested()) {
			int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);
			int heightSpec;

			ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
			// A positive fixed height is measured exactly. Wrap and match values are negative
			// constants, so they fall to UNSPECIFIED and the header takes its natural height.
			if (layoutParams != null && layoutParams.height > 0) {
				heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height,
						MeasureSpec.EXACTLY);
			} else {
				heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}

			header.measure(widthSpec, heightSpec);
			// The header is not a child of the list, so it is laid out here at the origin to be
			// drawn by hand.
			header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing the header after the children places it on top of the rows.
		super.dispatchDraw(canvas);
		if (pinnedAdapter == null || !headerEnabled) {
			return;
		}
		if (headerView != null) {
			int saveCount = canvas.save();
			canvas.translate(0, headerTranslationY);
			// The clip is applied after the translation, so only the header's own band is painted,
			// even when it is shifted up.
			canvas.clipRect(0, 0, getWidth(), headerView.getMeasuredHeight());
			headerView.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The modes are recorded before the height spec is replaced, so measureHeader sees the
		// parent's width mode.
		widthMode = MeasureSpec.getMode(widthMeasureSpec);
		heightMode = MeasureSpec.getMode(heightMeasureSpec);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// The caller's listener sees every event first, and its return value is ignored.
		if (touchListener != null) {
			touchListener.onTouch(v, ev);
		}
		// Events inside the header's height are consumed so the rows underneath do not receive
		// them.
		if (headerView != null && ev.getY() < headerView.getHeight()) {
			// The zone is 1.5 header heights from the right edge. A header 1080 wide and 60 high
			// reacts when x is above 990.
			if (ev.getX() > headerView.getWidth() - headerView.getHeight() * 1.5f) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					View moreButton = headerView.findViewById(R.id.header_more);
					if (moreButton != null) {
						moreButton.performClick();
					}
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean performItemClick(View v, int position, long id) {
		return super.performItemClick(v, position, id);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		// Stores the listener instead of registering it, because the list itself stays the
		// registered touch listener.
		this.touchListener = l;
	}

	/**
	 * Pinned header interface
	 */
	public interface PinnedHeaderAdapter {

		int getSectionCount();

		/**
		 * Maps an adapter position, which excludes the list's header views, to a section index.
		 */
		int getSectionForPosition(int position);

		/**
		 * Returns the adapter position where the section starts. onScroll uses it to detect that
		 * the pinned section changed.
		 */
		int getPositionForSection(int section);

		boolean isSectionHeader(int position);

		/**
		 * Returns the view to pin for the section and may reuse convertView.
		 */
		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	/**
	 * Click listener that turns a clicked list position into a section and item pair, and reports
	 * section header rows separately.
	 */
	public abstract static class PinnedItemClickListener extends SafeItemClickListener {

		@Override
		public void onItemClicked(AdapterView adapterView, View view, int position, long id) {
			if (adapterView instanceof InnerPinnedHeaderListView) {
				// List header views come first, so subtracting their count gives an adapter
				// position. A negative result means a list header was clicked, and it is ignored.
				position -= ((InnerPinnedHeaderListView) adapterView).getHeaderViewsCount();
			}
			if (position >= 0) {
				BaseExpandableAdapter adapter = null;
				// When the list has header or footer views, ListView wraps the adapter in a
				// HeaderViewListAdapter, which is unwrapped here by exact class match. The adapter
				// must be a BaseExpandableAdapter.
				if (adapterView.getAdapter().getClass()
						.equals(HeaderViewListAdapter.class)) {
					adapter = (BaseExpandableAdapter) ((HeaderViewListAdapter) adapterView
							.getAdapter()).getWrappedAdapter();
				} else {
					adapter = (BaseExpandableAdapter) adapterView.getAdapter();
				}
				int section = adapter.getSectionForPosition(position);
				int pos = adapter.getItemIndexInSection(position);
				// An item index of -1 marks the row as the section's header.
				if (pos == -1) {
					onHeaderClick(adapterView, view, section, id);
				} else {
					onSectionItemClick(adapterView, view, section, pos, id);
				}
			}
		}

		public abstract void onSectionItemClick(AdapterView adapterView, View view,
				int section, int pos, long id);

		public abstract void onHeaderClick(AdapterView adapterView, View view, int section,
				long id);
	}
}
