/*
 * Worker fragment activity base that binds a shared title bar. After each content change it looks
 * up the back icon and the title view and wires the back click to onBackBtnClick. The title and
 * back-icon helpers do nothing when the layout lacks those views.
 */
package com.cydavo.app.base;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.common.base.BaseWorkerFragmentActivity;

public abstract class ShBaseTitleFragmentActivity extends BaseWorkerFragmentActivity {

	private ImageView mIvBack;

	private TextView mTvTitle;
	
	private View.OnClickListener mClickListener = new BackButtonListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onContentChanged() {
		// Runs after every content change, so the views are looked up again if the content is
		// replaced.
		super.onContentChanged();
		
		mIvBack = (ImageView) findView(R.id.title_bar_left_iv);
		mTvTitle = (TextView) findView(R.id.title_bar_title_tv);
		if (mIvBack != null) {
			mIvBack.setOnClickListener(mClickListener);
		}
	}
	
	final void enableBackBtn() {
		if (mIvBack != null) {
			mIvBack.setVisibility(View.VISIBLE);
		}
	}

	protected void disableBackBtn() {
		if (mIvBack != null) {
			// INVISIBLE keeps the icon's space in the layout, so the title does not shift.
			mIvBack.setVisibility(View.INVISIBLE);
		}
	}

	protected void onBackBtnClick() {
		finish();
	}

	public void setActTitle(String title) {
		if (mTvTitle != null) {
			mTvTitle.setText(title);
		}
	}
	
	public void setActTitle(int strRes) {
		if (mTvTitle != null) {
			mTvTitle.setText(strRes);
		}
	}
	
	public void setActTitleAlpha(float alpha) {
		if (mTvTitle != null) {
			mTvTitle.setAlpha(alpha);
		}
	}

}
