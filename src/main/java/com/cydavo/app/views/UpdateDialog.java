/*
 * Update prompt dialog with one of two layouts, chosen by isDownload. The download layout has a
 * title, percentage text, progress bar and one button; the alert layout has a title, content and
 * later and now buttons. Views that the chosen layout lacks stay null, so every setter checks its
 * view first and does nothing for the other layout, for example setLaterClickListener in download
 * mode. The window width is set to 80% of the screen width.
 */
package com.cydavo.app.views;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.common.dialog.BaseDialog;
import com.cydavo.common.utils.ScreenUtils;

public class UpdateDialog extends BaseDialog {
	private TextView titleView, contentView;
	private TextView laterButton, confirmButton;
	private ProgressBar progressBar;
	
	public UpdateDialog(Activity activity, boolean isDownload) {
		super(activity);
		if (isDownload) {
			setContentView(R.layout.dialog_update_download);
			titleView = (TextView) findViewById(R.id.dialog_update_download_title);
			contentView = (TextView) findViewById(R.id.dialog_update_download_percent_text);
			progressBar = (ProgressBar) findViewById(R.id.pb_update_download);
			// In download mode the layout's cancel button is stored as confirmButton, so the
			// confirm setters act on it.
			confirmButton = (TextView) findViewById(R.id.dialog_update_cancel_btn);
		} else {
			setContentView(R.layout.dialog_material_design_alert);
			titleView = (TextView) findViewById(R.id.dlg_title_tv);
			contentView = (TextView) findViewById(R.id.dlg_content_tv);
			laterButton = (TextView) findViewById(R.id.dlg_md_cancel_tv);
			confirmButton = (TextView) findViewById(R.id.dlg_md_confirm_tv);
			laterButton.setText(R.string.update_later);
			confirmButton.setText(R.string.update_now);
		}
		
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.x = 0;
		wl.y = 0;
		
		int[] size = ScreenUtils.getScreenSize(activity);
		// Uses size[0] as the screen width: a 1080-pixel width gives 1080 × 0.8 = 864, truncated
		// to int.
		wl.width = (int) (size[0] * 0.8);
		getWindow().setAttributes(wl);
	}
	
	public void setTitleText(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setContentText(String content) {
		if (contentView != null) {
			contentView.setText(content);
		}
	}
	
	public void setLaterClickListener(View.OnClickListener onClickListener) {
		if (laterButton != null) {
			laterButton.setOnClickListener(onClickListener);
		}
	}
	
	public void setConfirmClickListener(View.OnClickListener onClickListener) {
		if (confirmButton != null) {
			confirmButton.setOnClickListener(onClickListener);
		}
	}
	
	/**
	 * Writes the number with a percent sign into the content view (the percentage text in download
	 * mode) and sets the progress bar when present, e.g. 42 gives "42%".
	 */
	public void setDownloadProgress(int progress) {
		if (contentView != null) {
			contentView.setText(progress + "%");
		}
		if (progressBar != null) {
			progressBar.setProgress(progress);
		}
	}
	
	public void setConfirmButton(String title, View.OnClickListener onClickListener) {
		if (confirmButton != null) {
			confirmButton.setText(title);
			confirmButton.setOnClickListener(onClickListener);
		}
	}

	public void setLaterButton(int resId, View.OnClickListener onClickListener) {
		if (laterButton != null) {
			laterButton.setText(resId);
			laterButton.setOnClickListener(onClickListener);
		}
	}
	
	public void setConfirmButtonRes(int resId, View.OnClickListener onClickListener) {
		if (confirmButton != null) {
			confirmButton.setText(resId);
			confirmButton.setOnClickListener(onClickListener);
		}
	}
}
