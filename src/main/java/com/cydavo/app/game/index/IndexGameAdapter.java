/*
 * Binds a list of VoteItem objects to vote rows, each showing a title, a selection icon and a bar
 * whose fill is the item's vote count relative to the largest count in the list. The largest count
 * and whether any item is voted are computed in the constructor and again in every
 * notifyDataSetChanged call, so changes to the list must be followed by notifyDataSetChanged for
 * the bars to rescale.
 */
package com.cydavo.app.game.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.chartdata.VoteItem;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.HorizontalAnimationBar;

import java.util.List;

public class IndexGameAdapter extends BaseAdapter {
	static class ItemViewHolder {
		TextView regionText;
		HorizontalAnimationBar percentageBar;
		ImageView selectIcon;
		View background;
	}

	/**
	 * Cleared during updateMaxVoteCount as soon as any scanned item is voted.
	 */
	private boolean noneSelected = true;
	/**
	 * Starting at 1 keeps the fill division in getView from dividing by zero when every item has
	 * zero votes.
	 */
	private long maxVoteCount = 1;
	private boolean enabled = true;
	private Context context;
	private LayoutInflater inflater;
	private List items;

	public IndexGameAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		updateMaxVoteCount();
	}

	private void updateMaxVoteCount() {
		// Resetting before the scan lets the maximum shrink when counts drop between refreshes.
		maxVoteCount = 1;
		for (Object object : items) {
			VoteItem voteItem = (VoteItem) object;
			if (voteItem.voted) {
				noneSelected = false;
			}
			if (voteItem.voteCount > maxVoteCount) {
				maxVoteCount = voteItem.voteCount;
			}
		}
	}

	public void disableAnimation() {
		enabled = false;
	}

	public boolean isNoneSelected() {
		return noneSelected;
	}

	@Override
	public void notifyDataSetChanged() {
		// The maximum is recomputed first so the rows redrawn after the base notification use the
		// new value.
		updateMaxVoteCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position > items.size() - 1 ? null : (VoteItem) items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		VoteItem item = (VoteItem) items.get(position);
		// A recycled view whose tag is not this holder type is not reused, and a fresh row is
		// inflated.
		if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
			holder = new ItemViewHolder();
			convertView = inflater.inflate(R.layout.listitem_index_game, null);
			holder.regionText = (TextView) ViewInjector2.findView(convertView, R.id.guess_region_tv);
			holder.percentageBar = (HorizontalAnimationBar) ViewInjector2.findView(convertView, R.id.vote_percentage_iv);
			holder.selectIcon = (ImageView) ViewInjector2.findView(convertView, R.id.vote_select_iv);
			holder.background = ViewInjector2.findView(convertView, R.id.v_card_background);
			// Records the voteId of the item the row was first inflated for; recycled rows keep
			// this tag.
			holder.percentageBar.setTag(item.voteId);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		boolean selected = item.voted;
		holder.selectIcon.setSelected(selected);
		holder.regionText.setText(item.title);
		holder.regionText.setSelected(selected);
		// Example: 30 votes against a maximum of 120 gives 0.25; 3 against 120 gives 0.025, which
		// the floor below raises to 0.05 so small counts still show a sliver.
		float percent = ((float) item.voteCount) / maxVoteCount;
		if (percent < 0.05) {
			percent = 0.05F;
		}
		holder.percentageBar.setFill(percent, UiHelper.getColor3(selected ? R.color.bg_vote_selected_color
				: R.color.bg_vote_unselected_color));
		String id1 = (String) holder.percentageBar.getTag();
		// The first bind starts the bar's animation; a later bind showing a different voteId than
		// the tagged one only redraws the bar, so the animation does not replay.
		if (!holder.percentageBar.isStarted()) {
			holder.percentageBar.start();
		} else if (!item.voteId.equals(id1)) {
			holder.percentageBar.invalidate();
		}
		CardPaddingUtils.applyHorizontalInsetCard(holder.background, position, getCount());
		return convertView;
	}
}
