/*
 * Binds a list of Comment notifications to card-style rows, each showing the writer's avatar and
 * nickname, a formatted time, either the message text or a praise icon, and a shortened source
 * line. getView reuses a recycled row when its tag holds a ViewHolder and otherwise inflates and
 * caches one. It then fills every view again, so no value from an earlier row survives. The
 * cardStyle flag and the fixed widths set in the constructor are read on each bind.
 */
package com.cydavo.app.user;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.entry.Comment;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.DateUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.utils.TextFormatUtils;

import java.util.List;

public class MessageNotificationAdapter extends BaseAdapter {
    private Context context;
    /**
     * Each element must be a Comment, since getView casts it without a check; the list is held by
     * reference, not copied.
     */
    private List messages;
    private LayoutInflater inflater;
    private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions;
    private int avatarSize;

    /**
     * Read on every getView call, so a change shows only on rows bound after it is set.
     */
    private boolean cardStyle;

    public void setCardStyle(boolean flag) {
        this.cardStyle = flag;
    }
    private float sourceTextWidth;

    public MessageNotificationAdapter(Context context, List messages) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.messages = messages;
        Resources res = this.context.getResources();
        avatarSize = res.getDimensionPixelSize(R.dimen.avatar_img_round);
        avatarOptions = ImageLoaderUtils.buildRoundOptions(R.drawable.user_avatar_default, avatarSize);
        // Widest the source text may be, in pixels: three times the msg_source_length dimension. A
        // 40px dimension gives 120px.
        sourceTextWidth = res.getDimensionPixelSize(R.dimen.msg_source_length) * 3;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // A recycled view without a ViewHolder tag cannot be reused, so a fresh row is inflated
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            vh = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.listitem_message_notification_card,
                    null);
            vh.avatarView = (ImageView) ViewInjector2.findView(convertView, R.id.user_avatar_iv);
            vh.nameView = (TextView) ViewInjector2.findView(convertView, R.id.user_name_tv);
            vh.contentView = (TextView) ViewInjector2.findView(convertView, R.id.msg_content_tv);
            vh.timeView = (TextView) ViewInjector2.findView(convertView, R.id.msg_time_tv);
            vh.sourceView = (TextView) ViewInjector2.findView(convertView, R.id.msg_source_tv);
            vh.praiseView = (ImageView) ViewInjector2.findView(convertView, R.id.praise_iv);
            vh.cardView = ViewInjector2.findView(convertView, R.id.bg_card_rl);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Passes the row's position and the total count so the helper can pick the background by
        // the row's place in the list and by cardStyle.
        CardPaddingUtils.applyCardBackgroundFlag(vh.cardView, position, getCount(), cardStyle);

        Comment msg = (Comment) messages.get(position);
        loadAvatar(parent, vh, msg, position);
        vh.nameView.setText(msg.writer.nickname);
        vh.timeView.setText(DateUtils.formatTime(msg.time));
        // An empty content means the notification is a praise
        if (TextFormatUtils.isEmptyOrNull(msg.content)) {
            vh.praiseView.setVisibility(View.VISIBLE);
            vh.praiseView.setBackgroundResource(R.drawable.ic_praise_press);
            // Clears the text so a recycled row does not keep the previous message.
            vh.contentView.setText("");
        } else {
            // INVISIBLE keeps the icon's space in the layout and hides an icon left over from a
            // praise row.
            vh.praiseView.setVisibility(View.INVISIBLE);
            vh.contentView.setText(msg.content);
        }
        // Measures with the source view's own paint, so the cut point matches the font the text is
        // drawn in.
        String ellipsizedSource = UiHelper.ellipsize(vh.sourceView.getPaint(), msg.sourceText, sourceTextWidth);
        vh.sourceView.setText(ellipsizedSource);
        return convertView;
    }

    class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        TextView sourceView;
        ImageView praiseView;
        View cardView;
    }

    private void loadAvatar(ViewGroup parent, ViewHolder vh, Comment data, int position) {
        String avatarUrl = data.writer.picture;
        ImageLoaderUtils.displayImage(vh.avatarView, avatarUrl, avatarOptions);
    }
}
