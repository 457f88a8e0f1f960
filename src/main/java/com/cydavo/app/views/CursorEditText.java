/*
 * Compound field that lays a right-aligned, borderless EditText over the whole layout and places a
 * suffix TextView at its right edge. The constructor builds both children, reads text, size and
 * colours from the CusorEditText styleable, and registers a CursorTextWatcher built with this
 * view. The public setters and getText forward to the inner views, while setTextWatcher only
 * stores a watcher in a field that other classes in the package can read.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavo.R;

public class CursorEditText extends RelativeLayout {

	TextView suffixView;
	private EditText editText;
	TextWatcher textWatcher;
	/**
	 * Registered on the inner EditText in the constructor; a caller's watcher goes only into
	 * textWatcher.
	 */
	private TextWatcher internalWatcher = new CursorTextWatcher(this);

	public CursorEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		int padding = context.getResources().getDimensionPixelSize(
				R.dimen.app_margin);

		editText = new EditText(context);
		LayoutParams editTextParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		editTextParams.addRule(CENTER_VERTICAL, TRUE);
		editText.setLayoutParams(editTextParams);
		editText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		editText.addTextChangedListener(internalWatcher);
		editText.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));
		// Right padding equals the suffix's right margin, so both end the same distance from the
		// edge.
		editText.setPadding(0, 0, padding, 0);

		suffixView = new TextView(context);
		LayoutParams suffixParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		suffixParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		suffixParams.addRule(CENTER_VERTICAL, TRUE);
		suffixParams.rightMargin = padding;
		suffixView.setLayoutParams(suffixParams);

		// 属性下标：0 文字，1 字号，2 文字颜色，3 后缀文字，4 后缀颜色
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.CusorEditText);
		String text = ta.getString(0);
		int textColor = ta.getColor(2,
				Color.LTGRAY);
		// With no size attribute the default is 14 pixels, applied in pixels to both views so they
		// match.
		float textSize = ta.getDimensionPixelSize(
				1, 14);
		String suffixText = ta.getString(3);
		int suffixColor = ta.getColor(4,
				Color.LTGRAY);
		ta.recycle();
		setText(text);
		setTextColor(textColor);
		suffixView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		// The suffix is set only when no initial text is given; otherwise it stays blank.
		if (text == null || text.isEmpty()) {
			setSuffixText(suffixText);
		}
		setSuffixColor(suffixColor);
		// The suffix is added last, so it is drawn above the edit text that fills the layout.
		addView(editText);
		addView(suffixView);
	}

	public void setText(CharSequence text) {
		editText.setText(text);
	}

	public void setTextColor(int color) {
		editText.setTextColor(color);
	}

	public void setSuffixText(CharSequence text) {
		suffixView.setText(text);
	}

	public void setSuffixColor(int color) {
		suffixView.setTextColor(color);
	}

	public void setInputType(int type) {
		editText.setInputType(type);
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setTextWatcher(TextWatcher watcher) {
		this.textWatcher = watcher;
	}
}
