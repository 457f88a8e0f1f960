/*
 * Turns a row tap in a ListDialog into an OptionListener.onSelect call with the row position, then
 * dismisses the dialog.
 */
package com.cydavo.app.utils;

import android.view.View;
import android.widget.AdapterView;

import com.cydavo.app.views.ListDialog;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    private final DialogUtils.OptionListener optionListener;
    private final ListDialog dialog;

    DialogItemClickListener(DialogUtils.OptionListener optionListener, ListDialog dialog) {
        this.optionListener = optionListener;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // The position is passed unchanged, so the first row is option 0. A null optionListener
        // throws NullPointerException here, before the dialog is dismissed.
        optionListener.onSelect(position);
        dialog.dismiss();
    }
}
