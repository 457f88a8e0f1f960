/*
 * Dialog base that records its Activity as owner, can size itself to a share of the screen, and
 * finds child views through ViewInjector2.
 */
package com.cydavo.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;

import com.cydavo.R;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.utils.ScreenUtils;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Activity context) {
        this(context, R.style.BaseDialog);
    }

    public BaseDialog(Context context, int styleId) {
        super(context, styleId);
        if (context instanceof Activity) {
            this.setOwnerActivity((Activity) context);
        }
    }

    /**
     * Needs an owner activity, which the constructor sets only when it is given an Activity. Width
     * is the first entry of getScreenSize times 0.5 in landscape or 0.8 otherwise, so 1080 in
     * portrait gives 864. Position resets to 0,0.
     */
    public void resizeToScreen() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        Activity activity = getOwnerActivity();
        int[] outWh = ScreenUtils.getScreenSize(activity);
        int orientaion = activity.getResources().getConfiguration().orientation;
        if (orientaion == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = (int) (outWh[0] * 0.5);
        } else {
            params.width = (int) (outWh[0] * 0.8);
        }
        getWindow().setAttributes(params);
    }

    public View findView(int id) {
        return ViewInjector2.findView(this, id);
    }
}
