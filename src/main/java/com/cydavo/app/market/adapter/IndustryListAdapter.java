/*
 * Feeds a ListView with titled groups of WatchlistStock rows, and each group can be collapsed from
 * its header. groups holds one List per group, and titleIds holds a string resource per group
 * index. Expanded flags live in a SparseArray that the header listeners flip before calling
 * notifyDataSetChanged. Rows of a collapsed group are still counted but drawn as empty placeholder
 * views. getFlatPosition and findNextExpandedGroup let those listeners scroll to a header after a
 * toggle.
 */
package com.cydavo.app.market.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class IndustryListAdapter extends BaseExpandableAdapter {
	private LayoutInflater inflater;
	private ArrayList groups;
	/**
	 * Maps each group index to a Boolean expanded flag. It is shared with
	 * HeaderTitleClickListener, which reads and writes it directly.
	 */
	SparseArray expandedStates = new SparseArray();
	private Context context;
	/**
	 * Indexed by group position in getGroupView, so it needs at least one entry per group.
	 */
	private int[] titleIds;
	ListView listView;

	public IndustryListAdapter(Context context, ListView listView,
			ArrayList groups, int[] titleIds) {
		this.context = context;
		this.groups = groups;
		this.inflater = LayoutInflater.from(context);
		this.titleIds = titleIds;
		this.listView = listView;
		initExpandedStates();
	}

	/**
	 * Every group starts expanded. Groups added to the list later have no flag, and the Boolean
	 * casts in the view methods would fail on them.
	 */
	private void initExpandedStates() {
		int groupSize = groups.size();
		for (int i = 0; i < groupSize; i++) {
			expandedStates.put(i, true);
		}
	}

	/**
	 * Each element of groups is cast to List<WatchlistStock>, so the caller must fill it with such
	 * lists.
	 */
	public WatchlistStock getItem(int groupPosition, int childPosition) {
		return ((List<WatchlistStock>) groups.get(groupPosition))
				.get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getItem(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child reports ID 0, so child IDs cannot tell rows apart.
		return 0;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List<WatchlistStock>) groups.get(groupPosition)).size();
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, View convertView,
			ViewGroup parent) {
		// getChildrenCount ignores the flag, so a collapsed group still gets one call per child,
		// and each call returns an empty placeholder.
		if (!(Boolean) expandedStates.get(groupPosition)) {
			// no row
			if (!(convertView != null && convertView.getTag() instanceof String)) {
				convertView = inflater.inflate(R.layout.layout_row_null, null);
				convertView.setTag("ExpandTag");
			}
			return convertView;
		}
		final WatchlistStock s = getItem(groupPosition, childPosition);
		ChildViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof ChildViewHolder) {
			holder = (ChildViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.listitem_small_index_global, null);
			holder = new ChildViewHolder();
            holder.itemView = convertView.findViewById(R.id.item);
			holder.nameView = (TextView) convertView.findViewById(R.id.small_index_name);
			holder.tradeView = (TextView) convertView.findViewById(R.id.small_index_trade);
			holder.changeView = (TextView) convertView.findViewById(R.id.small_index_changepercent);
			convertView.setTag(holder);
		}
		holder.nameView.setText(s.name);
		StockViews.setChangeText(holder.tradeView, s);
        // Group index 4 shows pricechange through formatSignedFour instead of the price text the
        // other groups use.
        if (groupPosition == 4) {
            holder.changeView.setText(TextFormatUtils.formatSignedFour(s.pricechange));
        } else {
            StockViews.setPriceText(holder.changeView, s);
        }
		StockViews.setChangeTextColor(holder.changeView, s.changepercent);

        // The padding depends on the row's place in its group, so the first and last rows can be
        // styled as the ends of a card.
        CardPaddingUtils.applyHorizontalInsetCard(holder.itemView, childPosition, getChildrenCount(groupPosition));
		return convertView;
	}
	

	@Override
	public View getGroupView(final int groupPosition, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof HeaderViewHolder) {
			holder = (HeaderViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.header_arrow_1_value, null);
			// The header is inflated without a parent, so the ListView layout params are set by
			// hand to make it span the full width.
			convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new HeaderViewHolder();
			holder.arrow = (ImageView) ViewInjector2.findView(convertView, R.id.header_arrow);
			holder.title = (TextView) convertView.findViewById(R.id.header_title);
			convertView.setTag(holder);
		}
		if ((Boolean) expandedStates.get(groupPosition)) {
			holder.arrow.setImageResource(R.drawable.ic_header_arrow_down);
		} else {
			holder.arrow.setImageResource(R.drawable.ic_header_arrow_right);
		}
		// Listeners are rebuilt on every bind because a recycled header may have belonged to
		// another group index.
		holder.arrow.setOnClickListener(new ArrowClickListener(this, holder));
		holder.title.setText(titleIds[groupPosition]);
		holder.title.setOnClickListener(new HeaderTitleClickListener(this, groupPosition, holder));
		return convertView;
	}
	
	static class ChildViewHolder {
        View itemView;
		TextView nameView;
		TextView tradeView;
		TextView changeView;
	}

	static class HeaderViewHolder {
		ImageView arrow;
		TextView title;
	}
	
	/**
	 * Scans forward from the group after groupPosition. If no later group is expanded, it returns
	 * groupPosition itself, so the caller scrolls to the header that was just toggled.
	 */
	final int findNextExpandedGroup(int groupPosition) {
		int count = getGroupCount();
		for (int i = groupPosition + 1; i < count; i++) {
			if (Boolean.TRUE.equals(expandedStates.get(i))) {
				return i;
			}
		}
		return groupPosition;
	}
	
	/**
	 * Counts the ListView header views plus each earlier group's header and children. For example,
	 * with 1 header view and groups of 3 and 5 rows, group 2 is at 1 + 4 + 6 = 11.
	 */
	final int getFlatPosition(int groupPosition) {
		int totalCount = listView.getHeaderViewsCount();
		for (int i = 0; i < groupPosition; i++) {
			totalCount += getChildrenCount(i) + 1;
		}
		return totalCount;
	}
}
