/*
 * Binds hearsay items to the feed's row layout and sends taps on each row's praise icon outward.
 * bindView fills the texts and picks the praised or plain icon, then attaches a new
 * PraiseClickListener. That listener calls onPraiseClick with the row position and icon, and
 * onPraiseClick forwards them to whatever OnItemActionListener has been set, such as the feed's
 * ItemActionListener.
 */
package com.cydavo.app.hearsay;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.HearsayItem;
import com.cydavo.app.views.BaseListAdapter;

import java.util.List;

/**
 * Rows of the hearsay feed: the text, its source and time, its like and review counts; a praised
 * item shows the praised icon.
 */
class HearsayAdapter extends BaseListAdapter {

    /** Taps on a row's praise icon. */
    interface OnItemActionListener {
        void onPraiseClick(int position, ImageView praiseIcon);
    }

    /**
     * Null until it is set; onPraiseClick drops taps that arrive before then.
     */
    private OnItemActionListener itemActionListener;

    HearsayAdapter(Context context, List items) {
        super(context, items, R.layout.listitem_hearsay);
    }

    void setItemActionListener(OnItemActionListener listener) {
        itemActionListener = listener;
    }

    @Override
    public void bindView(View convertView, Object object, final int position) {
        // The adapter's list must hold HearsayItem objects; anything else throws
        // ClassCastException here.
        HearsayItem item = (HearsayItem) object;
        ((TextView) convertView.findViewById(R.id.hearsay_content_tv)).setText(item.content);
        ((TextView) convertView.findViewById(R.id.hearsay_source_tv)).setText(item.source);
        ((TextView) convertView.findViewById(R.id.hearsay_time_tv)).setText(item.updateTime);
        ((TextView) convertView.findViewById(R.id.hearsay_like_count_tv)).setText(String.valueOf(item.likeCount));
        ((TextView) convertView.findViewById(R.id.hearsay_review_count_tv)).setText(String.valueOf(item.reviewCount));
        final ImageView praiseIcon = (ImageView) convertView.findViewById(R.id.hearsay_praise_iv);
        praiseIcon.setImageResource(item.praised ? R.drawable.ic_small_praised : R.drawable.ic_small_praise);
        // A new listener is set on each bind, so a recycled row view reports the position it shows
        // now, not the one it showed before.
        praiseIcon.setOnClickListener(new PraiseClickListener(this, position, praiseIcon));
    }

    void onPraiseClick(int position, ImageView praiseIcon) {
        if (itemActionListener != null) {
            itemActionListener.onPraiseClick(position, praiseIcon);
        }
    }
}
