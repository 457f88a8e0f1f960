/*
 * Click handler that closes the result dialog it was built with, whichever view was tapped.
 */
package com.cydavo.app.game.kline;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {

    final BaseKlineGamePlayActivity.ResultDialog dialog;

    DialogDismissListener(BaseKlineGamePlayActivity.ResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }

}
