package com.cydavo.app.hearsay;

import android.os.Message;
import android.widget.ImageView;

/**
 * A praise tap in the feed: the icon is kept for the praise animation and the like is sent on
 * the background handler (1114133 with the row's position).
 */
class ItemActionListener implements HearsayAdapter.OnItemActionListener {

    final HearsayListActivity activity;

    ItemActionListener(HearsayListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPraiseClick(int position, ImageView praiseIcon) {
        // Only the last tapped icon is kept. A tap on another row before the first like finishes
        // replaces it.
        activity.praiseIcon = praiseIcon;
        // Message.obtain reuses a pooled message instead of allocating a new one.
        Message message = Message.obtain();
        message.what = 1114133;
        message.obj = position;
        activity.sendBackgroundMessage(message);
    }
}
