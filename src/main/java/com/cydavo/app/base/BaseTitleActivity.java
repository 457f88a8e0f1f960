/*
 * Finds the title bar's left icon and title text each time the content view changes, so the
 * lookups follow whatever layout was last set, and gives the icon a click listener. Both views are
 * optional and the helpers skip them when absent.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.common.base.BaseFragmentActivity;

/**
 * 带标题栏Activity
 */
public class BaseTitleActivity extends BaseFragmentActivity {

    private ImageView leftIcon;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        leftIcon = (ImageView) findView(R.id.title_bar_left_iv);
        titleText = (TextView) findView(R.id.title_bar_title_tv);

        if (leftIcon != null) {
            leftIcon.setOnClickListener(leftClickListener);
        }
    }

    protected void showLeftIcon() {
        if (leftIcon != null) {
            leftIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A field initialiser, so it already exists when onContentChanged first runs during
     * setContentView.
     */
    private View.OnClickListener leftClickListener = new TitleBarClickListener(this);

    protected void onBackClick() {
        finish();
    }

    protected void setTitleResId(int titleName) {
        if (titleText != null) {
            titleText.setText(titleName);
        }
    }

}
