/*
 * Click handler for the update dialog: it dismisses the dialog first, then starts the update
 * download through the UpdateManager singleton, passing the help activity.
 */
package com.cydavo.app.user;

import android.view.View;

import com.cydavo.app.update.UpdateManager;
import com.cydavo.app.views.UpdateDialog;

class ShareOnClickListener implements View.OnClickListener {
    final UserHelpActivity activity;
    private final UpdateDialog dialog;

    ShareOnClickListener(UserHelpActivity userhelpactivity, UpdateDialog updatedialog) {
        super();
        activity = userhelpactivity;
        dialog = updatedialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        UpdateManager.getInstance().startDownload(activity);
    }
}
