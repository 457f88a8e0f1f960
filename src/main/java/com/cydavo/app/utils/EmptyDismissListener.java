/*
 * Supplies a dialog dismiss listener whose callback ignores the event.
 */
package com.cydavo.app.utils;

import android.content.DialogInterface;

class EmptyDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
