/*
 * Handles clicks inside the betting record dialog: the reload view shows loading and requests the
 * current record page again through message 111, and the close icon hides the dialog if it is
 * showing.
 */
package com.cydavo.app.game.index;

import android.view.View;

import com.cydavo.R;

class RuleDialogClickListener implements View.OnClickListener{
    final IndexGameActivity activity;
    RuleDialogClickListener(IndexGameActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reload_view:
                activity.bettingRecordDialog.showLoading();
                activity.sendEmptyBackgroundMessage(111);
                break;
            case R.id.close_iv:
                if(activity.bettingRecordDialog.isShowing()){
                    activity.bettingRecordDialog.hide();
                }
                break;
        }
    }
}
