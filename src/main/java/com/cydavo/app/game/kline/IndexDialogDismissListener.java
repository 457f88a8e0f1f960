/*
 * Click handler that closes the index screen's rules dialog it was built with, for any tapped
 * view.
 */
package com.cydavo.app.game.kline;

import android.view.View;

class IndexDialogDismissListener implements View.OnClickListener {

    final KlineGameIndexActivity.RulesDialog dialog;

    IndexDialogDismissListener(KlineGameIndexActivity.RulesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
