/*
 * A fixed-width dialog, 150 dp converted to pixels, that shows one text line. Callers set that
 * line from a String or a string resource id. Whether back and outside taps dismiss it is chosen
 * at construction.
 */
package com.cydavo.app.views;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.common.dialog.BaseDialog;

public class LoadingDialog extends BaseDialog {

    private TextView messageView;

    /**
     * This shorthand makes the dialog dismissible neither by the back key nor by an outside tap.
     */
    public LoadingDialog(Activity context) {
        this(context, false, false);
    }

    public LoadingDialog(Activity context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.RoundCornerDialog);
        setContentView(R.layout.dialog_loading);
        messageView = (TextView) findViewById(R.id.dialog_loading_text);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.x = 0;
        wl.y = 0;
        wl.width = AppUtils.dipToPx((Context) context, 150);
        getWindow().setAttributes(wl);
    }

    public void setMessage(String message) {
        // Both setMessage overloads do nothing if the layout lacks the text view.
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    public void setMessage(int messageId) {
        if (messageView != null) {
            messageView.setText(messageId);
        }
    }

}
