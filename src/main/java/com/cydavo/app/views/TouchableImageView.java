/*
 * ImageView that shows a tinted overlay over its padded content area while pressed. onTouchEvent
 * tracks the pressed state from down, move, up and cancel events and invalidates. onDraw paints
 * the overlay rectangle in the overlay color when pressed and in transparent otherwise. Every
 * event is still passed to ImageView, so normal click handling continues.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class TouchableImageView extends ImageView{

	private Rect hitRect = new Rect();
	
	/**
	 * Color used for the overlay while pressed; onDraw switches the paint between this and
	 * transparent.
	 */
	private int overlayColor = 0x33000000;
	private Paint overlayPaint;
	private Rect overlayRect;
	
	private boolean pressed;
	
	
	public TouchableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		overlayPaint = new Paint();
		overlayPaint.setColor(overlayColor);
		overlayRect = new Rect();
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		final int left = getPaddingLeft();
		final int right = getPaddingRight();
		final int top = getPaddingTop();
		final int bottom = getPaddingBottom();
		// The overlay covers the area inside the padding and is recomputed on each draw, so it
		// follows size changes.
		overlayRect.left = left;
		overlayRect.top = top;
		overlayRect.right = getWidth() - right;
		overlayRect.bottom = getHeight()- bottom;
		if(pressed){
			overlayPaint.setColor(overlayColor);
			canvas.drawRect(overlayRect, overlayPaint);
		}else{
			overlayPaint.setColor(Color.TRANSPARENT);
			canvas.drawRect(overlayRect, overlayPaint);
		}
	};

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if(action==MotionEvent.ACTION_DOWN){
			pressed = true;
			// Captures the view's bounds in parent coordinates at press time for the move checks
			// below.
			getHitRect(hitRect);
			invalidate();
		}else if(action==MotionEvent.ACTION_MOVE){
            // Event coordinates are local, so adding getLeft and getTop converts them to parent
            // coordinates for the hit rect; for example, a view at left 100 touched at x 20 tests
            // x 120. Moving back inside does not restore the pressed state.
            if(!hitRect.contains(getLeft()+(int) event.getX(), getTop()+(int) event.getY())){
        		pressed = false;
        		invalidate();
            }
		}else if(action==MotionEvent.ACTION_CANCEL||action==MotionEvent.ACTION_UP){
    		pressed = false;
    		invalidate();
		}
		return super.onTouchEvent(event);
	}
	
	
}
