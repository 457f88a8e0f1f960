/*
 * Shows a guide dialog to users who are not logged in, filling four text views with headline and
 * detail pairs from a string array and offering close, register and login actions. The constructor
 * sets the layout first, because fillGuideText looks up views in it, then applies the cancel and
 * animation settings and resizes the window. Clicking any of the three wired views dismisses the
 * dialog. Register and login then navigate using the stored activity.
 */
package com.cydavo.app.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.Navigator;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.ViewInjector2;
import com.cydavo.common.dialog.BaseDialog;

/**
 * 未登录引导对话框，展示功能介绍文案并提供注册和登录入口
 * 
 */
public class NotLoginGuideDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so onClick can navigate after the dialog has been dismissed.
     */
    private Activity activity;

    public NotLoginGuideDialog(Activity act) {
        super(act);
        this.activity = act;
        setContentView(R.layout.dialog_not_logined_guide);
        fillGuideText();
        applyWindowStyle();
        resizeToScreen();
    }

    private void applyWindowStyle() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setWindowAnimations(R.style.DialogAnimationStyle);
    }

    private void fillGuideText() {
        TextView tv1 = (TextView) ViewInjector2.findView(this, R.id.tv1);
        TextView tv2 = (TextView) ViewInjector2.findView(this, R.id.tv2);
        TextView tv3 = (TextView) ViewInjector2.findView(this, R.id.tv3);

        TextView tv4 = (TextView) ViewInjector2.findView(this, R.id.tv4);

        // Views are stored at indices 0 to 3 so the loop index selects both the view and its pair
        // of array entries.
        SparseArrayCompat array = new SparseArrayCompat(4);
        array.put(0, tv1);
        array.put(1, tv2);
        array.put(2, tv3);

        array.put(3, tv4);

        // The array holds pairs: entry 2i is view i's headline and entry 2i+1 is its detail, so
        // four views need at least eight entries. For example, i = 2 reads entries 4 and 5.
        String[] infos = UiHelper.getStringArray(R.array.not_logined_dlg_info);
        int length = array.size();
        for (int i = 0; i < length; i++) {
            TextView tv = (TextView) array.get(i);
            String headline = infos[i * 2];
            String detail = infos[i * 2 + 1];
            String totalStr = headline + "\n" + detail;

            SpannableStringBuilder builder = new SpannableStringBuilder(totalStr);
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(
                    UiHelper.getColor(R.color.font1_color));
            // The span starts just past the newline, so it covers only the detail. For example,
            // with headline "ab" it starts at index 3.
            builder.setSpan(foregroundSpan, headline.length() + 1, totalStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The size span covers the same detail range as the color span, so the headline keeps
            // the view's default size and color.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(
                    UiHelper.getDimensionPixelSize(R.dimen.font_36));
            builder.setSpan(sizeSpan, headline.length() + 1, totalStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(builder);
            // Adds 3 dp of extra line spacing and keeps the spacing multiplier at 1.
            tv.setLineSpacing(AppUtils.dpToPx(UiHelper.getAppContext(), 3), 1.0f);
        }

        findView(R.id.close_iv).setOnClickListener(this);
        findView(R.id.user_to_register).setOnClickListener(this);
        findView(R.id.user_to_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click dismisses the dialog first; the close icon has no case of its own, so it
        // only dismisses.
        dismiss();
        switch (v.getId()) {
            case R.id.user_to_register:
                Navigator.openRegister(activity);
                break;
            case R.id.user_to_login:
                Navigator.openLogin((Context) activity);
                break;
            default:
        }
    }
}
