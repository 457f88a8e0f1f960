/*
 * Click handler that dismisses the dialog it was built with; showRuleDialog attaches it to the
 * rule dialog's close icon.
 */
package com.cydavo.app.game.index;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    final IndexGameActivity activity;
    private final Dialog dlg;

    CloseDialogListener(IndexGameActivity activity, Dialog dlg) {
        this.activity = activity;
        this.dlg = dlg;
    }

    @Override
    public void onClick(View view) {
        dlg.dismiss();
    }
}
