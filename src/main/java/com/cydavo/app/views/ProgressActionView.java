/*
 * Shows a refresh icon that is replaced by an indeterminate progress spinner while refreshing, and
 * swallows clicks during that time. Both children fill the frame and are centred; the spinner is
 * added first, so the icon sits on top of it.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cydavo.R;

public class ProgressActionView extends FrameLayout{

	private ProgressBar progressBar;
    private ImageView imageView;
    private boolean refreshing;
    /**
     * Default icon; the first ProgressActionView attribute overrides it.
     */
    private int iconResId = R.drawable.iv_refresh_selector;
	public ProgressActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressActionView);
		iconResId = ta.getResourceId(0, iconResId);
		ta.recycle();
		initViews(context);
	}
	
	private void initViews(Context context) {
		imageView = new ImageView(context);
		imageView.setImageResource(iconResId);
		imageView.setScaleType(ImageView.ScaleType.FIT_END);
		progressBar = new ProgressBar(context);
		// Hidden until the first setRefreshing(true).
		progressBar.setVisibility(View.INVISIBLE);
		progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_medium));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		imageView.setLayoutParams(lp);
		progressBar.setLayoutParams(lp);
		this.addView(progressBar);
		this.addView(imageView);
	}
	
	/**
	 * Acts only when the state changes; the child that is not shown is set to GONE.
	 */
	public void setRefreshing(boolean refresh) {
		if (this.refreshing != refresh) {
			if (refresh) {
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}else {
				imageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
			this.refreshing = refresh;
		}
	}
	
	@Override
	public boolean performClick() {
		if (refreshing) {
			return true;
		}
		return super.performClick();
	}
}
