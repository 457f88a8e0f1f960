/*
 * Inflates the pull-to-refresh header and gives it four looks, one for each state of its
 * PullToRefreshBase. The constructor styles the header from attributes the caller has already
 * read. setState in PullToRefreshBase then calls reset, pullToRefresh, releaseToRefresh or
 * refreshing, which only change the label, the arrow's rotation and which of arrow and spinner is
 * shown.
 */
package com.cydavo.android.pulltorefresh.lib;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavo.R;

/**
 * The header of a {@link PullToRefreshBase}: an arrow and a label that follow the pull, a spinner
 * while refreshing, and a second line for the last update time.
 */
public class LoadingLayout extends FrameLayout {

    private final ImageView headerImage;
    private final ProgressBar headerProgress;
    private final TextView headerText;
    private final TextView subHeaderText;

    /**
     * The TypedArray belongs to the caller and is read only here, so the caller may recycle it
     * only after this returns, as PullToRefreshBase does.
     */
    LoadingLayout(Context context, TypedArray attrs) {
        super(context);
        // Inflating with this as root adds the layout's views as children, which the findViewById
        // calls below need; a missing id leaves its field null, and the first use then throws.
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
        headerImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
        headerProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
        headerText = (TextView) findViewById(R.id.pull_to_refresh_text);
        subHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);

        // Each attribute is applied only when it is set and resolves to a non-null value;
        // otherwise the inflated layout's own look stays.
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
            if (background != null) {
                setBackgroundDrawable(background);
            }
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
            ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
            if (colors != null) {
                headerText.setTextColor(colors);
            }
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextColor)) {
            ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
            if (colors != null) {
                subHeaderText.setTextColor(colors);
            }
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
            Drawable drawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
            if (drawable != null) {
                headerImage.setImageDrawable(drawable);
            }
        }
        // Starts in the resting look: pull label, arrow upright and visible, spinner gone.
        reset();
    }

    /** Shows the given text under the label, or hides that line when it is empty. */
    public void setLastUpdatedLabel(CharSequence label) {
        subHeaderText.setText(label);
        // TextUtils.isEmpty is true for null as well as "", so either one removes the line and its
        // space.
        subHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    /**
     * Gives whichever label the last state method set.
     */
    final CharSequence getLabel() {
        return headerText.getText();
    }

    /**
     * The only method that shows the arrow again and hides the spinner after refreshing(), so
     * leaving REFRESHING must pass through here.
     */
    final void reset() {
        headerText.setText(R.string.pull_to_refresh_pull_label);
        headerImage.setVisibility(View.VISIBLE);
        headerImage.setRotation(0);
        headerProgress.setVisibility(View.GONE);
    }

    /**
     * Changes no visibility, so it relies on the header not being in the refreshing look.
     */
    final void pullToRefresh() {
        headerText.setText(R.string.pull_to_refresh_pull_label);
        headerImage.setRotation(0);
    }

    final void releaseToRefresh() {
        headerText.setText(R.string.pull_to_refresh_release_label);
        // The arrow turns round: letting go now refreshes.
        headerImage.setRotation(180);
    }

    final void refreshing() {
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        // INVISIBLE rather than GONE keeps the arrow's space in the layout while the spinner
        // shows.
        headerImage.setVisibility(View.INVISIBLE);
        headerProgress.setVisibility(View.VISIBLE);
    }
}
