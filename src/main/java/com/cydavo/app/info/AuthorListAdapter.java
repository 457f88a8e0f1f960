/*
 * Lists authors with avatar, name, signature and a subscribe button, and runs subscription
 * requests through the hosting BaseActivity's background and UI message queues. A button tap marks
 * the author pending (isFocus 2) and posts a background message whose code is the row position
 * plus a fixed base. The background handler calls the subscription URL and posts a success or
 * failure UI message coded the same way. The UI handler sets isFocus to 1 or 0 and touches the
 * button only if it still shows that author. Rebinding a recycled row first clears the pending
 * messages for its old position.
 */
package com.cydavo.app.info;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.BaseActivity;
import com.cydavo.app.entry.news.AuthorInfo;
import com.cydavo.app.request.ArticleStatus;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.utils.ViewInjector;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.app.views.BaseListAdapter;
import com.cydavo.common.base.RequestException;

import java.util.LinkedHashMap;
import java.util.List;

class AuthorListAdapter extends BaseListAdapter implements
        BaseActivity.BackgroundMessageListener, BaseActivity.UiMessageListener {

    /**
     * Notified after a subscribe request has been queued.
     */
    interface AuthorSubscribeCallback {
        void onSubscribeClick(View view, int position);
    }

    /**
     * Context cast in the constructor, so the adapter requires a BaseActivity. It owns both
     * message queues and receives the result and toasts.
     */
    private BaseActivity activity;
    private AuthorSubscribeCallback subscribeListener;
    private com.nostra13.universalimageloader.core.DisplayImageOptions avatarLoader;

    private class AuthorViewHolder implements ViewInjector {
        @ViewInjector.InjectView(R.id.author_avator_iv)
        ImageView avatarView;

        @ViewInjector.InjectView(R.id.author_name_tv)
        TextView nameView;

        @ViewInjector.InjectView(R.id.author_sign_tv)
        TextView signView;

        @ViewInjector.InjectView(R.id.book_btn)
        Button bookButton;

        SubscribeClickListener subscribeClick;
        AuthorClickListener clickListener;
    }

    /**
     * Serves as the button listener and, as a fresh copy, as the payload of subscribe messages.
     * The copy keeps the author, position and button the request was made for, even after the row
     * is rebound.
     */
    private class SubscribeClickListener implements View.OnClickListener {
        AuthorInfo author;
        int position;
        Button button;

        // Message codes are offset by the item position.
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.book_btn) {
                // Only isFocus 0 starts a request; subscribed (1) and pending (2) authors ignore
                // the tap, so repeated taps cannot queue duplicates.
                if(author.isFocus != 0)
                    return;
                author.isFocus = 2;
                button.setText("订阅中");
                Message msg = new Message();
                // For position 4 the code is 15728644 with arg1 4. Handlers subtract arg1 to get
                // the base back and tell message kinds apart.
                msg.what = position + 15728640;
                msg.arg1 = position;
                // A snapshot, so a later bind that reassigns this listener's fields cannot change
                // the request in flight.
                SubscribeClickListener request = new SubscribeClickListener();
                request.author = author;
                request.position = position;
                request.button = button;
                msg.obj = request;
                activity.sendBackgroundMessage(msg);
                if(subscribeListener != null) {
                    subscribeListener.onSubscribeClick(view, position);
                }
            }
        }

        private void refreshState() {
            // Turns a pending author back to 0 but keeps 1. It then drops queued background,
            // success and failure messages for this position, so an old request cannot land on the
            // reused row.
            author.isFocus = author.isFocus == 2 ? 0 : author.isFocus;
            activity.removeBackgroundMessages(position + 15728640);
            activity.removeUiMessages(position + 267386880);
            activity.removeUiMessages(position - 1048576);
        }
    }

    public AuthorListAdapter(Context context) {
        // Starts with a null item list.
        super(context, (List) null, R.layout.listitem_news_author);
        avatarLoader = ImageLoaderUtils.buildDefaultOptions(context);
        activity = (BaseActivity) context;
    }

    public void setSubscribeListener(AuthorSubscribeCallback listener) {
        subscribeListener = listener;
    }

    @Override
    public void bindView(View view, Object object, int position) {
        AuthorInfo item = (AuthorInfo) object;
        AuthorViewHolder viewHolder = (AuthorViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new AuthorViewHolder();
            ViewInjector2.injectViews(viewHolder, view);
            viewHolder.subscribeClick = new SubscribeClickListener();
            viewHolder.clickListener = new AuthorClickListener(activity);
            viewHolder.bookButton.setOnClickListener(viewHolder.subscribeClick);
            view.setOnClickListener(viewHolder.clickListener);
            view.setTag(viewHolder);
        }
        // refreshState must run before author and position are updated, so it clears the messages
        // for the row's previous position.
        if (viewHolder.subscribeClick.author != null) {
            viewHolder.subscribeClick.refreshState();
        }
        viewHolder.subscribeClick.author = item;
        viewHolder.subscribeClick.position = position;
        viewHolder.subscribeClick.button = viewHolder.bookButton;
        // The button's tag records which author it currently shows; onUiMessage compares against
        // it by identity before changing the button.
        viewHolder.bookButton.setTag(item);

        viewHolder.clickListener.author = item;
        viewHolder.clickListener.position = position;

        ImageLoaderUtils.displayImage(viewHolder.avatarView, item.avatar,
                avatarLoader);
        viewHolder.nameView.setText(item.name);
        viewHolder.signView.setText(item.sign);
        // Only a subscribed author disables the button. A pending author (2) shows the enabled
        // plain label, but onClick ignores its taps.
        if (item.isFocus == 1) {
            viewHolder.bookButton.setEnabled(false);
            viewHolder.bookButton.setText("已订阅");
        } else {
            viewHolder.bookButton.setEnabled(true);
            viewHolder.bookButton.setText("订阅");
        }

        // The last row gets the bottom-card background and every other row the middle one.
        if (position == getCount() - 1) {
            view.setBackgroundResource(R.drawable.bg_card_bottom_listitem_selector);
        } else {
            view.setBackgroundResource(R.drawable.bg_card_middle_listitem_selector);
        }
    }

    @Override
    public void onBackgroundMessage(Message msg) {
        // Only subscribe requests match; with arg1 holding the position, what minus arg1 equals
        // the base for them alone.
        if (msg.what - msg.arg1 == 15728640) {

            SubscribeClickListener subscribeClickListener = (SubscribeClickListener) msg.obj;
            String url = ApiUrls.subscriptionFocusUrl(subscribeClickListener.author.authorId);
            LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("is_focus", 1);

            Message message = new Message();
            // The reply reuses arg1 and the request snapshot, so the UI handler can decode the
            // code and reach the right button.
            message.arg1 = msg.arg1;
            message.obj = msg.obj;
            try {
                ArticleStatus articleStatus = ResultParser.getForObject(url,
                        params, ArticleStatus.class, true);
                // A null result, a status that is not ok, or a RequestException all produce the
                // failure code.
                if (articleStatus != null && articleStatus.isOk()) {
                    message.what = subscribeClickListener.position + 267386880;
                } else {
                    message.what = subscribeClickListener.position - 1048576;
                }
            } catch (RequestException e) {
                e.printStackTrace();
                message.what = subscribeClickListener.position - 1048576;
            }
            // Zero delay: the reply is handled as soon as the UI queue reaches it.
            activity.sendUiMessageDelayed(message, 0);
        }
    }

    @Override
    public void onUiMessage(Message msg) {
        int what = msg.what - msg.arg1;
        if (what == 267386880) {
            SubscribeClickListener subscribeClickListener = (SubscribeClickListener) msg.obj;
            // Identity check against the button's tag, so a button rebound to another author keeps
            // its own label.
            if (subscribeClickListener.button.getTag() == subscribeClickListener.author) {
                subscribeClickListener.button.setEnabled(false);
                subscribeClickListener.button.setText("已订阅");
            }
            subscribeClickListener.author.isFocus = 1;
            // Sets RESULT_OK so the caller of this activity learns that a subscription changed.
            activity.setResult(Activity.RESULT_OK);
        } else if (what == -1048576) {
            SubscribeClickListener subscribeClickListener = (SubscribeClickListener) msg.obj;
            if (subscribeClickListener.button.getTag() == subscribeClickListener.author) {
                subscribeClickListener.button.setText("订阅");
            }
            // Resetting to 0 lets the user tap again to retry.
            subscribeClickListener.author.isFocus = 0;
            ToastUtils.showToast(activity, "订阅失败");
        }
    }

}
