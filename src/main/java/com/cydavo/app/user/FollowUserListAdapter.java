/*
 * List adapter that renders FollowInfo rows: avatar, nickname, return figure, gender icon and a
 * follow button whose image reflects follow2. getView reuses rows through a ViewHolder tag and
 * attaches a fresh FollowButtonClickListener to each button. That listener's result handlers call
 * handleRelationMessage, which updates the row's FollowInfo and button and broadcasts a local
 * relationship-change intent.
 */
package com.cydavo.app.user;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.FollowInfo;
import com.cydavo.app.entry.UserProfile3;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.StockViews;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.text.LinkTextView;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.List;

public class FollowUserListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Raw list whose elements are cast to FollowInfo in getUser and getView, so an element of any
	 * other type throws ClassCastException.
	 */
	private List users;
	private LayoutInflater inflater;
	private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
	/**
	 * Both flags are passed to the card background helper on every bind. They start with
	 * background on and separator off.
	 */
	private boolean showBackground = true;
	private boolean showSeparator;
	/**
	 * Holds the object the manager returned at construction. If the manager later switches to
	 * another user object, this field still points at the old one.
	 */
	private UserProfile3 loginUser;

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public FollowUserListAdapter(Context context, List users) {
		this.users = users;
		this.context = context;
		inflater = LayoutInflater.from(context);
		avatarOptions = ImageLoaderUtils.buildRoundOptions(R.drawable.user_avatar_default, this.context
				.getResources().getDimensionPixelSize(R.dimen.avatar_img_round));
		loginUser = LoginUserManager.getInstance().getLoginUser();
	}

	@Override
	public int getCount() {
		return users.size();
	}

	public FollowInfo getUser(int position) {
		return (FollowInfo) users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FollowInfo user = (FollowInfo) users.get(position);
		ViewHolder holder;
		// A new row is inflated when there is nothing to reuse or the reused view's tag is not a
		// ViewHolder, so views without that tag are never reused.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.listitem_followlist_user, parent,
					false);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.follow_list_item_user_icon);
			holder.genderView = (ImageView) convertView
					.findViewById(R.id.follow_list_item_user_gender);
			holder.nameView = (LinkTextView) convertView
					.findViewById(R.id.follow_list_item_user_name_tv);
			holder.roiView = (TextView) convertView
					.findViewById(R.id.follow_list_item_roi_all_tv);
			holder.followView = (ImageView) convertView
					.findViewById(R.id.follow_list_item_follow_iv);
			holder.cardView = (LinearLayout) convertView
					.findViewById(R.id.follow_list_item_card_background_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardPaddingUtils.applyCardBackgroundWith2x(holder.cardView, position,
				getCount(), showSeparator, showBackground);
		loadAvatar(position, parent, holder, user);
		// The nickname is parsed as HTML, so markup in it is rendered rather than shown literally.
		holder.nameView.setText(Html.fromHtml(user.nickname));
		holder.roiView.setText(TextFormatUtils.formatSignedPercentRaw(user.roiAll));
		StockViews.setChangeTextColor(holder.roiView, user.roiAll);
		// Only gender 1 shows the male icon. Every other value, including unknown ones, shows the
		// female icon.
		if (user.gender == 1) {
			holder.genderView.setImageResource(R.drawable.ic_male);
		} else {
			holder.genderView.setImageResource(R.drawable.ic_female);
		}
		// The signed-in user's own row hides the button. follow2 values 1, 2 and 0 select the
		// follow, friend and interest drawables. Any other value also hides the button.
		if (user.uid == loginUser.uid) {
			holder.followView.setVisibility(View.INVISIBLE);
		} else if (user.follow2 == 1) {
			holder.followView.setVisibility(View.VISIBLE);
			holder.followView.setImageResource(R.drawable.iv_follow);

		} else if (user.follow2 == 2) {
			holder.followView.setVisibility(View.VISIBLE);
			holder.followView.setImageResource(R.drawable.iv_friend);
		} else if (user.follow2 == 0) {
			holder.followView.setVisibility(View.VISIBLE);
			holder.followView.setImageResource(R.drawable.iv_interest);

		} else {
			holder.followView.setVisibility(View.INVISIBLE);
		}
		long uid = user.uid;
		// A new listener is attached on every bind, so a reused button never keeps the previous
		// row's user.
		holder.followView.setOnClickListener(new FollowButtonClickListener(this, user,
				uid, holder));
		return convertView;
	}

	private void loadAvatar(int position, ViewGroup parent, ViewHolder holder,
			UserProfile3 user) {
		// The avatar URL is the user's picture string with the application's avatar parameters
		// appended. For example, "a.jpg" plus "?s=1" gives "a.jpg?s=1".
		String url = new StringBuilder().append(user.picture)
				.append(ShApplication.getAvatarUrlParams()).toString();
		ImageLoaderUtils.displayImage(holder.iconView, url, avatarOptions, null);
	}

	static class ViewHolder {
		ImageView iconView;
		LinkTextView nameView;
		ImageView followView;
		TextView roiView;
		ImageView genderView;
		View cardView;
	}

	/**
	 * Runs on the thread that created the result Handler. msg.what codes 0, 1 and 2 become the new
	 * follow2 value, swap the button image, show a toast and broadcast the change. Code -1 shows a
	 * default message and -2 shows msg.obj as text. Other codes are ignored. Writing follow2 into
	 * the list item keeps later getView calls consistent with the button.
	 */
	final void handleRelationMessage(Message msg, FollowInfo user, ImageView followBtn) {
		switch (msg.what) {
			case 0:// 取消关注
				user.follow2 = 0;
				ToastUtils.showTextRes(context, R.string.unfollow_success);
				followBtn.setImageResource(R.drawable.iv_interest);
				LocalBroadcastManager
						.getInstance(context)
						.sendBroadcast(
								new Intent(
										"com.cydavo.action.user_relationship_change"));
				break;
			case 1:// 关注
				user.follow2 = 1;
				ToastUtils.showTextRes(context, R.string.follow_success);
				followBtn.setImageResource(R.drawable.iv_follow);
				LocalBroadcastManager
						.getInstance(context)
						.sendBroadcast(
								new Intent(
										"com.cydavo.action.user_relationship_change"));
				break;
			case 2: // 好友
				user.follow2 = 2;
				ToastUtils.showTextRes(context, R.string.follow_success);
				followBtn.setImageResource(R.drawable.iv_friend);
				LocalBroadcastManager
						.getInstance(context)
						.sendBroadcast(
								new Intent(
										"com.cydavo.action.user_relationship_change"));
				break;
			case -1:
				ToastUtils.showDefaultMessage(context);
				break;
			case -2:
				ToastUtils.showText(context, String.valueOf(msg.obj));
				break;
		}
	}
}
