/*
 * Expandable list adapter that renders sections of market entries, each under a two-title header.
 * Every element of sections is itself a list; getChildView picks a row by entry: a nameless entry
 * gets a placeholder row, a TradeOrder2 an order row, a SimpleEntity a hold row, and anything else
 * is cast to WatchlistStock. Each bind attaches fresh listener objects that read the adapter's
 * context, account, sourcePage and isSimulate only when fired, so later setter calls also affect
 * rows already on screen. The per-region capital set through the setBaseMoney methods feeds the
 * position ratio shown on watchlist rows.
 */
package com.cydavo.app.mine;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.entry.CompetitionInfo2;
import com.cydavo.app.entry.MarketInfo;
import com.cydavo.app.entry.RowViewHolder;
import com.cydavo.app.entry.SimpleEntity;
import com.cydavo.app.entry.TradeOrder2;
import com.cydavo.app.entry.WatchlistStock;
import com.cydavo.app.utils.FloatMath;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.number.NumberFormatter;
import com.cydavo.app.views.LineLinearLayout;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;

public class HoldAdapter extends BaseExpandableAdapter {
	/**
	 * Current account, handed to the navigation and action-menu calls of the listeners; setAccount
	 * also copies its competitionId into accountCode.
	 */
	CompetitionInfo2 account;
	/**
	 * Stays "0" until setAccount receives a non-null account; passing null later keeps whatever
	 * code was stored before.
	 */
	String accountCode = "0";
	String sourcePage;
	private static final String HOLD_DAY_FORMAT = "持仓%s日";
	private static final String SELL_FORMAT = "卖出%s股";
	private static final String BUY_FORMAT = "买入%s股";
	/**
	 * Filled with the build day first and then the already formatted ratio percent.
	 */
	private static final String BUILD_FORMAT = "建仓%s日  仓位:%s";
	Context context;
	private LayoutInflater inflater;
	/**
	 * Pixel sizes read once in the constructor; setItemBackground uses padding for top and bottom
	 * and paddingDouble for left and right.
	 */
	private int padding;
	private int paddingDouble;
	private DisplayImageOptions logoOptions;
	/**
	 * Decides which action menu the long-click listeners show.
	 */
	boolean isSimulate;
	/**
	 * Raw list whose elements must each be an ArrayList of MarketInfo, because getHoldItem,
	 * getChildrenCount and getChildView cast them that way.
	 */
	private ArrayList sections;
	/**
	 * Base text size in pixels handed to UiHelper.autoFitText for the order price and amount
	 * fields.
	 */
	private int priceTextSize;
	/**
	 * Indexed as [groupPosition][0] and [groupPosition][1]; it needs a row of at least two strings
	 * for every section, or getGroupView throws ArrayIndexOutOfBoundsException.
	 */
	private String[][] headerData;
	/**
	 * Capital totals for regions 0, 1 and 2; they default to 0, and computeRatio then yields a
	 * ratio of 0.
	 */
	private float capitalType0, capitalType1, capitalType2;

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getHoldItem(groupPosition, childPosition);
	}

	/**
	 * Stores the given section list reference and header array as they are, and reads the
	 * dimension resources once so that binding rows does no resource lookups.
	 */
	public HoldAdapter(Context context, ArrayList $sections,
			String[][] headTiles, boolean isSimulate) {
		this.context = context;
		this.sections = $sections;
		this.inflater = LayoutInflater.from(context);
		final Resources res = context.getResources();
		this.headerData = headTiles;
		logoOptions = ImageLoaderUtils.buildOptions(R.drawable.stock_logo_defaul, 0);
		priceTextSize = res.getDimensionPixelSize(R.dimen.text_size_9);
		paddingDouble = res.getDimensionPixelSize(R.dimen.app_padding_2x);
		padding = res.getDimensionPixelSize(R.dimen.app_padding);
		this.isSimulate = isSimulate;
	}

	public void setHeaderData(String[][] headerData) {
		this.headerData = headerData;
	}

	/**
	 * Throws if either index is out of range; getChild relies on it, and getChildView performs the
	 * same lookup inline.
	 */
	public MarketInfo getHoldItem(int section, int position) {
		return ((ArrayList<MarketInfo>) sections.get(section)).get(position);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public int getGroupCount() {
		return sections.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((ArrayList) sections.get(groupPosition)).size();
	}

	@Override
	public View getChildView(int section, int position, View convertView,
			ViewGroup parent) {
		MarketInfo entry = ((ArrayList<MarketInfo>) sections.get(section))
				.get(position);

		// entries without a name are shown as the placeholder row
		if (TextFormatUtils.isEmptyOrNull(entry.name)) {
			return getUnfocusView(convertView, position);
		} else {
			// Order rows are tested before getTradeView, which splits the remaining named entries
			// into hold and watchlist rows.
			if (entry instanceof TradeOrder2) {
				return getCommissionView(section, position,
						(TradeOrder2) entry, convertView, parent);
			} else {
				return getTradeView(section, position, entry, convertView,
						parent);
			}
		}
	}

	@Override
	public View getGroupView(final int groupPosition, View convertView,
			ViewGroup parent) {
		HeaderViewHolder holder;
		// A recycled view is reused only when its tag is a HeaderViewHolder; any other view gets a
		// freshly inflated header.
		if (convertView != null
				&& convertView.getTag() instanceof HeaderViewHolder) {
			holder = (HeaderViewHolder) convertView.getTag();
		} else {
			// Inflated without a parent, so the root's layout attributes are not applied; the
			// explicit AbsListView params restore full width and content height.
			convertView = inflater.inflate(R.layout.header_item_2_value, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			holder = new HeaderViewHolder();
			holder.leftTitle = (TextView) convertView
					.findViewById(R.id.market_header_title_left);
			holder.rightTitle = (TextView) convertView
					.findViewById(R.id.market_header_title_right);
			convertView.setTag(holder);
		}
		holder.leftTitle.setText(headerData[groupPosition][0]);
		holder.rightTitle.setText(headerData[groupPosition][1]);

		return convertView;
	}

	static class HeaderViewHolder {
		TextView leftTitle;
		TextView rightTitle;
	}

	/**
	 * The logo URL comes from StockViews, and the image loader shows the default stock drawable
	 * from logoOptions until the image arrives.
	 */
	private void loadStockLogo(ViewGroup parent, RowViewHolder holder,
			MarketInfo entry) {
		String logoUrl = StockViews.getLogoUrl(entry);
		ImageLoaderUtils.displayImage(holder.icon, logoUrl, logoOptions, null);
	}

	static class UnfocusViewHolder {
		View stockItem;
	}

	/**
	 * Shared by hold and watchlist rows, which inflate the same layout, so a recycled view of
	 * either kind can be rebound as the other.
	 */
	static class HoldViewHolder extends RowViewHolder {
		View stockItem;
		TextView earnPercent;
		TextView earn;
	}

	/**
	 * The amount field it fills is inherited from RowViewHolder.
	 */
	static class CommissionViewHolder extends RowViewHolder {
		View stockItem;
		TextView orderPrice;
	}

	public View getTradeView(final int section, final int position,
			MarketInfo entry, View convertView, ViewGroup parent) {
		// Any named entry that is neither a TradeOrder2 nor a SimpleEntity must be a
		// WatchlistStock, or the cast throws ClassCastException.
		if (entry instanceof SimpleEntity) {
			return getHoldView(section, position, (SimpleEntity) entry,
					convertView, parent);
		} else {
			return getEntryView(section, position, (WatchlistStock) entry,
					convertView, parent);
		}
	}

	public View getHoldView(final int section, final int position,
			SimpleEntity entry, View convertView, ViewGroup parent) {
		HoldViewHolder holder;
		if (convertView != null
				&& convertView.getTag() instanceof HoldViewHolder) {
			holder = (HoldViewHolder) convertView.getTag();
		} else {
			holder = new HoldViewHolder();
			convertView = inflater.inflate(R.layout.listitem_stock_user,
					parent, false);
			holder.stockItem = convertView.findViewById(R.id.stock_item);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.stock_item_logo_iv);
			holder.name = (TextView) convertView
					.findViewById(R.id.stock_item_name_tv);
			holder.price = (TextView) convertView
					.findViewById(R.id.stock_item_code_tv);
			holder.change = (TextView) convertView
					.findViewById(R.id.stock_item_text_tv);
			holder.earnPercent = (TextView) convertView
					.findViewById(R.id.stock_item_earn_percent_tv);
			holder.earn = (TextView) convertView
					.findViewById(R.id.stock_item_earn_tv);
			convertView.setTag(holder);
		}

		// Listeners are created anew on every bind, so a recycled row acts on the entry bound now
		// rather than the one it was first built for.
		holder.icon.setOnClickListener(new HoldDetailClickListener(this, entry));

		// Stays null without a hold, which clears the subtitle; the earn texts are cleared too.
		String subTitle = null;
		if (null != entry.hold) {
			subTitle = String.format(HOLD_DAY_FORMAT, entry.hold.getHoldDay());
			holder.earn.setText(StockViews.formatPriceOf(entry.hold.totalEarn,
					entry));
			holder.earnPercent.setText(TextFormatUtils
					.formatSignedPercentRaw(entry.hold.totalEarnRoi));
			// Both the amount and the percent take their colour from the sign of totalEarn.
			StockViews.setChangeTextColor(holder.earn, entry.hold.totalEarn);
			StockViews.setChangeTextColor(holder.earnPercent,
					entry.hold.totalEarn);
		} else {
			holder.earn.setText(null);
			holder.earnPercent.setText(null);
		}
		holder.stockItem.setOnClickListener(new HoldStockClickListener(this,
				entry));
		holder.stockItem
				.setOnLongClickListener(new HoldLongClickListener(this, entry));
		holder.name.setText(entry.name);
		holder.price.setText(StockViews.getDisplayName(entry));
		holder.change.setText(subTitle);
		loadStockLogo(parent, holder, entry);
		// The section's child count decides whether this row gets the bottom card style.
		setItemBackground(holder.stockItem, position,
				getChildrenCount(section));
		return convertView;
	}

	public View getEntryView(final int section, final int position,
			WatchlistStock entry, View convertView, ViewGroup parent) {
		HoldViewHolder holder;
		if (convertView != null
				&& convertView.getTag() instanceof HoldViewHolder) {
			holder = (HoldViewHolder) convertView.getTag();
		} else {
			holder = new HoldViewHolder();
			convertView = inflater.inflate(R.layout.listitem_stock_user,
					parent, false);
			holder.stockItem = convertView.findViewById(R.id.stock_item);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.stock_item_logo_iv);
			holder.name = (TextView) convertView
					.findViewById(R.id.stock_item_name_tv);
			holder.price = (TextView) convertView
					.findViewById(R.id.stock_item_code_tv);
			holder.change = (TextView) convertView
					.findViewById(R.id.stock_item_text_tv);
			holder.earnPercent = (TextView) convertView
					.findViewById(R.id.stock_item_earn_percent_tv);
			holder.earn = (TextView) convertView
					.findViewById(R.id.stock_item_earn_tv);
			convertView.setTag(holder);
		}

		holder.icon
				.setOnClickListener(new EntryDetailClickListener(this, entry));

		String subTitle = null;
		// For watchlist rows, earnings are computed live from the current trade price against the
		// hold's average price instead of being read from stored totals.
		if (null != entry.hold) {
			String ratio = NumberFormatter.formatRatioPercent(
					computeRatio(entry), 2);
			subTitle = String.format(BUILD_FORMAT, entry.hold.getBuildDay(),
					ratio);
			// Both earn and per come from FloatMath using entry.trade and the hold's averagePrice,
			// and earn also uses the hold's volume.
			float earn = FloatMath.diffTimesQuantity(entry.trade,
					entry.hold.averagePrice, entry.hold.volume);
			float per = FloatMath.relativeChange(entry.trade,
					entry.hold.averagePrice);
			holder.earn.setText(StockViews.formatChangeForStock(earn, entry));
			holder.earnPercent.setText(TextFormatUtils.formatSignedPercent(per));
			StockViews.setChangeTextColor(holder.earn, earn);
			// As on hold rows, the percent is coloured by the sign of the amount, not by its own
			// value.
			StockViews.setChangeTextColor(holder.earnPercent, earn);
		} else {
			holder.earn.setText(null);
			holder.earnPercent.setText(null);
		}
		holder.stockItem.setOnClickListener(new EntryStockClickListener(this,
				entry));
		holder.stockItem
				.setOnLongClickListener(new EntryLongClickListener(this, entry));
		holder.name.setText(entry.name);
		holder.price.setText(StockViews.getDisplayName(entry));
		// A null subTitle clears the subtitle text left on a recycled view.
		holder.change.setText(subTitle);
		loadStockLogo(parent, holder, entry);
		setItemBackground(holder.stockItem, position,
				getChildrenCount(section));
		return convertView;
	}

	/**
	 * Divides the hold value, FloatMath.scaleByQuantity of trade price and volume, by the capital
	 * of the entry's region; for example a hold value of 2500 in region 1 with capitalType1 at
	 * 10000 gives 0.25. Any region other than 0, 1 or 2, zero capital, or a missing hold returns
	 * 0.
	 */
	private float computeRatio(WatchlistStock entry) {
		float ratio = 0f;

		if (null != entry.hold) {

			float holdValue = FloatMath.scaleByQuantity(entry.trade,
					entry.hold.volume);
			float totalValue = 0f;

			if (entry.region == 0) {
				totalValue = capitalType0;
			} else if (entry.region == 1) {
				totalValue = capitalType1;
			} else if (entry.region == 2) {
				totalValue = capitalType2;
			}

			// The zero check prevents a float division by zero, which would give Infinity or NaN
			// instead of a ratio.
			if (totalValue != 0) {
				ratio = holdValue / totalValue;
			}
		}
		return ratio;
	}

	public View getUnfocusView(View convertView, int position) {
		UnfocusViewHolder holder;
		if (convertView != null
				&& convertView.getTag() instanceof UnfocusViewHolder) {
			holder = (UnfocusViewHolder) convertView.getTag();
		} else {
			holder = new UnfocusViewHolder();
			// Inflated without a parent, unlike the other child rows, so the layout's root params
			// are not applied.
			convertView = inflater.inflate(R.layout.listitem_unfocus_stock,
					null);
			holder.stockItem = convertView.findViewById(R.id.stock_item);
			convertView.setTag(holder);
		}
		// The background is chosen against getCount() from BaseExpandableAdapter, not against this
		// section's child count.
		setItemBackground(holder.stockItem, position, getCount());
		return convertView;
	}

	public View getCommissionView(final int section, final int position,
			TradeOrder2 entry, View convertView, ViewGroup parent) {
		CommissionViewHolder holder;
		if (convertView != null
				&& convertView.getTag() instanceof CommissionViewHolder) {
			holder = (CommissionViewHolder) convertView.getTag();
		} else {
			holder = new CommissionViewHolder();
			convertView = inflater.inflate(
					R.layout.listitem_stock_user_comission, parent, false);
			holder.stockItem = convertView.findViewById(R.id.stock_item);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.stock_item_logo_iv);
			holder.name = (TextView) convertView
					.findViewById(R.id.stock_item_name_tv);
			holder.price = (TextView) convertView
					.findViewById(R.id.stock_item_code_tv);
			holder.change = (TextView) convertView
					.findViewById(R.id.stock_item_text_tv);
			holder.orderPrice = (TextView) convertView
					.findViewById(R.id.stock_item_oder_price);
			holder.amount = (TextView) convertView
					.findViewById(R.id.stock_item_trade);
			convertView.setTag(holder);
		}
		String subTitle;
		// A buyOrSell of 0 selects the buy text; any other value selects the sell text.
		if (entry.buyOrSell == 0) {
			subTitle = String.format(BUY_FORMAT, entry.volume);
		} else {
			subTitle = String.format(SELL_FORMAT, entry.volume);
		}
		// the formatted values go into the tags; autoFitText lays them out
		holder.orderPrice.setTag(StockViews.formatWithCurrency(entry.orderPrice,
				entry.region));
		holder.amount.setTag(StockViews.formatWithCurrency(entry.trade,
				entry.region));

		// Both fields are fitted starting from the same priceTextSize.
		UiHelper.autoFitText(holder.orderPrice, priceTextSize);
		UiHelper.autoFitText(holder.amount, priceTextSize);

		holder.icon.setOnClickListener(new CommissionDetailClickListener(this,
				entry));
		holder.stockItem.setOnClickListener(new CommissionStockClickListener(
				this, entry));
		holder.stockItem.setOnLongClickListener(new CommissionLongClickListener(
				this, entry));
		holder.name.setText(entry.name);
		// An entry with a blank code shows an empty string instead of its display name.
		holder.price
				.setText(TextFormatUtils.isEmptyOrNull(entry.code) ? "" : StockViews
						.getDisplayName(entry));
		holder.change.setText(subTitle);
		loadStockLogo(parent, holder, entry);
		setItemBackground(holder.stockItem, position,
				getChildrenCount(section));
		return convertView;
	}

	/**
	 * The last row, or the row of a one-row section, gets the bottom card background with doubled
	 * bottom padding; every other row gets the middle background. For size 3, positions 0 and 1
	 * are middle and 2 is bottom.
	 */
	private void setItemBackground(View view, int position, int size) {
		if (size == 1 || position == size - 1) {
			view.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
			view.setPadding(paddingDouble, padding, paddingDouble, 2 * padding);
		} else {
			view.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
			view.setPadding(paddingDouble, padding, paddingDouble, padding);
		}
		// Divider lines are switched off only on the last row.
		if (view instanceof LineLinearLayout) {
			if (position == size - 1) {
				((LineLinearLayout) view).setLinesEnabled(false);
			} else {
				((LineLinearLayout) view).setLinesEnabled(true);
			}
		}
	}

	public void setSourcePage(String sourcePage) {
		this.sourcePage = sourcePage;
	}

	/**
	 * Passing null clears account but keeps the previous accountCode.
	 */
	public void setAccount(CompetitionInfo2 account) {
		this.account = account;
		if (null != account) {
			accountCode = account.competitionId;
		}
	}

	/**
	 * Sets only the region 0 capital and leaves regions 1 and 2 as they were.
	 */
	public void setBaseMoney(float baseMoney) {
		this.capitalType0 = baseMoney;
	}

	public void setBaseMoneys(float baseMoney0, float baseMoney1,
			float baseMoney2) {
		this.capitalType0 = baseMoney0;
		this.capitalType1 = baseMoney1;
		this.capitalType2 = baseMoney2;
	}

	/**
	 * Any capitalType other than 0 or 1 writes capitalType2, so both 2 and 7 end up there.
	 */
	public void setBaseMoneyByType(float baseMoney, int capitalType) {
		if (capitalType == 0) {
			this.capitalType0 = baseMoney;
		} else if (capitalType == 1) {
			this.capitalType1 = baseMoney;
		} else {
			this.capitalType2 = baseMoney;
		}
	}
}
