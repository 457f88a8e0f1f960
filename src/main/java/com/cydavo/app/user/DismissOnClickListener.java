/*
 * Click handler that dismisses the UpdateDialog it was built with and does nothing else.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.app.views.UpdateDialog;

class DismissOnClickListener implements View.OnClickListener {
    final UserHelpActivity activity;
    private final UpdateDialog dialog;

    DismissOnClickListener(UserHelpActivity userhelpactivity, UpdateDialog updatedialog) {
        super();
        activity = userhelpactivity;
        dialog = updatedialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
