/*
 * Builds an input row by inflating R.layout.item_input into this LinearLayout: an icon, an edit
 * field, a clear icon, a divider and an optional text button. init reads the icon, hint, button
 * text and card position from styled attributes. It hides the button when no text is given and
 * applies a card background when a position is set. Callers then work with the field through the
 * text-watcher, content and clear methods. One click listener serves both the clear icon and the
 * button, so the listener has to tell them apart by view.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.CardPaddingUtils;
import com.cydavo.app.utils.ViewInjector2;

/**
 * 带右侧文本控件的输入框
 */
public class InputItemView extends LinearLayout {

	private EditText contentEdit; // 输入内容框
	private Button actionButton; // 右侧文本按钮
	private ImageView clearIcon; // 右侧clear图标
	private Context context;

	public InputItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public InputItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InputItemView(Context context) {
		this(context, null);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {

		// 获取相关属性
		TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.InputItem);

		// -1 marks an attribute that was not set, and each use below is skipped on -1.
		int iconResId = ar.getResourceId(0, -1);
		int hintResId = ar.getResourceId(1, -1);
		int btnTextResId = ar.getResourceId(2, -1);
		int position = ar.getInt(3, -1);
		ar.recycle();

		// save context
		this.context = context;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this as root, so the layout's views are attached here and inputView is
		// this view.
		View inputView = inflater.inflate(R.layout.item_input, this);
		
		ImageView iconImageView = (ImageView) ViewInjector2.findView(inputView, R.id.input_icon_iv);
		contentEdit = (EditText) ViewInjector2.findView(inputView, R.id.input_content_et);
		clearIcon = (ImageView) ViewInjector2.findView(inputView, R.id.input_clear_iv);
		actionButton = (Button) ViewInjector2.findView(inputView, R.id.action_btn);
		View spliterV = ViewInjector2.findView(inputView, R.id.line_v);

		if (iconResId != -1) {
			iconImageView.setImageResource(iconResId);
		}
		if (hintResId != -1) {
			contentEdit.setHint(hintResId);
		}

		// 显示隐藏右侧的按钮和启动关闭右侧按钮
		if (btnTextResId != -1) {
			actionButton.setText(btnTextResId);
		} else {
			actionButton.setVisibility(View.GONE);
		}

		// A negative position, the default, leaves the background alone.
		if (position >= 0) {
			switch (position) {
			case 2: {
				// Position 2 hides the divider line_v.
				spliterV.setVisibility(View.GONE);
				break;
			}
			}
			// A top or bottom padding of 0 is replaced with 1dp for the card background.
			CardPaddingUtils.applyCardShapeBackground(inputView, position,
					getPaddingTop() == 0 ? AppUtils.dpToPx(context, 1) : getPaddingTop(),
					getPaddingBottom() == 0 ? AppUtils.dpToPx(context, 1) : getPaddingBottom(), false);
		}
	}

	public void addTextChangedListener(TextWatcher watcher) {
		contentEdit.addTextChangedListener(watcher);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Replaces the normal click handling: the listener goes to the clear icon and the button,
		// not to this layout.
		clearIcon.setOnClickListener(listener);

		// 只有button显示时点击才有用
		if (actionButton.getVisibility() == View.VISIBLE) {
			// A button hidden at call time never gets the listener, even if it is shown later.
			actionButton.setOnClickListener(listener);
		}
	}

	public void setButtonText(CharSequence text) {
		actionButton.setText(text);
	}
	
	/**
	 * 设置右侧按钮样式
	 * @param disable 是否禁用按钮
	 * @param backgroundRes 按钮背景资源
	 */
	public void setButtonStyle(boolean disable, int backgroundRes) {
		actionButton.setEnabled(!disable);
		actionButton.setBackgroundResource(backgroundRes);
		
		int padding = AppUtils.dpToPx(context, 5);
		// Padding is set after the background because a new background can replace the button's
		// padding.
		actionButton.setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * 设置右侧清除图标的可见性
	 */
	public void setClearIconVisibility(int visibility) {
		clearIcon.setVisibility(visibility);
	}

	/**
	 * 获取输入内容框的长度
	 */
	public int getContentLength() {
		String content = contentEdit.getText().toString();
		// Counts the trimmed text, so '  ab ' gives 2 and blank input gives 0.
		return content.trim().length();
	}
	
	/**
	 * 清除输入框编辑控件里的内容
	 */
	public void clearContent() {
		contentEdit.setText("");
	}
	
	/**
	 * 获取输入框的内容
	 */
	public String getContent() {
		return contentEdit.getText().toString().trim();
	}
}
