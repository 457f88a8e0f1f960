/*
 * Polls a server endpoint for a waiting match and, when one exists, shows an inflated tip with a
 * ten-second countdown and cancel and confirm buttons. Requests run from the activity's background
 * message handler, and their results are posted to the UI handler. The two callbacks form a loop:
 * query, result, then either show the tip or query again after 3000 ms. Once the tip is shown,
 * this class schedules no further query. A timeout or the cancel button reports onCancelled to the
 * listener, and the confirm button reports onConfirmed.
 */
package com.cydavo.app.game.kline;

import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.request.ResultParser;
import com.cydavo.app.api.model.WaitingResponse;
import com.cydavo.app.base.BaseActivity;
import com.cydavo.app.stats.Analytics;
import com.cydavo.app.utils.ApiUrls;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.base.RequestException;
import com.cydavo.common.utils.Logger;

class MatchTipController implements BaseActivity.BackgroundMessageListener, BaseActivity.UiMessageListener {
    /**
     * Message codes shared by the background and UI handlers. The click listeners also remove the
     * last two directly.
     */
    static final int MESSAGE_QUERY_WAITING = 117;
    static final int MESSAGE_WAITING_RESULT = 118;
    static final int MESSAGE_MATCHING_CANCELLED = 119;
    static final int MESSAGE_COUNTDOWN = 41020120;

    /**
     * Package-visible so the click listeners can reach the activity, the tip view and the
     * listener.
     */
    BaseActivity activity;
    /**
     * Null until the first positive result inflates the stub; later showings reuse the same view.
     */
    View tipView;
    MatchTipListener listener;
    private ViewStub tipStub;
    private TextView countDownText;
    /**
     * Starts at 10 and is reset to 10 each time a tip is shown.
     */
    private int countDown = 10;
    private Button cancelButton;
    private Button confirmButton;

    public MatchTipController(BaseActivity activity) {
        this.activity = activity;
        tipStub = (ViewStub) ViewInjector2.findView(activity, R.id.game_join_tip_vs);
        // Registers this object as the activity's message callbacks, so messages sent below come
        // back to onBackgroundMessage and onUiMessage.
        activity.setUiMessageListener(this);
        activity.setBackgroundMessageListener(this);
    }

    public void startQuery() {
        // The first query goes out with no delay; retries are spaced 3000 ms apart.
        scheduleQuery(0);
    }

    public void hideTip() {
        // Removing pending timeout and tick messages keeps a hidden tip from counting down or
        // cancelling later.
        activity.removeUiMessages(MESSAGE_MATCHING_CANCELLED);
        activity.removeUiMessages(MESSAGE_COUNTDOWN);
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    public void setListener(MatchTipListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_QUERY_WAITING:
                try {
                    Logger.log("KlineGameSinglerActivity", "query game joining...");
                    // Runs from the background handler. A successful response object is handed to
                    // the UI handler as the message payload.
                    WaitingResponse response = ResultParser.postForResult(ApiUrls.gameQueryWaitingUrl(), WaitingResponse.class);
                    if (response.isSuccess()) {
                        activity.sendUiMessage(MESSAGE_WAITING_RESULT, response);
                    } else {
                        // Both an unsuccessful response and a RequestException retry after 3000
                        // ms, so polling continues until a success arrives.
                        scheduleQuery(3000);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    scheduleQuery(3000);
                }
                break;
        }
    }

    @Override
    public void onUiMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_WAITING_RESULT:
                // Only a waiting value of 1 shows the tip. Any other value hides a visible tip and
                // polls again in 3000 ms.
                if (((WaitingResponse) msg.obj).getWaiting() == 1) {
                    if (tipView == null) {
                        // A ViewStub can be inflated just once, hence the null check. The button
                        // handlers are attached at the same time.
                        tipView = tipStub.inflate();
                        cancelButton = (Button) ViewInjector2.findView(tipView, R.id.cancel_btn);
                        confirmButton = (Button) ViewInjector2.findView(tipView, R.id.confirm_btn);
                        countDownText = (TextView) ViewInjector2.findView(tipView, R.id.pk_count_down_tv);
                        cancelButton.setOnClickListener(new CancelClickListener(this));
                        confirmButton.setOnClickListener(new ConfirmClickListener(this));
                    }
                    tipView.setVisibility(View.VISIBLE);
                    countDown = 10;
                    // The first tick is sent without delay, so the text shows 10 at once.
                    activity.sendEmptyUiMessage(MESSAGE_COUNTDOWN);
                    Analytics.onEventWithLabel(activity, "candlestick_game", "匹配引导出现");
                } else {
                    if (tipView != null) {
                        tipView.setVisibility(View.GONE);
                    }
                    scheduleQuery(3000);
                }
                break;
            case MESSAGE_COUNTDOWN:
                // Each tick shows the current value and then decrements it. Starting from 10, the
                // text reads 10 down to 0 over 11 ticks, and the cancel message goes out about 10
                // s after the tip appears.
                countDownText.setText(String.format("%s s", countDown));
                if (countDown == 0) {
                    activity.sendEmptyUiMessage(MESSAGE_MATCHING_CANCELLED);
                } else {
                    countDown--;
                    activity.sendEmptyUiMessageDelayed(MESSAGE_COUNTDOWN, 1000);
                }
                break;
            case MESSAGE_MATCHING_CANCELLED:
                activity.removeUiMessages(MESSAGE_COUNTDOWN);
                // tipView is non-null here because this message is sent just from a countdown
                // tick, which runs after inflation.
                tipView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onCancelled();
                }
                break;
        }
    }

    private void scheduleQuery(int timeout) {
        // timeout is the delay in milliseconds; 0 posts the query for the next turn of the
        // background handler.
        activity.sendEmptyBackgroundMessageDelayed(MESSAGE_QUERY_WAITING, timeout);
    }

    /**
     * Callbacks for the screen hosting the tip. onCancelled fires on timeout or the cancel button,
     * and onConfirmed on the confirm button.
     */
    interface MatchTipListener {
        void onConfirmed();

        void onCancelled();
    }
}
