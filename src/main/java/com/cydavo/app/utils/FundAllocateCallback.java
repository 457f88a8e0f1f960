/*
 * Listens for the allocate action of AllocateDialog and starts FundAllocateActivity from the held
 * activity, passing an integer extra "type" set to 1.
 */
package com.cydavo.app.utils;

import android.app.Activity;
import android.content.Intent;

import com.cydavo.app.user.fund.AllocateDialog;
import com.cydavo.app.user.fund.FundAllocateActivity;

class FundAllocateCallback implements AllocateDialog.AllocateListener {

    private final Activity activity;

    FundAllocateCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllocate() {
        Intent intent = new Intent(activity, FundAllocateActivity.class);
        intent.putExtra("type", 1);
        activity.startActivity(intent);
    }
}
