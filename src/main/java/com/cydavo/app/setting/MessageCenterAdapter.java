/*
 * Feeds a grouped message list to a ListView by turning each entry of a
 * MessageCenterActivity.ListItem list into one of two row kinds. A type-0 entry carries a String
 * and becomes a section title row. Any other type carries a SystemMessage and becomes a card row
 * showing title, formatted time, details and an unread marker. Message rows share a reusable click
 * listener that marks the message read and hides the marker.
 */
package com.cydavo.app.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.SystemMessage;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ViewInjector2;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds MessageCenterActivity.ListItem objects; getView casts each one and reads its type and
     * data, so other element types fail at bind time.
     */
    private List items;//ListItem
    /**
     * Bottom padding in pixels, applied only under the last message card of a group.
     */
    private int padding;

    public MessageCenterAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        padding = context.getResources().getDimensionPixelSize(R.dimen.app_padding);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * The ListView recycles views per type, so every ListItem.type must be 0 or 1 to stay below
     * this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        MessageCenterActivity.ListItem listItem = (MessageCenterActivity.ListItem) items.get(position);
        return listItem.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        MessageCenterActivity.ListItem listItem = (MessageCenterActivity.ListItem) items.get(position);
        // Type 0 means a section title with String data; every other type is treated as a message
        // with SystemMessage data.
        if (type == 0) {
            return bindTitleView(position, convertView, parent, (String) listItem.data);
        } else {
            return bindMessageView(position, convertView, parent, (SystemMessage) listItem.data);
        }
    }

    /**
     * Reuses convertView only when it already carries a message ViewHolder; otherwise it inflates
     * a new row and wires up its holder and click listener.
     */
    private View bindMessageView(int position, View convertView, ViewGroup parent, SystemMessage message) {
        ViewHolder holder;
        MessageItemClickListener clickListener;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_message, null);

            holder.title = (TextView) ViewInjector2.findView(convertView, R.id.message_title);
            holder.time = (TextView) ViewInjector2.findView(convertView, R.id.message_time);
            holder.details = (TextView) ViewInjector2.findView(convertView, R.id.message_details);
            holder.card = ViewInjector2.findView(convertView, R.id.card_background_ll);
            holder.readedTip = ViewInjector2.findView(convertView, R.id.readed_tip_dv);

            clickListener = new MessageItemClickListener();
            convertView.setOnClickListener(clickListener);
            convertView.setTag(holder);
            // The listener is stored under a second tag key so a recycled row can hand it the new
            // message without creating another listener.
            convertView.setTag(R.layout.listitem_message, clickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
            clickListener = (MessageItemClickListener) convertView.getTag(R.layout.listitem_message);
        }

        // A card is the bottom of its group when it is the last item or the next item is a title.
        // Example with [title, msg, msg, title, msg]: position 1 is followed by a message and gets
        // the middle background; positions 2 and 4 get the bottom background and padding.
        boolean isBottom = true;
        if (position + 1 != items.size()) {
            int nextItemViewType = getItemViewType(position + 1);
            isBottom = nextItemViewType == 0;
        }

        if (isBottom) {
            holder.card.setBackgroundResource(R.drawable.bg_card_bottom_2x_listitem_selector);
            convertView.setPadding(0, 0, 0, padding);
        } else {
            holder.card.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
            convertView.setPadding(0, 0, 0, 0);
        }

        holder.title.setText(message.messageTitle);
        holder.time.setText(DateUtils.formatTime(message.createdAt));
        holder.details.setText(message.messageDetails);

        // Status 0 means unread, so the unread marker is shown; any other status hides it.
        if (message.messageStatus == 0) {
            holder.readedTip.setVisibility(View.VISIBLE);
        } else {
            holder.readedTip.setVisibility(View.GONE);
        }


        // These are set on every bind so a recycled row's listener acts on the message and marker
        // it now shows, not on the ones it showed before.
        clickListener.setMessage(message);
        clickListener.setReadedTipView(holder.readedTip);

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView details;
        View card;
        View readedTip;
    }

    /**
     * Each message row owns one instance; its message and marker fields are replaced on each bind.
     */
    class MessageItemClickListener implements View.OnClickListener {
        View readedTipView;
        SystemMessage message;

        void setReadedTipView(View readedTipView) {
            this.readedTipView = readedTipView;
        }

        void setMessage(SystemMessage message) {
            this.message = message;
        }

        /**
         * Only local state changes: status 0 becomes 1 and the marker hides at once. Clicking a
         * message that is already read does nothing.
         */
        @Override
        public void onClick(View v) {
            if (message.messageStatus == 0) {
                message.messageStatus = 1;
                readedTipView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The title view is cached under the R.id.title_tv tag key. Reuse checks only for null, which
     * relies on the ListView passing back a view of the same type.
     */
    private View bindTitleView(int position, View convertView, ViewGroup parent, String title) {
        TextView titleView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_title, null);
            titleView = (TextView) ViewInjector2.findView(convertView, R.id.title_tv);
            convertView.setTag(R.id.title_tv, titleView);
        } else {
            titleView = (TextView) convertView.getTag(R.id.title_tv);
        }

        titleView.setText(title);
        return convertView;
    }


}
