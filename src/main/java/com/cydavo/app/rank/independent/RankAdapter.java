/*
 * Adapts rankData, a list of groups of RankedUser entries, to an expandable list where each group
 * shows a fixed title row and each child a ranked user row. Displayed ranks come from
 * rankIndexMap, which buildRankIndex fills from group 0, and notifyDataSetChanged rebuilds it
 * before redrawing, so callers change the shared list and then notify. The top three ranks get
 * medal icons and the rest a number.
 */
package com.cydavo.app.rank.independent;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.RankedUser;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.listview.BaseExpandableAdapter;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class RankAdapter extends BaseExpandableAdapter {

	static class RankItemHolder {
		View firstBlankView;
		View itemBgView;
		ImageView rankIconView;
		TextView rankText;
		ImageView avatarView;
		TextView userNameText;
		TextView yieldText;
	}

	static class GroupHolder {
	}

	private Context context;
	private List rankData;
	/**
	 * Static, so each new adapter overwrites it in loadResources; getGroupView uses it as the
	 * title row height.
	 */
	private static int itemTitleHeight;

	private LayoutInflater inflater;
	/**
	 * Keys are boxed Float yields; values are the first list index with that yield.
	 */
	private HashMap rankIndexMap = new HashMap();

	private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
	private int textSize;
	private String yieldFormat;
	
	public RankAdapter(Context context, List rankData) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.rankData = rankData;
		initFields();
	}

	private void initFields() {
		loadResources();
		buildRankIndex();
	}

	private void loadResources() {
		Resources resources = this.context.getResources();
		itemTitleHeight = resources.getDimensionPixelSize(R.dimen.title_height);
		avatarOptions = ImageLoaderUtils.buildOptions(R.drawable.user_avatar_default,
				context.getResources().getDimensionPixelOffset(
						R.dimen.avatar_img_round));
		textSize = resources.getDimensionPixelSize(R.dimen.font_60);
		yieldFormat = resources.getString(R.string.yield_value);
	}

	// Maps each distinct yield to the index of its first occurrence, so users with equal yield share a rank.
	private void buildRankIndex() {
		HashSet added = new HashSet();
		// Only group 0 is read, and rankData must not be empty here. Example: yields 12.5, 12.5,
		// 8.0 map 12.5 to 0 and 8.0 to 2, so the rows show ranks 1, 1 and 3.
		List dataList = (List) rankData.get(0);
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			RankedUser user = (RankedUser) dataList.get(i);
			float value = user.earnRoi;
			// HashSet.add returns false for a repeated yield, so only the first index is kept.
			if (added.add(value)) {
				rankIndexMap.put(value, i);
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Rebuilt before super so rows bound during the redraw see ranks for the new data.
		rankIndexMap.clear();
		buildRankIndex();
		super.notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {
		return bindChildView(groupPosition, childPosition, convertView, parent);
	}

	private View bindChildView(int groupPosition, int childPosition,
			View convertView, ViewGroup parent) {
		RankItemHolder rankItemHolder;
		// A recycled row is reused only if its tag is a RankItemHolder; group title rows carry a
		// GroupHolder and are inflated anew here.
		if (convertView != null && convertView.getTag() instanceof RankItemHolder) {
			rankItemHolder = (RankItemHolder) convertView.getTag();
		} else {
			convertView = inflater
					.inflate(R.layout.listitem_independent_competition_rank,
							null);
			rankItemHolder = new RankItemHolder();
			rankItemHolder.itemBgView = ViewInjector2.findView(convertView,
					R.id.thirdparty_rank_item_bg_rl);
			rankItemHolder.rankIconView = (ImageView) ViewInjector2.findView(
					convertView, R.id.rank_item_rank_icon);
			rankItemHolder.rankText = (TextView) ViewInjector2.findView(
					convertView, R.id.rank_item_rank);
			rankItemHolder.avatarView = (ImageView) ViewInjector2.findView(
					convertView, R.id.avatar_iv);
			rankItemHolder.userNameText = (TextView) ViewInjector2.findView(
					convertView, R.id.user_name_tv);
			rankItemHolder.yieldText = (TextView) ViewInjector2.findView(
					convertView, R.id.yield_tv);
			rankItemHolder.firstBlankView = ViewInjector2.findView(convertView,
					R.id.first_blank_v);
			convertView.setTag(rankItemHolder);
		}

		RankedUser rankUser = (RankedUser) ((List) rankData.get(groupPosition))
				.get(childPosition);
		// The boxed yield finds the index of the first user with that yield, where index 0 is
		// first place.
		int rank = (Integer) rankIndexMap.get(rankUser.earnRoi);
		// Indexes 0, 1 and 2 show the first, second and third icons; from index 3 the string rank
		// + 1 (index 3 gives "4") is stored as the text view's tag and autoFitText is applied with
		// textSize.
		if (rank == 0) {
			rankItemHolder.rankIconView.setVisibility(View.VISIBLE);
			rankItemHolder.rankText.setVisibility(View.GONE);
			rankItemHolder.rankIconView
					.setImageResource(R.drawable.ic_rank_first);
		} else if (rank == 1) {
			rankItemHolder.rankIconView.setVisibility(View.VISIBLE);
			rankItemHolder.rankText.setVisibility(View.GONE);
			rankItemHolder.rankIconView
					.setImageResource(R.drawable.ic_rank_second);
		} else if (rank == 2) {
			rankItemHolder.rankIconView.setVisibility(View.VISIBLE);
			rankItemHolder.rankText.setVisibility(View.GONE);
			rankItemHolder.rankIconView
					.setImageResource(R.drawable.ic_rank_third);
		} else {
			rankItemHolder.rankIconView.setVisibility(View.INVISIBLE);
			rankItemHolder.rankText.setVisibility(View.VISIBLE);
			rankItemHolder.rankText.setTag(String.valueOf(rank + 1));
			UiHelper.autoFitText(rankItemHolder.rankText, textSize);
		}
		loadAvatar(childPosition, parent, rankItemHolder, rankUser);
		rankItemHolder.userNameText.setText(rankUser.nickname);
		rankItemHolder.yieldText.setText(String.format(yieldFormat,TextFormatUtils.format2Decimals(rankUser.earnRoi)));
		StockViews.setChangeTextColor(rankItemHolder.yieldText, rankUser.earnRoi);
		// Only the first child row shows the top spacer.
		if (childPosition == 0) {
			rankItemHolder.firstBlankView.setVisibility(View.VISIBLE);
		} else {
			rankItemHolder.firstBlankView.setVisibility(View.GONE);
		}
		// The position and the group size are passed so the card inset can vary with the row's
		// place in the group.
		CardPaddingUtils.applyHorizontalInsetCard(rankItemHolder.itemBgView,
				childPosition, getChildrenCount(groupPosition));
		return convertView;
	}

	private void loadAvatar(int childPosition, ViewGroup parent,
			RankItemHolder holder, UserProfile3 currentUserProfile) {
		ImageLoaderUtils.displayAvatar(holder.avatarView,
				currentUserProfile.picture, avatarOptions);
	}

	@Override
	public View getGroupView(int groupPosition, View convertView,
			ViewGroup parent) {
		// Group rows are fixed titles, so a reused one needs no rebinding.
		if (convertView != null && convertView.getTag() instanceof GroupHolder) {
			GroupHolder groupHolder = (GroupHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.header_tp_rank_title, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, itemTitleHeight));
			convertView.setTag(new GroupHolder());
		}
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) rankData.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child id is 0.
		return 0;
	}

	@Override
	public int getGroupCount() {
		return rankData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) rankData.get(groupPosition)).size();
	}

}
