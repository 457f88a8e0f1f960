package com.cydavo.app.utils;

import android.app.Activity;
import android.view.View;

import com.cydavo.app.views.dialog.MaterialAlertDialog;

/**
 * The toast and dialog helpers under the name some screens use; all of them live in ToastUtils.
 */
public class DialogUtils extends ToastUtils {

    /** Receives the row index picked in an option list. */
    public interface OptionListener {
        void onSelect(int option);
    }

    /**
     * Only forwards to showConfirmDialog and returns the dialog it gives back.
     */
    public static MaterialAlertDialog showConfirm(Activity activity, String title,
            View.OnClickListener listener) {
        return showConfirmDialog(activity, title, listener);
    }
}
