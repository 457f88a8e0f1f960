/*
 * Shows a list of UserProfile objects as card rows with avatar, user name, stocksName text and a
 * checkbox set from the followed flag. getView reuses a row only when its tag is an
 * InterestViewHolder; otherwise it inflates the card layout and caches the child views in a new
 * holder stored as the tag. Every bind sets the card background from the row's position and the
 * item count, then loads the avatar through ImageLoaderUtils with options built once in the
 * constructor.
 */
package com.cydavo.app.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.UserProfile;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ViewFinder;

import java.util.List;

public class InterestAdapter extends BaseAdapter {

	private Context context;
	private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	private int avatarSize;
	/**
	 * Raw list whose elements must be UserProfile objects, because getView casts each one.
	 */
	private List items;
	private LayoutInflater inflater;

	public InterestAdapter(Context context, List items) {
		this.context = context;
		Resources res = context.getResources();
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		// The avatar size is read once and used to build the shared image options with the default
		// logo drawable.
		avatarSize = res.getDimensionPixelSize(R.dimen.avatar_img_round);
		imageOptions = ImageLoaderUtils.createOptions(R.drawable.stock_logo_defaul,
				avatarSize);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InterestViewHolder holder = null;
		// The instanceof check also turns away recycled views tagged with some other type, which
		// are replaced by a freshly inflated card.
		if (convertView != null && convertView.getTag() instanceof InterestViewHolder) {
			holder = (InterestViewHolder) convertView.getTag();
		} else {
			holder = new InterestViewHolder();
			convertView = inflater.inflate(R.layout.listitem_interest_card,
					null);
			holder.avatar = (ImageView) ViewFinder.findView(convertView,
					R.id.interest_avatar_iv);
			holder.nameText = (TextView) ViewFinder.findView(convertView,
					R.id.interest_name_tv);
			holder.topText = (TextView) ViewFinder
					.findView(convertView, R.id.interest_top_tv);
			holder.checkBox = (CheckBox) ViewFinder.findView(convertView,
					R.id.interest_select_cb);
			holder.background = ViewFinder.findView(convertView, R.id.bg_card_rl);
			convertView.setTag(holder);
		}
		// Done on every bind, not only after inflating, because a recycled row can land at a
		// different position or in a list of a different size.
		CardPaddingUtils.applyIndependentCardBackground(holder.background,
				position, getCount(), CardPaddingUtils.verticalPadding, true);
		final UserProfile user = (UserProfile) items.get(position);
		bindItem(parent, holder, user, position);
		holder.nameText.setText(user.userName);
		holder.topText.setText(user.stocksName);
		// Set on every bind because a reused row keeps the check state of the user it showed
		// before.
		holder.checkBox.setChecked(user.followed);
		return convertView;
	}

	/**
	 * Loads the user's avatar URL into the holder's image view with the shared options.
	 */
	private void bindItem(ViewGroup parent,
			InterestViewHolder holder, UserProfile user,
			int position) {
		String logoUrl = user.avatar;
		ImageLoaderUtils.displayImage(holder.avatar, logoUrl, imageOptions);
	}

	/**
	 * Caches a row's child views so a recycled row skips the findView lookups.
	 */
	class InterestViewHolder {
		ImageView avatar;// 头像
		TextView nameText;// 用户名
		TextView topText;// 置顶
		CheckBox checkBox;// 选择框
		View background;// 整体背景
	}
}
