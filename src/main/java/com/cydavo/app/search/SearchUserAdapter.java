/*
 * List adapter for user search results: each row shows avatar, nickname with the keyword
 * highlighted, return figure, gender icon and a follow button whose icon mirrors the user's
 * follow2 state. Taps on that button go to FollowUserClickListener, whose result handler calls
 * handleRelationResult here to update the FollowInfo in place, redraw the icon and broadcast a
 * relationship change. setKeyword and setMode only change fields, so rows already shown keep their
 * look until the list rebinds them.
 */
package com.cydavo.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.content.LocalBroadcastManager;

import com.cydavo.R;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.user.LoginUserManager;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.HighlightUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.List;

public class SearchUserAdapter extends BaseAdapter {
	private List users;
	/**
	 * Logged-in user read once at construction; getView compares each row's uid with it to hide
	 * the follow button on the viewer's own row.
	 */
	private UserProfile3 currentUser;
	private LayoutInflater inflater;
	Context context;
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageLoader;
	private boolean highlight;
	private String keyword;
	/**
	 * Only set when a non-empty keyword arrives, so clearing the keyword keeps the last colour but
	 * turns highlighting off.
	 */
	private int highlightColor = -1;
	private boolean hideFollow;
	/**
	 * 1 selects the horizontal inset card layout; any other value uses the 2x card background.
	 */
	private int mode = 0;

	public SearchUserAdapter(Context context, List users, boolean hideFollow) {
		this.users = users;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.imageLoader = ImageLoaderUtils.createOptions(R.drawable.user_avatar_default,this.context.getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
		this.currentUser = LoginUserManager.getInstance().getLoginUser();
		this.hideFollow = hideFollow;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
		if (!TextFormatUtils.isEmptyOrNull(keyword)) {
			highlight = true;
			highlightColor = context.getResources().getColor(
					R.color.bg_focus_color);
		} else {
			highlight = false;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public FollowInfo getUser(int position) {
		return (FollowInfo) this.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowInfo user = (FollowInfo) users.get(position);
		UserViewHolder holder;
		// A recycled view is reused only when its tag is a UserViewHolder; otherwise a fresh row
		// is inflated and its child views are looked up once and cached in the tag.
		if (convertView == null
				|| !(convertView.getTag() instanceof UserViewHolder)) {
			holder = new UserViewHolder();
			convertView = inflater.inflate(R.layout.listitem_followlist_user,
					null);

			holder.avatar = (ImageView) convertView
					.findViewById(R.id.follow_list_item_user_icon);
			holder.gender = (ImageView) convertView
					.findViewById(R.id.follow_list_item_user_gender);
			holder.name = (TextView) convertView
					.findViewById(R.id.follow_list_item_user_name_tv);
			holder.roi = (TextView) convertView
					.findViewById(R.id.follow_list_item_roi_all_tv);
			holder.followButton = (ImageView) convertView
					.findViewById(R.id.follow_list_item_follow_iv);
			holder.background = (LinearLayout) convertView
					.findViewById(R.id.follow_list_item_card_background_ll);

			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}

		// Card styling takes the position and total count, so it is reapplied on every bind rather
		// than cached with the holder.
		if (mode == 1) {
			CardPaddingUtils.applyHorizontalInsetCard(holder.background,
					position, getCount());
		} else {
			CardPaddingUtils.applyCardBackgroundWith2x(holder.background,
					position, getCount(), false, true);
		}

		bindAvatar(position, parent, holder, user);

		if (highlight) {
			HighlightUtils.highlightKeyword(holder.name, user.nickname, keyword,
					highlightColor);
		} else {
			holder.name.setText(user.nickname);
		}
		// roiAll both fills the text and, through StockViews, picks its change colour.
		holder.roi.setText(TextFormatUtils.formatSignedPercentRaw(user.roiAll));
		StockViews.setChangeTextColor(holder.roi, user.roiAll);

		if (user.gender == 1) {
			holder.gender.setImageResource(R.drawable.ic_male);
		} else {
			holder.gender.setImageResource(R.drawable.ic_female);
		}

		// follow2: 0 not followed, 1 following, 2 friends
		if (hideFollow) {
			holder.followButton.setVisibility(View.INVISIBLE);
		} else if (user.uid == currentUser.uid) {
			// Checked after hideFollow, so the viewer's own row gets no follow button.
			holder.followButton.setVisibility(View.INVISIBLE);
		} else if (user.follow2 == 1) {
			holder.followButton.setVisibility(View.VISIBLE);
			holder.followButton.setImageResource(R.drawable.iv_follow);
		} else if (user.follow2 == 2) {
			holder.followButton.setVisibility(View.VISIBLE);
			holder.followButton.setImageResource(R.drawable.iv_friend);
		} else if (user.follow2 == 0) {
			holder.followButton.setVisibility(View.VISIBLE);
			holder.followButton.setImageResource(R.drawable.iv_interest);
		} else {
			// Reached for follow2 values outside 0 to 2, which hide the button.
			holder.followButton.setVisibility(View.INVISIBLE);
		}

		long userId = user.uid;
		// A new listener is attached on every bind so a recycled button acts on the user now shown
		// in this row.
		holder.followButton.setOnClickListener(new FollowUserClickListener(this, user, userId, holder));
		return convertView;
	}

	/**
	 * Appends the app's avatar URL parameters to the picture URL and loads it with the rounded
	 * default-avatar options; position and parent are unused.
	 */
	private void bindAvatar(int position, ViewGroup parent,
			UserViewHolder holder, UserProfile3 user) {
		String imgUrl = user.picture + ShApplication.getAvatarUrlParams();
		ImageLoaderUtils.display(holder.avatar, imgUrl, this.imageLoader, null);
	}

	/**
	 * what -1 shows a generic error toast, -2 shows msg.obj as text, and 0, 1 or 2 is stored into
	 * follow2, swaps the icon using the same mapping as getView and broadcasts a relationship
	 * change locally; other codes do nothing. The button is updated directly, so the change shows
	 * without rebinding the list.
	 */
	final void handleRelationResult(Message msg, FollowInfo user, ImageView followButton){
		switch (msg.what) {
			case -1:
				ToastUtils.showError(context);
				break;
			case -2:
				ToastUtils.showMessage(context, String.valueOf(msg.obj));
				break;
			case 0:
				user.follow2 = 0;
				followButton.setImageResource(R.drawable.iv_interest);
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cydavo.action.user_relationship_change"));
				break;
			case 1:
				user.follow2 = 1;
				followButton.setImageResource(R.drawable.iv_follow);
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cydavo.action.user_relationship_change"));
				break;
			case 2:
				user.follow2 = 2;
				followButton.setImageResource(R.drawable.iv_friend);
				LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cydavo.action.user_relationship_change"));
				break;
		}
	}
	
	/**
	 * Cached in the row's tag; background is declared as View but holds the row's LinearLayout.
	 */
	static class UserViewHolder {
		ImageView avatar;
		TextView name;
		TextView roi;
		ImageView gender;
		ImageView followButton;
		View background;
	}
}
