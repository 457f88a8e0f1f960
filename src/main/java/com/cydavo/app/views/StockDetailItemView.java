/*
 * Builds a single-line row of two small text views: a grey key on the left, and a darker value
 * that fills the rest of the row and is aligned right. The key can come from the detailKey XML
 * attribute, and both texts can be set later through setContent.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavo.R;

/**
 * One cell of the stock detail grid: a key on the left and its value on the right.
 */
public class StockDetailItemView extends LinearLayout {

	private TextView keyView;
	private TextView valueView;

	public StockDetailItemView(Context context) {
		// With null attrs the styled-attribute lookup finds no key, so the key stays empty until
		// setContent is called.
		this(context, null);
	}

	public StockDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		keyView = new TextView(context);
		keyView.setTextColor(0xff888888);
		keyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		keyView.setSingleLine();
		valueView = new TextView(context);
		valueView.setTextColor(0xff333333);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		valueView.setSingleLine();
		valueView.setGravity(Gravity.RIGHT);
		addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Zero width with weight 1 gives the value all the space the key leaves, so the value text
		// ends at the row's right edge.
		addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StockDetailItemView);
		String key = a.getString(R.styleable.StockDetailItemView_detailKey);
		// The string is read before recycle, since the TypedArray may not be used after it.
		a.recycle();
		if (key != null) {
			keyView.setText(key);
		}
	}

	public void setContent(String key, String value) {
		keyView.setText(key);
		valueView.setText(value);
	}

}
