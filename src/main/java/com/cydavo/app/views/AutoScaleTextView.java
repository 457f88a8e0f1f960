/*
 * Shrinks its text size so the text fits the width, and restores the original size when room
 * returns. onSizeChanged and onTextChanged decide when to refit, and fitTextToWidth
 * binary-searches a size between minTextSize and the current size. maxWidth remembers the widest
 * size seen, and widthFixed is set once an exact width is measured. A refit triggered by a text
 * change sets skipNextAutoScale, which stops the next size change from refitting.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavo.R;

public class AutoScaleTextView extends TextView {
	
	private Paint paint;
	
	private float currentTextSize;
	
	private float originalTextSize;
	
	private float minTextSize;
	
	/**
	 * 1 after a fit shrank the text, 0 when it stayed the same, 2 when it grew.
	 */
	private int textScaleState = 0;
	
	private boolean skipNextAutoScale = false;
	
	private boolean widthFixed;
	
	private float viewWidth;
	
	private float maxWidth;
	
	private CharSequence lastText;

	public AutoScaleTextView(Context context) {
		this(context, null);
	}
	
	public AutoScaleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoScaleTextView);
		minTextSize = a.getDimension(0, 5.0f);
		a.recycle();
		paint = new Paint();
		originalTextSize = currentTextSize = getTextSize();
	}
	
	@Override
	public final void setText(CharSequence text, BufferType type) {
		// Captures the previous text so the change and size callbacks can skip work when it is
		// unchanged.
		lastText = getText();
		super.setText(text, type);
	}
	
	private void fitTextToWidth(String text, float targetWidth){
		if(targetWidth <= 0 || text == null || text.length() == 0){
			return;
		}
		float realWidth = targetWidth - getPaddingLeft() - getPaddingRight();
		
		paint.set(this.getPaint());
		if(paint.measureText(text) <= realWidth){
			return ;
		}
		float prevMinTextSize = minTextSize;
		float prevMaxTextSize = getTextSize();
		float textSize;
		// prevMinTextSize always holds the largest size known to fit, and the gap halves each
		// pass, so a 5–20 px range stops after five passes with a gap under 0.5 px. If even
		// minTextSize is too wide, the result stays at minTextSize.
		while ((prevMaxTextSize - prevMinTextSize) > 0.5f) {
			textSize = (prevMaxTextSize + prevMinTextSize) / 2;
			paint.setTextSize(textSize);
	        if (paint.measureText(text) > realWidth) {
	            prevMaxTextSize = textSize;
	        } else {
	        	prevMinTextSize = textSize;
	        }
		}
		if(prevMinTextSize < currentTextSize){
			textScaleState = 1;
		} else if(prevMinTextSize == currentTextSize){
			textScaleState = 0;
		}else {
			textScaleState = 2;
		}
		currentTextSize = prevMinTextSize;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, prevMinTextSize);
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		if (getWidth() <= 0 || lastText.equals(text)) {
			return;
		}
		
		if(maxWidth <= 0){
			return;
		}
		
		float tv = getTextSize();
		
		this.paint.set(this.getPaint());
		float pw = this.paint.measureText(text.toString());
		
		if ((widthFixed || getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) && pw > maxWidth) {
        	fitTextToWidth(text.toString(), maxWidth);
		} else if((textScaleState == 0 && (getWidth() == viewWidth && tv == originalTextSize))){
			
		} else {
			// Resets to the original size before refitting so the new text can grow back instead
			// of staying at a shrunken size.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			fitTextToWidth(text.toString(), maxWidth);
			skipNextAutoScale = true;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		String text = getText().toString();
		if (lastText.equals(text) && w == oldw) {
			return;
		}
		lastText = text;
		// maxWidth only grows, so it holds the widest width seen.
		maxWidth = maxWidth < w ? w : maxWidth;
		viewWidth = w;
		if (oldw > w && !skipNextAutoScale) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			fitTextToWidth(text, w);
		} else {
			if (w >= oldw && !skipNextAutoScale) {
				fitTextToWidth(text, w);
			}
			skipNextAutoScale = false;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
        	widthFixed = true;
        }
	}
}
