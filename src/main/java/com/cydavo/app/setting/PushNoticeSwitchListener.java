/*
 * Keeps the "turn on all" switch and the individual notice switches of the push settings screen in
 * step. Flipping the master switch forces every item from index 1 of noticeItemIds on or off.
 * Flipping any other switch recomputes the master's state. All switches are reached through the
 * activity's itemHolders map, keyed by view id.
 */
package com.cydavo.app.setting;

import android.view.View;

import com.cydavo.R;
import com.cydavo.app.views.SwitchButton;

class PushNoticeSwitchListener implements SwitchButton.OnSwitchChangeListener {

    final PushNoticeSettingActivity activity;

    PushNoticeSwitchListener(PushNoticeSettingActivity activity) {
        this.activity = activity;
    }

    private void updateTurnOnAllState() {
        boolean allCheckOn = true;
        // Index 0 is skipped, and an off blog_notice switch is ignored. For example, with items
        // [a, blog, b] where a and b are on and blog is off, allCheckOn stays true and the master
        // switches on.
        for (int i = 1; i < PushNoticeSettingActivity.noticeItemIds.length; i++) {
            if (!((PushNoticeSettingActivity.SwitchItemHolder) activity.itemHolders
                    .get(PushNoticeSettingActivity.noticeItemIds[i])).switchButton.isChecked()) {
                if (R.id.blog_notice != PushNoticeSettingActivity.noticeItemIds[i]) {
                    allCheckOn = false;
                    break;
                }
            }
        }
        if (allCheckOn) {
            ((PushNoticeSettingActivity.SwitchItemHolder) activity.itemHolders.get(R.id.turn_on_all)).switchButton
                    .switchOnInstant();
        } else {
            ((PushNoticeSettingActivity.SwitchItemHolder) activity.itemHolders.get(R.id.turn_on_all)).switchButton
                    .switchOffInstant();
        }
    }

    @Override
    public void onChanged(View v, boolean checkState) {
        if (v == ((PushNoticeSettingActivity.SwitchItemHolder) activity.itemHolders.get(R.id.turn_on_all)).switchButton) {
            if (checkState) {
                // Unlike the recomputation, this loop includes blog_notice, so turning the master
                // on or off sets that switch too.
                for (int i = 1; i < PushNoticeSettingActivity.noticeItemIds.length; i++) {
                    ((PushNoticeSettingActivity.SwitchItemHolder) activity.itemHolders
                            .get(PushNoticeSettingActivity.noticeItemIds[i])).switchButton
                            .switchOnInstant();
                }
            } else {
                for (int i = 1; i < PushNoticeSettingActivity.noticeItemIds.length; i++) {
                    ((PushNoticeSettingActivity.SwitchItemHolder) activity.itemHolders
                            .get(PushNoticeSettingActivity.noticeItemIds[i])).switchButton
                            .switchOffInstant();
                }
            }
        } else {
            updateTurnOnAllState();
        }
    }
}
