/*
 * Routes clicks from a MaterialAlertDialog's confirm and cancel buttons by view id. Either click
 * dismisses the dialog, then passes the same view to the matching listener if one was given.
 * Clicks from views with any other id are ignored.
 */
package com.cydavo.app.utils;

import android.view.View;

import com.cydavo.R;
import com.cydavo.app.views.dialog.MaterialAlertDialog;

class DialogButtonClickListener implements View.OnClickListener {
    private final MaterialAlertDialog dialog;
    private final View.OnClickListener cancelListener;
    private final View.OnClickListener confirmListener;

    DialogButtonClickListener(MaterialAlertDialog dialog, View.OnClickListener cancelListener,
            View.OnClickListener confirmListener) {
        this.dialog = dialog;
        this.cancelListener = cancelListener;
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_md_confirm_tv:
                // The dialog is dismissed before the callback runs, so the callback always sees it
                // closed. Either listener may be null.
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                break;
            case R.id.dlg_md_cancel_tv:
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
        }
    }
}
