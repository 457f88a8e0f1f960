/*
 * Builds and fills one row of the broadcast news list. createView inflates the row layout, keeps
 * its views in a ViewHolder and, on first use, loads the view-count icon. bindView then writes one
 * NewsDetail into those views: its read count, its time-prefixed content and the card background.
 * bindView reads holder and icon, so createView must have run first on the same instance.
 */
package com.cydavo.app.social.broadcast;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.list.ListItemViewHolder;
import com.cydavo.app.entry.NewsDetail;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.utils.image.DrawableLoader;

public class BroadcastListAdapter extends ListItemViewHolder {

	/**
	 * The listener argument is not stored; this behaves the same as the no-argument constructor.
	 */
	@Deprecated
	public BroadcastListAdapter(BroadcastItemListener activity) {
	}
	
	public BroadcastListAdapter() {
	}
	
	private Drawable icon;
	private int iconSize;
	private Rect iconBounds;
	private ViewHolder holder;

	@Override
	protected View createView() {
		// icon is created lazily on first use
		if (icon == null) {
			iconSize = UiHelper.getDimensionPixelSize2(R.dimen.icon_size_16dp);
			iconBounds = new Rect(0, 0, iconSize, iconSize);
			icon = DrawableLoader.loadDrawable(UiHelper.getAppContext(), 
					"ic_view_normal", iconSize, iconSize);			
			// setCompoundDrawables draws with the drawable's own bounds, so without this the icon
			// would get no size.
			icon.setBounds(iconBounds);
		}
		holder = new ViewHolder();
		View convertView = View.inflate(UiHelper.getAppContext(),
				R.layout.listitem_cls_broadcast, null);
		holder.contentText = (TextView) ViewInjector2.findView(convertView, R.id.broadcast_content_tv);
		holder.countText = (TextView) ViewInjector2.findView(convertView, R.id.browser_count_tv);
		holder.bgCard = ViewInjector2.findView(convertView, R.id.bg_card);
		return convertView;
	}

	@Override
	protected void bindView(int position, int total, ViewGroup parent) {
		NewsDetail item = (NewsDetail) getData();
		holder.countText.setCompoundDrawables(icon, null, null, null);
		holder.countText.setText(String.valueOf(item.readCount));
		String hms = DateUtils.formatTime(item.newsTime);
		// isTop is toggled by the list's click handlers: an expanded row shows up to 100 lines and
		// a collapsed row 3.
		holder.contentText.setMaxLines(item.isTop ? 100 : 3);
		// isHot marks an item as already read, and such items get the read colour instead of the
		// normal font colour.
		if (!item.isHot) {
			holder.contentText.setTextColor(UiHelper.getColor3(R.color.font0_color));
		} else {
			holder.contentText.setTextColor(UiHelper.getColor3(R.color.content_read_color));
		}
		// For example, a time string of length 5 followed by the content gives a string whose
		// first 5 characters (indices 0 to 4) get the focus colour; the space and the content keep
		// the TextView colour.
		String width = hms + " " + item.content;
		SpannableString spanText = new SpannableString(width);
		spanText.setSpan(new ForegroundColorSpan(UiHelper.getColor3(R.color.bg_focus_color))
			, 0, hms.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.contentText.setText(spanText);
		// position and total are passed on so the card background can depend on where the row sits
		// in the list.
		CardPaddingUtils.applyIndependentCardBackground(holder.bgCard,
				position, total, CardPaddingUtils.verticalPadding, false);
	}
	
	class ViewHolder {
		TextView contentText;
		TextView countText;
		View bgCard;
	}

}
