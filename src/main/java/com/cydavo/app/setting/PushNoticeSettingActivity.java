/*
 * Shows the user's push-notification preferences as a column of switches and writes the user's
 * choices back to the server. onCreate builds one holder per row and queues background message 1,
 * which fetches a PushSettings object into the shared settings field; UI message 2 then copies its
 * flags onto the switches. Tapping the right title text copies the switch states back into that
 * same object and queues message 178 to save it, and on UI message 179 a toast is shown and the
 * screen closes. Saving does nothing until a load has filled settings.
 */
package com.cydavo.app.setting;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.base.ShBaseTitleFragmentActivity;
import com.cydavo.app.entry.PushSettings;
import com.cydavo.app.request.MessageResponse;
import com.cydavo.app.utils.ToastUtils;
import com.cydavo.app.views.SwitchButton;
import com.cydavo.common.base.RequestException;

public class PushNoticeSettingActivity extends ShBaseTitleFragmentActivity implements View.OnClickListener {
    
    /**
     * View ids of the included rows; each row layout must contain a title_tv text view and a
     * status_sb switch, which initItemViews looks up inside it. The first id is the all-on row.
     */
    static final int[] noticeItemIds = {
        R.id.turn_on_all, R.id.followed_notice, R.id.start_trade_notice, R.id.delegate_success_notice,
        R.id.blog_notice, R.id.focus_trade_notice
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notice_setting);
        setActTitle(R.string.push_notice);
        initItemViews();
        // 1: load the current push settings in the background
        sendEmptyBackgroundMessage(1);
    }

    /**
     * Fills itemHolders keyed by row view id, so later code reaches a row's switch with
     * itemHolders.get(id); every row shares the one switchListener. The title bar's right text
     * becomes the save trigger that onClick handles.
     */
    private void initItemViews() {
        rightTitleView = (TextView) findViewById(R.id.title_bar_right_tv);
        rightTitleView.setText(R.string.complete);
        rightTitleView.setOnClickListener(this);
        for (int id : noticeItemIds) {
            View item = findViewById(id);
            TextView titleView = (TextView) item.findViewById(R.id.title_tv);
            SwitchButton switchButton = (SwitchButton) item.findViewById(R.id.status_sb);
            switchButton.setOnSwitchListener(switchListener);
            itemHolders.put(id, new SwitchItemHolder(titleView, switchButton));
        }
        ((SwitchItemHolder) itemHolders.get(R.id.turn_on_all)).titleView
                .setText(R.string.turn_on_all);
        ((SwitchItemHolder) itemHolders.get(R.id.followed_notice)).titleView
                .setText(R.string.followed_notice);
        ((SwitchItemHolder) itemHolders.get(R.id.start_trade_notice)).titleView
                .setText(R.string.start_trade_notice);
        ((SwitchItemHolder) itemHolders.get(R.id.delegate_success_notice)).titleView
                .setText(R.string.delegate_success_notice);
        ((SwitchItemHolder) itemHolders.get(R.id.blog_notice)).titleView
                .setText(R.string.blog_push_notice);
        ((SwitchItemHolder) itemHolders.get(R.id.focus_trade_notice)).titleView
                .setText(R.string.focus_trade_notice);
    }

    @Override
    protected void handleBackgroundMessage(Message msg) {
        SettingApi api = new SettingApi();
        // 1: load settings (2 = loaded, 136 = error); 178: save settings (179 = saved, 180 = failed)
        switch (msg.what) {
            case 1:
                try {
                    // settings is replaced only on success; on a RequestException the field keeps
                    // its old value, which is null on a first load, so saveSettings will then send
                    // nothing.
                    settings = api.getPushSettings();
                    sendEmptyUiMessage(2);
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(136);
                }
                break;
            case 178:
                try {
                    // A response that is not successful and a thrown RequestException both end in
                    // code 180.
                    MessageResponse result = api.savePushSettings(settings);
                    if (result.isSuccess()) {
                        sendEmptyUiMessage(179);
                    } else {
                        sendEmptyUiMessage(180);
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    sendEmptyUiMessage(180);
                }
                break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 2:
                refreshSwitches();
                break;
            case 179:
                ToastUtils.showMessage(this, R.string.save_success);
                finish();
                break;
        }
    }

    /**
     * Sets four switches from settings and turns the all-on switch on only when each of those four
     * flags is 1. The setSwitchState call sits left of && so it runs for every row even after an
     * earlier flag was 0. Example: flags 1, 0, 1, 1 take the result through true, false, false,
     * false, so switchOnInstant is not called on the all-on row.
     */
    private void refreshSwitches() {
        if (settings != null) {
            boolean enabledCount = true;
            enabledCount = setSwitchState(R.id.followed_notice, settings.followPush) && enabledCount;
            enabledCount = setSwitchState(R.id.start_trade_notice, settings.marketOpen)
                    && enabledCount;
            enabledCount = setSwitchState(R.id.delegate_success_notice, settings.orderDone)
                    && enabledCount;
            enabledCount = setSwitchState(R.id.focus_trade_notice, settings.focusTrade)
                    && enabledCount;
            if (enabledCount) {
                ((SwitchItemHolder) itemHolders.get(R.id.turn_on_all)).switchButton
                        .switchOnInstant();
            }
        }
    }

    /**
     * Returns true only for a value of exactly 1; 0 or any other number switches the row off and
     * returns false.
     */
    private boolean setSwitchState(int viewId, int value) {
        boolean result = false;
        SwitchButton button = ((SwitchItemHolder) itemHolders.get(viewId)).switchButton;
        if (value == 1) {
            button.switchOnInstant();
            result = true;
        } else {
            button.switchOffInstant();
        }
        return result;
    }

    /**
     * settingsToSave refers to the same object as settings, so each checked switch writes 1 and
     * each unchecked one 0 straight into the field that background message 178 sends. The all-on
     * row has no field and is not saved. When settings is null, because the load failed or has not
     * finished, nothing is sent.
     */
    private void saveSettings() {
        if (settings != null) {
            PushSettings settingsToSave = settings;
            if (((SwitchItemHolder) itemHolders.get(R.id.followed_notice)).switchButton.isChecked()) {
                settingsToSave.followPush = 1;
            } else {
                settingsToSave.followPush = 0;
            }
            if (((SwitchItemHolder) itemHolders.get(R.id.start_trade_notice)).switchButton
                    .isChecked()) {
                settingsToSave.marketOpen = 1;
            } else {
                settingsToSave.marketOpen = 0;
            }
            if (((SwitchItemHolder) itemHolders.get(R.id.delegate_success_notice)).switchButton
                    .isChecked()) {
                settingsToSave.orderDone = 1;
            } else {
                settingsToSave.orderDone = 0;
            }
            if (((SwitchItemHolder) itemHolders.get(R.id.blog_notice)).switchButton.isChecked()) {
                settingsToSave.blogPush = 1;
            } else {
                settingsToSave.blogPush = 0;
            }
            if (((SwitchItemHolder) itemHolders.get(R.id.focus_trade_notice)).switchButton
                    .isChecked()) {
                settingsToSave.focusTrade = 1;
            } else {
                settingsToSave.focusTrade = 0;
            }
            sendEmptyBackgroundMessage(178);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's right text is handled here; clicks from any other view are ignored.
        int id = v.getId();
        switch (id) {
            case R.id.title_bar_right_tv:
                saveSettings();
                break;
        }

    }

    /**
     * Pairs a row's title and switch so one row id from noticeItemIds reaches both views.
     */
    class SwitchItemHolder {
        TextView titleView;
        SwitchButton switchButton;

        SwitchItemHolder(TextView titleView, SwitchButton switchButton) {
            this.titleView = titleView;
            this.switchButton = switchButton;
        }
    }

    /**
     * Raw SparseArray keyed by row view id, so each get needs a cast to SwitchItemHolder.
     */
    final SparseArray itemHolders = new SparseArray();
    private TextView rightTitleView;
    private PushSettings settings;
    /**
     * Created during construction with a reference to this activity, before onCreate runs.
     */
    private SwitchButton.OnSwitchChangeListener switchListener = new PushNoticeSwitchListener(this);
}
