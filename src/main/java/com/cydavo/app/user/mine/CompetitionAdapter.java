/*
 * Binds one competition entry into a list row. createView inflates the row layout and caches its
 * child views in a ViewHolder. bindView then reads the current CompetitionDetail from getData,
 * sets visibilities by competition type and status, fills the texts, loads the icon and champion
 * avatar through the image loader, and applies card padding by position. bindView relies on
 * createView having run first, since it uses the cached viewHolder.
 */
package com.cydavo.app.user.mine;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cydavo.R;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.CompetitionDetail;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.utils.TextFormatUtils;

public class CompetitionAdapter extends ListItemViewHolder {
	/**
	 * Shared by all rows, these options use the default slider drawable as placeholder and round
	 * images by the avatar_img_round dimension.
	 */
	private static final DisplayImageOptions imageOptions = ImageLoaderUtils
			.createDisplayOptions(R.drawable.image_slider_default,
					UiHelper.getDimensionPixelSize2(R.dimen.avatar_img_round));
	/**
	 * Format string that receives the player count in type 2 rows.
	 */
	private static final String amountFormat = UiHelper
			.getString3(R.string.competition_amout);

	class ViewHolder {
		View rootView;
		ImageView icon;
		TextView title;
		TextView timeInterval;
		TextView description;
		ImageView championAvatar;
		ImageView gameOverMark;
		TextView competitorAmount;
	}

	private ViewHolder viewHolder;

	@Override
	protected View createView() {
		viewHolder = new ViewHolder();
		View convertView = UiHelper.inflateLayout(R.layout.listitem_rank_contents);
		viewHolder.rootView = ViewInjector2.findView(convertView,
				R.id.bg_rank_item_rl);
		viewHolder.icon = ViewInjector2.findView(convertView,
				R.id.competiton_icon);
		viewHolder.title = ViewInjector2.findView(convertView,
				R.id.competiton_title);
		viewHolder.timeInterval = ViewInjector2.findView(convertView,
				R.id.competiton_time_interval);
		viewHolder.description = ViewInjector2.findView(convertView,
				R.id.competiton_description);
		viewHolder.championAvatar = ViewInjector2.findView(convertView,
				R.id.champion_avatar);
		viewHolder.gameOverMark = ViewInjector2.findView(convertView,
				R.id.game_over_mark);
		viewHolder.competitorAmount = ViewInjector2.findView(convertView,
				R.id.competitor_amout);
		return convertView;
	}

	@Override
	protected void bindView(int position, int viewType, ViewGroup parent) {
		CompetitionDetail competition = (CompetitionDetail) getData();
		// Type 1 hides the competitor count and shows either the game-over mark (status 0) or the
		// champion avatar. Type 2 always hides the avatar, shows the formatted player count, and
		// shows the game-over mark only when status is 0. Any other type leaves all three views as
		// they were.
		switch (competition.type) {
		case 1:
			viewHolder.competitorAmount.setVisibility(View.INVISIBLE);
			if (competition.status == 0) {
				viewHolder.championAvatar.setVisibility(View.INVISIBLE);
				viewHolder.gameOverMark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.championAvatar.setVisibility(View.VISIBLE);
				viewHolder.gameOverMark.setVisibility(View.INVISIBLE);
			}
			break;
		case 2:
			viewHolder.competitorAmount.setVisibility(View.VISIBLE);
			viewHolder.championAvatar.setVisibility(View.INVISIBLE);
			String competitorAmout = String.format(amountFormat,
					competition.playerNum);
			viewHolder.competitorAmount.setText(competitorAmout);
			if (competition.status == 0) {
				viewHolder.gameOverMark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.gameOverMark.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
		viewHolder.title.setText(competition.competitionName);
		viewHolder.timeInterval.setText(competition.time);
		viewHolder.description.setText(competition.desc);
		// Images are bound after the texts. The avatar is only loaded, never cleared, so a row
		// whose first top user has no picture keeps whatever image the view already shows.
		bindImages(position, parent, viewHolder, competition);
		// Padding depends on position and viewType, so it is recomputed on every bind rather than
		// once in createView.
		CardPaddingUtils.applyIndependentCardPadding(viewHolder.rootView,
				position, viewType, false, true);
	}

	private void bindImages(int position, ViewGroup parent, ViewHolder holder,
			CompetitionDetail item) {
		// The four checks guard the chain topUsers[0].picture; a null or empty array, or a null
		// first entry, skips avatar loading.
		if (item.topUsers != null && item.topUsers.length > 0
				&& item.topUsers[0] != null && item.topUsers[0].picture != null) {
			// 加载头像
			String avatarUrl = item.topUsers[0].picture;
			// The same app-wide avatar URL parameters are appended to both the avatar URL and the
			// logo URL.
			avatarUrl += ShApplication.getAvatarUrlParams();
			ImageLoaderUtils.displayImage(holder.championAvatar, avatarUrl,
					imageOptions);
		}
		if (!TextFormatUtils.isEmptyOrNull(item.logo)) {
			// 头图
			String imageUrl = item.logo;
			imageUrl += ShApplication.getAvatarUrlParams();
			ImageLoaderUtils.displayImage(holder.icon, imageUrl, imageOptions);
		} else {
			holder.icon.setImageResource(R.drawable.image_slider_default);
		}
	}
}
