/*
 * The constructor inflates the layout, finds its views and hides title and message until text
 * arrives; back and outside taps cancel the dialog. Title and message setters end in setTitleText
 * or setMessageText, which show the view only for non-null text. Every button setter ends in
 * bindButton, which sets text and listener, shows the button and then decides whether the divider
 * is shown. Negative and positive are the left and right buttons.
 */
package com.cydavo.app.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.common.dialog.BaseDialog;

/**
 * Dialog with a title, a message and one or two buttons. A button's listener is handed the click
 * and dismisses the dialog itself when it should close.
 */
public class ConfirmDialog extends BaseDialog {

	private TextView titleView;
	private TextView messageView;
	private View contentLayout;
	private TextView leftButton;
	private TextView rightButton;
	private View buttonDivider;

	public ConfirmDialog(Activity activity) {
		super(activity);
		setContentView(R.layout.dialog_confirm);
		titleView = (TextView) findViewById(R.id.confirm_dialog_title);
		messageView = (TextView) findViewById(R.id.confirm_dialog_message);
		contentLayout = findViewById(R.id.confirm_dialog_content);
		leftButton = (TextView) findViewById(R.id.confirm_dialog_left);
		rightButton = (TextView) findViewById(R.id.confirm_dialog_right);
		buttonDivider = findViewById(R.id.confirm_dialog_divider);
		// Hidden at first so a dialog given only buttons has no empty title or message rows.
		titleView.setVisibility(View.GONE);
		messageView.setVisibility(View.GONE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setTitle(int titleId) {
		setTitleText(getContext().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		setTitleText(title == null ? null : title.toString());
	}

	public void setTitleText(String title) {
		titleView.setText(title);
		// Only null hides the title; an empty string still leaves the view visible.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public void setMessage(int messageId) {
		setMessageText(getContext().getString(messageId));
	}

	public void setMessage(String message) {
		setMessageText(message);
	}

	public void setMessageText(String message) {
		messageView.setText(message);
		messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		contentLayout.setPadding(left, top, right, bottom);
	}

	public void setLeftButton(int textId, View.OnClickListener listener) {
		bindButton(leftButton, textId, listener);
	}

	public void setRightButton(int textId, View.OnClickListener listener) {
		bindButton(rightButton, textId, listener);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		setLeftButton(textId, listener);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		setRightButton(textId, listener);
	}

	/**
	 * Shows one button across the whole width; the left one and the divider are hidden.
	 */
	public void setSingleButton(int textId, View.OnClickListener listener) {
		// The left button is hidden before bindButton runs so its divider check sees one visible
		// button and keeps the divider gone.
		leftButton.setVisibility(View.GONE);
		buttonDivider.setVisibility(View.GONE);
		bindButton(rightButton, textId, listener);
	}

	private void bindButton(TextView button, int textId, View.OnClickListener listener) {
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(listener);
		// Divider shows only while both buttons are visible; after one setter alone, this depends
		// on how the layout shows the other button.
		buttonDivider.setVisibility(leftButton.getVisibility() == View.VISIBLE
				&& rightButton.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
	}
}
