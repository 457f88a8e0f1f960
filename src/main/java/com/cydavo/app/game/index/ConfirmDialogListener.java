/*
 * Click handler that dismisses the dialog it was given; showDrewDialog attaches it to the confirm
 * button of the drew result dialog.
 */
package com.cydavo.app.game.index;

import android.app.Dialog;
import android.view.View;

class ConfirmDialogListener implements View.OnClickListener {
    final IndexGameActivity activity;
    private final Dialog dlg;

    ConfirmDialogListener(IndexGameActivity activity, Dialog dlg) {
        this.activity = activity;
        this.dlg = dlg;
    }

    @Override
    public void onClick(View view) {
        dlg.dismiss();
    }
}
