/*
 * Shows either a refresh icon or an indeterminate spinner in the same centered spot. A click while
 * idle switches to the spinner before the click listener runs. Further clicks are refused until
 * setRefreshing(false) brings the icon back.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;

import com.cydavo.R;

public class RefreshIconView extends FrameLayout {
    private ImageView iconView;// 刷新按钮
    private ProgressBar progressBar;// 刷新转菊花
    private boolean refreshing;

    public RefreshIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.iv_refresh_selector);
        iconView.setScaleType(ScaleType.FIT_END);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_medium));

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        iconView.setLayoutParams(params);
        progressBar.setLayoutParams(params);

        // The spinner is added first so the icon is stacked above it; both share one match-parent,
        // centered LayoutParams.
        addView(progressBar);
        addView(iconView);
    }

    /**
     * INVISIBLE rather than GONE keeps both children measured, so the view's size does not change
     * between states.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            iconView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
        this.refreshing = refreshing;
    }

    @Override
    public boolean performClick() {
        // Returning false here skips the click listener while the spinner is shown.
        if (refreshing) {
            return false;
        }
        setRefreshing(true);
        return super.performClick();
    }
}
