/*
 * Fills each row of the conversation list from one MessageInfo, which every item of the
 * constructor's list must be, since bindView casts each item to it. The icon and title come from
 * the message type through two parallel switches, the text straight from the message, the time
 * from its timestamp and the badge from the unread count.
 */
package com.cydavo.app.message;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.MessageInfo;
import com.cydavo.app.views.BaseListAdapter;

import java.util.List;

/**
 * Rows of the message list: one conversation (MessageInfo) a row, with the icon and title of its
 * kind, its newest text and time, and its unread count.
 */
class MessageConversationAdapter extends BaseListAdapter {

    /**
     * The list goes to BaseListAdapter with the row layout, and that layout must hold every view
     * id bindView looks up.
     */
    MessageConversationAdapter(Context context, List conversations) {
        super(context, conversations, R.layout.listitem_message_conversation);
    }

    @Override
    public void bindView(View convertView, Object item, int position) {
        MessageInfo message = (MessageInfo) item;
        ImageView icon = (ImageView) convertView.findViewById(R.id.conversation_icon_iv);
        TextView title = (TextView) convertView.findViewById(R.id.conversation_title_tv);
        TextView content = (TextView) convertView.findViewById(R.id.conversation_content_tv);
        TextView time = (TextView) convertView.findViewById(R.id.conversation_time_tv);
        TextView unread = (TextView) convertView.findViewById(R.id.conversation_unread_tv);

        // A timestamp of 0 or less leaves the time text empty rather than showing the epoch.
        icon.setImageResource(iconOf(message.type));
        title.setText(titleOf(message.type));
        content.setText(message.content);
        // The server gives the time in seconds.
        time.setText(message.timestamp > 0
                ? DateFormat.format("MM-dd HH:mm", message.timestamp * 1000L) : "");
        // A count above 99 shows as 99+, so 150 reads 99+ and 7 reads 7; zero or less hides the
        // badge, and GONE frees its space in the row.
        if (message.unreadCount > 0) {
            unread.setVisibility(View.VISIBLE);
            unread.setText(message.unreadCount > 99 ? "99+" : String.valueOf(message.unreadCount));
        } else {
            unread.setVisibility(View.GONE);
        }
    }

    /**
     * Types 1 to 5 and 7 have their own icon; 6 and any other value fall to the default, as in
     * titleOf, and keeping the same cases in both keeps icon and title paired.
     */
    private static int iconOf(int type) {
        switch (type) {
        case 1:
            return R.drawable.ic_infor_comment;
        case 2:
            return R.drawable.ic_infor_follow;
        case 3:
            return R.drawable.ic_infor_follow_vp;
        case 4:
            return R.drawable.ic_massage_at_me;
        case 5:
            return R.drawable.ic_massage_news;
        case 7:
            return R.drawable.ic_message_cailian;
        default:
            return R.drawable.ic_message_center;
        }
    }

    private static int titleOf(int type) {
        switch (type) {
        case 1:
            return R.string.comments_about_me;
        case 2:
            return R.string.trade_trace;
        case 3:
            return R.string.follow_users;
        case 4:
            return R.string.at_me_viewpoints;
        case 5:
            return R.string.stock_news;
        case 7:
            return R.string.title_cls_broadcast;
        default:
            return R.string.message_center;
        }
    }
}
