/*
 * Click handler that empties the text of the edit field held by a StockKeyboardView.
 */
package com.cydavo.app.views;

import android.view.View;

class ClearKeyClickListener implements View.OnClickListener {

    final StockKeyboardView keyboard;

    ClearKeyClickListener(StockKeyboardView keyboard) {
        this.keyboard = keyboard;
    }

    @Override
    public void onClick(View v) {
        keyboard.editText.getText().clear();
    }
}
