/*
 * Feeds an expandable ListView with one market region's sections. The first section can be a
 * single card of up to six industry summaries, followed by sections of WatchlistStock rows.
 * childGroups sets the section count and holds each section's rows. When groups is not null, it
 * replaces section 0's children with the summary card. The header listeners flip the shared
 * expandedStates flags, refresh the adapter and scroll using getFlatPosition and
 * findNextExpandedGroup. region and getRegionType turn a section index into a list type for
 * navigation and analytics.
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
import com.cydavo.app.constants.BoardLabels;
import com.cydavo.app.entry.ItemViewHolder;
import com.cydavo.app.entry.MarketSummary;
import com.cydavo.app.entry.PageLink;
import com.cydavo.app.entry.RowViewHolder;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class StockListAdapter extends BaseExpandableAdapter {
	private LayoutInflater inflater;
	/**
	 * MarketSummary items for the hot-industry card. When it is null, section 0 is an ordinary
	 * stock section.
	 */
	private List groups;
	/**
	 * Maps each section index to a Boolean expanded flag. The section click listeners read and
	 * write it directly.
	 */
	SparseArray expandedStates = new SparseArray();
	Context context;
	private int[] titleIds;
	/**
	 * The number of industry rows the card shows: the size of groups, capped at 6, or 0 when
	 * groups is null.
	 */
	private int expandLimit = 0;
	int region;
	ListView listView;

	/**
	 * One List of WatchlistStock per section. Its size is the group count, so it must not be null.
	 */
	private ArrayList childGroups;

	public StockListAdapter(Context context, ListView listView,
			ArrayList childGroups, int[] titleIds, int region) {
		// Passing null for groups makes every section, including section 0, a plain stock list.
		this(context, listView, null, childGroups, titleIds, region);
	}

	public StockListAdapter(Context context, ListView listView, List groups,
			ArrayList childGroups, int[] titleIds, int region) {
		this.groups = groups;
		this.context = context;
		this.childGroups = childGroups;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		this.titleIds = titleIds;
		this.region = region;
		// For example, 9 industry summaries give expandLimit 9, which the next check cuts to 6.
		if (this.groups != null) {
			expandLimit = this.groups.size();
		}
		// The cap matches the six row slots in layout_hot_industries; a higher value would index
		// past rowViews.
		if (expandLimit > 6) {
			expandLimit = 6;
		}
		initExpandedStates();
	}

	/**
	 * Flags are sized from childGroups, not groups, because childGroups decides how many sections
	 * exist.
	 */
	private void initExpandedStates() {
		int groupSize = childGroups.size();
		for (int i = 0; i < groupSize; i++) {
			expandedStates.put(i, true);
		}
	}

	/**
	 * 设置行业分类数据
	 */
	public void setGroups(List list) {
		// Only expandLimit changes here. A hot-industries holder built for a different row count
		// is replaced when the card is bound again.
		this.groups = list;
		if (this.groups != null) {
			expandLimit = this.groups.size();
		}
		if (expandLimit > 6) {
			expandLimit = 6;
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The hot-industry section has a single child, and that child is the whole summary list.
		if (groupPosition == 0 && groups != null) {
			return groups;
		}
		return ((List) childGroups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getGroupCount() {
		return childGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The summary card fills one row, whatever the number of industries.
		if (groupPosition == 0 && groups != null) {
			return 1;
		}
		return ((List) childGroups.get(groupPosition)).size();
	}
	
	/**
	 * Same counting as IndustryListAdapter: the header views plus each earlier section's header
	 * and children. The hot-industry section counts as 1 + 1 = 2 rows.
	 */
	final int getFlatPosition(int groupPosition) {
		int totalCount = listView.getHeaderViewsCount();
		for (int i = 0; i < groupPosition; i++) {
			totalCount += getChildrenCount(i) + 1;
		}
		return totalCount;
	}
	
	private View getHotIndustriesView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {
		// A collapsed card becomes an empty placeholder, and a recycled placeholder (String tag)
		// is reused.
		if (!(Boolean) expandedStates.get(groupPosition)) {
			// no row
			if (!(convertView != null && convertView.getTag() instanceof String)) {
				convertView = inflater.inflate(R.layout.layout_row_null, null);
				try {
					// The placeholder's minimum height is borrowed from the next section's child
					// count. If no next section exists, the exception is swallowed and the last
					// stored value is kept, initially 10.
					childHeight = getChildrenCount(groupPosition + 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				convertView.setMinimumHeight(childHeight);
				convertView.setTag("ExpandTag");
			}
			return convertView;
		}
		// A recycled card is reused only if its holder was built for the current expandLimit,
		// because rows has exactly that length and setGroups can change it.
		final HotIndustriesHolder holder;
		// for industry
		if (convertView != null
				&& convertView.getTag() instanceof HotIndustriesHolder
				&& ((HotIndustriesHolder) convertView.getTag()).rows.length == expandLimit) {
			holder = (HotIndustriesHolder) convertView.getTag();
		} else {
			holder = new HotIndustriesHolder();
			convertView = inflater.inflate(R.layout.layout_hot_industries, null);
			// There are always six slots, and only the first expandLimit get row holders; the rest
			// are left without bound data.
			View[] rowViews = new View[] {
					convertView.findViewById(R.id.hot_industry_1),
					convertView.findViewById(R.id.hot_industry_2),
					convertView.findViewById(R.id.hot_industry_3),
					convertView.findViewById(R.id.hot_industry_4),
					convertView.findViewById(R.id.hot_industry_5),
					convertView.findViewById(R.id.hot_industry_6), };
			// The rows array is sized to expandLimit, which the check on recycled holders compares
			// against.
			holder.rows = new IndustryRowHolder[expandLimit];
			for (int i = 0; i < expandLimit; i++) {
				holder.rows[i] = new IndustryRowHolder();
				holder.rows[i].itemView = rowViews[i];
				holder.rows[i].nameView = (TextView) ViewInjector2.findView(rowViews[i],
						R.id.item_industry_name);
				holder.rows[i].changeView = (TextView) ViewInjector2.findView(rowViews[i],
						R.id.item_industry_change_percent);
				holder.rows[i].topStockNameView = (TextView) ViewInjector2.findView(
						rowViews[i], R.id.item_industry_top_stock_name);
				holder.rows[i].topStockTradeView = (TextView) ViewInjector2.findView(
						rowViews[i], R.id.item_industry_top_stock_trade);
				holder.rows[i].topStockChangeView = (TextView) ViewInjector2.findView(
						rowViews[i], R.id.item_industry_top_stock_change_percent);
			}
			convertView.setTag(holder);
		}
		// expandLimit never exceeds groups.size(), so this reads only existing summaries.
		for (int i = 0; i < expandLimit; i++) {
			MarketSummary item = (MarketSummary) groups.get(i);
			holder.rows[i].nameView.setText(((MarketSummary) groups.get(i)).name);

			float changepercent = item.changePercent;
			holder.rows[i].changeView
					.setText(TextFormatUtils
							.formatSignedPercentRaw(changepercent));
			StockViews.setChangeTextColor(holder.rows[i].changeView, changepercent);

			holder.rows[i].topStockNameView.setText(item.topStockName);
			float pricechange = item.topStockPricechange;
			holder.rows[i].topStockTradeView.setText(TextFormatUtils
					.formatSignedTwo(pricechange));

			float topChangepercent = item.topStockChangepercent;
			holder.rows[i].topStockChangeView
					.setText(TextFormatUtils
							.formatSignedPercentRaw(topChangepercent));

			// A new listener is set on each bind so a reused row opens the industry it now shows.
			holder.rows[i].itemView.setOnClickListener(new IndustryClickListener(this, item));
		}
		return convertView;
	}

	/**
	 * Shared by every collapsed-card placeholder. A value set during one bind persists into later
	 * ones.
	 */
	private int childHeight = 10;

	private View getRowView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {
		if (!(Boolean) expandedStates.get(groupPosition)) {
			// no row
			if (!(convertView != null && convertView.getTag() instanceof String)) {
				convertView = inflater.inflate(R.layout.layout_row_null, null);
				convertView.setTag("ExpandTag");
			}
		} else {
			// Test mode uses the fuller listitem_stock row; otherwise the simplified row is used.
			// Both reuse only a view tagged with their own holder type.
			if (ShApplication.isTestMode()) {
				convertView = getStockView(groupPosition, childPosition,
						convertView, parent);
			} else {
				convertView = getSimplifiedStockView(groupPosition,
						childPosition, convertView, parent);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {
		// Section 0 gets the card only when groups exists; otherwise it falls through to normal
		// stock rows.
		if (groupPosition == 0 && groups != null) {
			return getHotIndustriesView(groupPosition, childPosition,
					convertView, parent);
		}
		return getRowView(groupPosition, childPosition, convertView, parent);
	}

	private View getStockView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {
		final WatchlistStock s = (WatchlistStock) ((List) childGroups.get(groupPosition))
				.get(childPosition);
		RowViewHolder holder;
		if (convertView != null && convertView.getTag() instanceof RowViewHolder) {
			holder = (RowViewHolder) convertView.getTag();
		} else {
			// Inflating with the parent but not attaching it gives the row the list's layout
			// params without adding it twice.
			convertView = inflater.inflate(R.layout.listitem_stock,
					parent, false);
			holder = new RowViewHolder();
			holder.root = ViewInjector2.findView(convertView, R.id.stock_item);
			holder.icon = (ImageView) ViewInjector2.findView(convertView, R.id.stock_item_logo_iv);
			holder.name = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_name_tv);
			holder.price = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_code_tv);
			holder.change = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_text_tv);
			holder.amount = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_price_tv);
			holder.time = (TextView) ViewInjector2.findView(convertView, R.id.stock_item_change_percent_tv);
			convertView.setTag(holder);
		}

		holder.name.setText(s.name);
		StockViews.setDescription(holder.change, s);
		StockViews.setFormattedName(holder.price, s);
		StockViews.bindPriceTag(holder.amount, s);
		StockViews.bindStatus(holder.time, s);
		StockViews.loadLogo(holder.icon, s);

        CardPaddingUtils.applyHorizontalInsetCard(holder.root, childPosition, getChildrenCount(groupPosition));

		return convertView;
	}

	private View getSimplifiedStockView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {
		final WatchlistStock stock = (WatchlistStock) ((List) childGroups.get(groupPosition))
				.get(childPosition);
		final ItemViewHolder showGroup;
		if (convertView != null
				&& convertView.getTag() instanceof ItemViewHolder) {
			showGroup = (ItemViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.listitem_stock_simplify,
					parent, false);
			showGroup = new ItemViewHolder();
			showGroup.root = ViewInjector2.findView(convertView, R.id.stock_item);
			showGroup.icon = (ImageView) ViewInjector2.findView(convertView, R.id.stock_item_logo_iv);
			showGroup.title = (TextView) ViewInjector2.findView(convertView,
					R.id.stock_item_name_tv);
			showGroup.subtitle = (TextView) ViewInjector2.findView(convertView,
					R.id.stock_item_tv);
			showGroup.price = (TextView) ViewInjector2.findView(convertView,
					R.id.stock_item_price_tv);
			showGroup.change = (TextView) ViewInjector2.findView(convertView,
					R.id.stock_item_change_percent_tv);
			convertView.setTag(showGroup);
		}

		showGroup.title.setText(stock.name);
		StockViews.setDescription(showGroup.subtitle, stock);
		StockViews.bindPriceTag(showGroup.price, stock);
		StockViews.bindStatus(showGroup.change, stock);
		StockViews.setMarketIcon(showGroup.icon, stock);

        // The simplified row uses a different card padding style from the full row, though it also
        // uses the position and the count.
        CardPaddingUtils.applySimpleStyleCard(showGroup.root, childPosition, getChildrenCount(groupPosition));
		
		return convertView;
	}

	@Override
	public View getGroupView(final int groupPosition, View convertView, ViewGroup parent) {
		final SectionHeaderHolder holder;
		if (convertView != null && convertView.getTag() instanceof SectionHeaderHolder) {
			holder = (SectionHeaderHolder) convertView.getTag();
		} else {
			// The header is inflated without a parent, so full-width list layout params are set
			// explicitly.
			convertView = inflater.inflate(R.layout.header_title_arrow_more, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new SectionHeaderHolder();
			holder.arrow = (ImageView) ViewInjector2.findView(convertView, R.id.header_arrow);
			holder.title = (TextView) ViewInjector2.findView(convertView, R.id.header_title);
			holder.more = ViewInjector2.findView(convertView, R.id.header_more);
			convertView.setTag(holder);
		}
		if (((Boolean) expandedStates.get(groupPosition))) {
			holder.arrow.setImageResource(R.drawable.ic_header_arrow_down);
		} else {
			holder.arrow.setImageResource(R.drawable.ic_header_arrow_right);
		}
		holder.title.setText(titleIds[groupPosition]);

		// All three listeners are rebuilt each bind because a recycled header can move to another
		// section index.
		holder.arrow.setOnClickListener(new SectionArrowClickListener(this, holder));
		holder.title.setOnClickListener(new SectionHeaderClickListener(this, groupPosition, holder));
		holder.more.setOnClickListener(new MoreClickListener(this, groupPosition));
		return convertView;
	}
	
	/**
	 * Looks up a board label for the section's list type and inserts it into the region's name
	 * format; saveExpandType uses the result as the analytics label.
	 */
	public String getTypeTitle(int groupPosition) {
		String title = BoardLabels.labelOf(getRegionType(region,
				groupPosition));
		String format = StockViews.getMarketNameFormat(region);
		title = String.format(format, title);
		return title;
	}

	final void saveExpandType(int groupPosition) {
		String title = getTypeTitle(groupPosition);
		Analytics.onEventWithLabel(context, "stock_list_type", title);
	}

	/**
	 * Returns the first expanded section after groupPosition, or groupPosition itself when none
	 * follows, so the scroll target is never out of range.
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
	 * Only section 0 in regions 0 and 1 has an industry index link; every other pair returns null.
	 */
	final PageLink getIndustryTab(int region, int groupPosition) {
		PageLink tab = null;
		if (region == 0 && groupPosition == 0) {
			tab = new PageLink(
					ApiUrls.industryIndexUrl("china"),
					R.string.hot_industry);
		} else if (region == 1 && groupPosition == 0) {
			tab = new PageLink(ApiUrls.industryIndexUrl("hk"),
					R.string.hot_industry);
		}
		return tab;
	}
	
	/**
	 * Region 0 mapping from section index to list type. For example, 5 gives 7 and 8 gives 4,
	 * while 0 and any index above 8 give 8.
	 */
	private int toTypeIndexA(int child) {
		switch (child) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 2;
		case 4:
			return 3;
		case 5:
			return 7;
		case 6:
			return 6;
		case 7:
			return 5;
		case 8:
			return 4;
		default:
			return 8;
		}
	}

	/**
	 * Region 1 mapping: for example, 3 gives 3 and 4 gives 7, while 0 and any index above 7 give
	 * 8.
	 */
	private int toTypeIndexB(int child) {
		switch (child) {
		case 1:
			return 0;
		case 2:
			return 1;
		case 3:
			return 3;
		case 4:
			return 7;
		case 5:
			return 6;
		case 6:
			return 5;
		case 7:
			return 4;
		default:
			return 8;
		}
	}

	/**
	 * Mapping for every other region, starting at section 0: 0 gives 9 and 1 gives 10, while
	 * anything above 5 gives 8.
	 */
	private int toTypeIndexC(int child) {
		switch (child) {
		case 0:
			return 9;
		case 1:
			return 10;
		case 2:
			return 7;
		case 3:
			return 6;
		case 4:
			return 5;
		case 5:
			return 4;
		default:
			return 8;
		}
	}
	
	// maps a group position to the list type used for the given region
	final int getRegionType(int market, int child) {
		// Region 0 uses mapping A, region 1 uses B, and any other value, including a negative one,
		// uses C.
		if (market == 0) {
			return toTypeIndexA(child);
		} else if (market == 1) {
			return toTypeIndexB(child);
		}
		return toTypeIndexC(child);
	}
	
	/**
	 * True only for the hot-industry section of regions 0 and 1, the same pairs getIndustryTab
	 * builds links for.
	 */
	final boolean shouldShowMore(int region, int groupPosition) {
		return (region == 0 || region == 1) && groupPosition == 0;
	}

	/**
	 * Holds one IndustryRowHolder per shown industry; the array length records the expandLimit the
	 * card was built for.
	 */
	static class HotIndustriesHolder {
		IndustryRowHolder[] rows;
	}

	static class IndustryRowHolder {
		View itemView;
		TextView nameView;
		TextView changeView;
		TextView topStockNameView;
		TextView topStockTradeView;
		TextView topStockChangeView;
	}

	/**
	 * Tag for a recycled section header, holding the arrow, title and "more" views that get new
	 * listeners on each bind.
	 */
	static class SectionHeaderHolder {
		ImageView arrow;
		TextView title;
		View more;
    }
}
