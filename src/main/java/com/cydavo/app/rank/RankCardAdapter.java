/*
 * Backs a ranking list of RoiStatistics cards: the constructor caches resources and builds a
 * value-to-rank index, and getView binds each row and looks up its rank in that index. Both places
 * pick the ranking statistic the same way. A non-empty rankPeriod selects weekly, monthly or
 * yearly ROI, or rankPoint for any other period; otherwise rankType selects pointAll or fans. The
 * format string getView uses for the value is loaded while the index is built, so index and
 * formats are rebuilt together through notifyDataSetChanged. Rows are recycled through a
 * ViewHolder kept in each row view's tag.
 */
package com.cydavo.app.rank;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.entry.RoiStatistics;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.NumberFormats;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.DoughnutView;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class RankCardAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/**
	 * The constructor replaces this empty default with the caller's list reference, so later
	 * changes to that list show up here once notifyDataSetChanged runs.
	 */
	ArrayList<RoiStatistics> items = new ArrayList<RoiStatistics>();
	private String rankType, rankPeriod;
	private int rankTextSize;
	private String wealthFormat, yieldFormat, fansFormat, earningTradeCountFormat, lossTradeCountFormat;
	private int avatarRoundSize;
	private DisplayImageOptions displayOptions;
	/**
	 * Keys are boxed Float values of the ranking statistic and values are zero-based ranks.
	 * getView looks up each row's own value here, so keys must be built from the same field and
	 * type that getView reads.
	 */
	private HashMap<Float, Integer> rankIndexMap = new HashMap<Float, Integer>();

	public RankCardAdapter(Context context, ArrayList<RoiStatistics> items,
			String rankType, String rankPeriod) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.rankType = rankType;
		this.rankPeriod = rankPeriod;
		initViews();
	}

	/**
	 * Runs once from the constructor. buildRankIndex also fills whichever of the yield, wealth or
	 * fans formats getView later passes to String.format.
	 */
	private void initViews() {
		loadResources();
		buildRankIndex();
	}

	// Maps each ranking value to the first position holding it, so equal values share a rank
	private void buildRankIndex() {
		// Example with values 12.5, 12.5, 8.0 in list order: the index becomes {12.5→0, 8.0→2}, so
		// both tied rows rank first and the next row ranks third. Ranks come from list position,
		// so they match the values only when the items arrive sorted by the chosen statistic.
		float key = 0;
		HashSet<Float> hs = new HashSet<Float>();
		for (int i = 0, size = items.size(); i < size; i++) {
			// The period takes precedence over the type, and an unrecognised non-empty period
			// falls back to rankPoint, mirroring the branches in getView.
			if (!TextFormatUtils.isEmptyOrNull(rankPeriod)) {
				if ("week".equals(rankPeriod)) {
					key = items.get(i).roiWeek;
				} else if ("month".equals(rankPeriod)) {
					key = items.get(i).roiMonth;
				} else if ("year".equals(rankPeriod)) {
					key = items.get(i).roiYear;
				} else {
					key = items.get(i).rankPoint;
				}
				yieldFormat = context.getResources().getString(
						R.string.show_yield);
			} else {
				if ("money".equals(rankType)) {
					key = items.get(i).pointAll;
					wealthFormat = context.getResources().getString(
							R.string.show_wealth);
				} else if ("fans".equals(rankType)) {
					// fans is widened to float here, and getView casts it to float the same way,
					// so its lookup key equals the stored Float.
					key = items.get(i).fans;
					fansFormat = context.getResources().getString(
							R.string.show_fans);
				}
			}
			// HashSet.add returns false for a value already seen, so only the first position of
			// each value is stored.
			if (hs.add(key)) {
				rankIndexMap.put(key, i);
			}
		}
	}

	/**
	 * Reads the rank font size, trade-count formats and avatar image options once, so getView does
	 * not fetch resources for every row.
	 */
	private void loadResources() {
		Resources res = context.getResources();
		rankTextSize = res.getDimensionPixelSize(R.dimen.font_60);
		earningTradeCountFormat = res.getString(R.string.earning_trade_count);
		lossTradeCountFormat = res.getString(R.string.loss_trade_count);
		avatarRoundSize = context.getResources().getDimensionPixelSize(
				R.dimen.avatar_img_round);
		displayOptions = ImageLoaderUtils.buildAvatarOptions(R.drawable.user_avatar_default,
				avatarRoundSize);
	}

	/**
	 * Only stores the period. The index and the yield format are rebuilt by notifyDataSetChanged,
	 * which has to follow this call before rows are bound with the new period.
	 */
	public void setRankPeriod(String rankPeriod) {
		this.rankPeriod = rankPeriod;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing first drops keys for values no longer in the list, so the list view is notified
		// only after the index matches the current items and mode.
		rankIndexMap.clear();
		buildRankIndex();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	public RoiStatistics getEntry(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when items are inserted or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoiStatistics stat = items.get(position);
		ViewHolder holder;
		// A recycled view is reused only when its tag is a ViewHolder. Otherwise the row layout is
		// inflated and its children are looked up once into a new holder.
		if (null != convertView && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.listitem_rank_card, null);
			holder = new ViewHolder();
			holder.avatarIv = (ImageView) ViewInjector2.findView(convertView, R.id.avatar_iv);
			holder.userNameTv = (TextView) ViewInjector2.findView(convertView, R.id.user_name_tv);
			holder.followNumTv = (TextView) ViewInjector2.findView(convertView, R.id.follow_num_tv);
			holder.viewNumTv = (TextView) ViewInjector2.findView(convertView, R.id.view_num_tv);
			holder.sevenBenefitNumTv = (TextView) ViewInjector2.findView(convertView, R.id.seven_benefit_num_tv);
			holder.thirtyBenefitNumTv = (TextView) ViewInjector2.findView(convertView, R.id.thirdty_benefi_num_tv);
			holder.positiveBenefitNumTv = (TextView) ViewInjector2.findView(convertView, R.id.positive_benefit_num_tv);
			holder.positiveTradeCountTv = (TextView) ViewInjector2.findView(convertView, R.id.positive_trade_count_tv);
			holder.negativeBenefitNumTv = (TextView) ViewInjector2.findView(convertView, R.id.negative_benefit_num_tv);
			holder.negativeTradeCountTv = (TextView) ViewInjector2.findView(convertView, R.id.negative_trade_count_tv);
			holder.positiveBenefitIv = (DoughnutView) ViewInjector2.findView(convertView, R.id.positive_benefit_iv);
			holder.negativeBenefitIv = (DoughnutView) ViewInjector2.findView(convertView, R.id.negative_benefit_iv);
			holder.rankIconIv = (ImageView) ViewInjector2.findView(convertView, R.id.rank_item_rank_icon);
			holder.rankTv = (TextView) ViewInjector2.findView(convertView, R.id.rank_item_rank);
			holder.rankValueTv = (TextView) ViewInjector2.findView(convertView, R.id.rank_item_tv);
			holder.cardBg = ViewInjector2.findView(convertView, R.id.bg_card_rl);
			convertView.setTag(holder);
		}
		// rank is the zero-based position of the first row sharing this row's value. Ranks 0 to 2
		// show medal icons and any higher rank shows a number instead.
		int rank = 0;
		if (!TextFormatUtils.isEmptyOrNull(rankPeriod)) {
			if ("week".equals(rankPeriod)) {
				rank = rankIndexMap.get(stat.roiWeek);
				holder.rankValueTv.setText(String.format(yieldFormat, NumberFormats.formatNumber(stat.roiWeek, 2)));
			} else if ("month".equals(rankPeriod)) {
				rank = rankIndexMap.get(stat.roiMonth);
				holder.rankValueTv.setText(String.format(yieldFormat, NumberFormats.formatNumber(stat.roiMonth, 2)));
			} else if ("year".equals(rankPeriod)) {
				rank = rankIndexMap.get(stat.roiYear);
				holder.rankValueTv.setText(String.format(yieldFormat, NumberFormats.formatNumber(stat.roiYear, 2)));
			} else {
				rank = rankIndexMap.get(stat.rankPoint);
				holder.rankValueTv.setText(String.format(yieldFormat,
						NumberFormats.formatNumber(stat.rankPoint, 2)));
			}
		} else {
			if ("money".equals(rankType)) {
				rank = rankIndexMap.get(stat.pointAll);
				holder.rankValueTv.setText(String.format(wealthFormat, NumberFormats.formatAmountShort(stat.pointAll)));
			} else if ("fans".equals(rankType)) {
				// The cast makes the int autobox as a Float, matching the map's key type. A boxed
				// Integer would never equal a Float key.
				rank = rankIndexMap.get((float) stat.fans);
				holder.rankValueTv.setText(String.format(fansFormat, NumberFormats.formatAmountShort(stat.fans)));
			}
		}
		if(rank == 0){
			holder.rankIconIv.setVisibility(View.VISIBLE);
			holder.rankTv.setVisibility(View.GONE);
			holder.rankIconIv.setImageResource(R.drawable.ic_rank_first);
		}else if(rank == 1){
			holder.rankIconIv.setVisibility(View.VISIBLE);
			holder.rankTv.setVisibility(View.GONE);
			holder.rankIconIv.setImageResource(R.drawable.ic_rank_second);
		}else if(rank == 2){
			holder.rankIconIv.setVisibility(View.VISIBLE);
			holder.rankTv.setVisibility(View.GONE);
			holder.rankIconIv.setImageResource(R.drawable.ic_rank_third);
		}else{
			holder.rankIconIv.setVisibility(View.GONE);	
			holder.rankTv.setVisibility(View.VISIBLE);
			// For rank 3 the string "4" is stored, turning the zero-based rank into the one-based
			// place before UiHelper.autoFitText is given the font_60 pixel size.
			holder.rankTv.setTag(String.valueOf(rank + 1));
			UiHelper.autoFitText(holder.rankTv, rankTextSize);
		}
		
		holder.userNameTv.setText(stat.nickname);
		// Each rate drives both its doughnut's ratio and the rounded percentage text beside it,
		// with the matching trade count filled into its format.
		float successRate = stat.successRate;
		float failureRate = stat.failureRate;
		
		holder.followNumTv.setText(NumberFormats.formatAmountShort(stat.fans));
		holder.viewNumTv.setText(NumberFormats.formatAmountShort(stat.timelineCount));
		holder.sevenBenefitNumTv.setTextColor(stat.weekColor);
		holder.sevenBenefitNumTv.setText(NumberFormats.formatPercent(stat.roiWeek));
		holder.thirtyBenefitNumTv.setTextColor(stat.monthColor);
		holder.thirtyBenefitNumTv.setText(NumberFormats.formatPercent(stat.roiMonth));
		holder.positiveBenefitIv.setRatio(successRate);
		holder.positiveBenefitNumTv.setText(NumberFormats.formatRatioPercent(successRate, 0));
		holder.positiveBenefitNumTv.setTextColor(stat.successColor);
		holder.positiveTradeCountTv.setText(String.format(earningTradeCountFormat, stat.success));
		holder.negativeBenefitIv.setRatio(failureRate);
		holder.negativeBenefitNumTv.setText(NumberFormats.formatRatioPercent(failureRate, 0));
		holder.negativeBenefitNumTv.setTextColor(stat.failureColor);
		holder.negativeTradeCountTv.setText(String.format(lossTradeCountFormat, stat.failure));
		
		// Position and total count are passed so the card background can depend on the row's place
		// in the list.
		CardPaddingUtils.applyCardBackgroundWith2x(holder.cardBg, position, getCount(), false, true);
		bindAvatar(position, parent, holder, stat);
		return convertView;
	}

	/**
	 * Builds the avatar address by appending the application-wide avatar parameters to the picture
	 * value. String.valueOf turns a null picture into the text "null" rather than throwing.
	 * getView passes its RoiStatistics row, which is accepted here as a UserProfile3.
	 */
	private void bindAvatar(int position, ViewGroup parent, ViewHolder holder, UserProfile3 entry){
		StringBuilder countUrl = new StringBuilder(String.valueOf(entry.picture));
		countUrl.append(ShApplication.getAvatarUrlParams());
		String imageUrl = countUrl.toString();
		ImageLoaderUtils.displayImage(holder.avatarIv, imageUrl, displayOptions, null);
	}
	
	/**
	 * Holds the child views of one inflated row and is stored as that row's tag, so recycled rows
	 * skip the findView lookups.
	 */
	class ViewHolder {
		ImageView avatarIv;
		TextView userNameTv;
		TextView followNumTv;
		TextView viewNumTv;
		TextView sevenBenefitNumTv;
		TextView thirtyBenefitNumTv;
		TextView positiveBenefitNumTv;
		TextView positiveTradeCountTv;
		TextView negativeBenefitNumTv;
		TextView negativeTradeCountTv;
		DoughnutView positiveBenefitIv;
		DoughnutView negativeBenefitIv;
		ImageView rankIconIv;
		TextView rankTv;
		TextView rankValueTv;
		View cardBg;
	}
}
