/*
 * A TextView that always reports itself focused, so focus-dependent behavior such as marquee
 * scrolling runs even when the view does not hold real focus.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoRollTextView extends TextView {

	public AutoRollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoRollTextView(Context context) {
		super(context);
	}

	public AutoRollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override  
    public boolean isFocused() {  
        return true;  
    }  
}
