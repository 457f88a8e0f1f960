/*
 * Turns a tap on a review row into a background request with message code 216, unless the row's
 * agreeKey is already in the activity's agreedReviews set, in which case only an already-agreed
 * toast appears.
 */
package com.cydavo.app.blog;

import android.os.Message;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;

class AgreeClickListener implements View.OnClickListener {

    final ArticleActivity.ReviewAdapter adapter;
    private final int position;
    private final View itemView;
    private final String agreeKey;

    AgreeClickListener(ArticleActivity.ReviewAdapter adapter, String agreeKey, View itemView, int position) {
        this.adapter = adapter;
        this.agreeKey = agreeKey;
        this.itemView = itemView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.activity.agreedReviews.contains(agreeKey)) {
            ToastUtils.showToast(adapter.activity, R.string.already_agreed);
            return;
        }

        Message msg = new Message();
        msg.what = 216;
        // The row view's tag is the message payload, and arg1 carries the adapter position
        // captured when this listener was built.
        msg.obj = itemView.getTag();
        msg.arg1 = position;
        adapter.activity.sendBackgroundMessage(msg);
    }

}
