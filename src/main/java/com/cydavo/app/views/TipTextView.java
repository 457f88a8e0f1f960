/*
 * TextView that draws a badge in its top-right corner over its normal content. With badge text,
 * the badge is a circle when the text is narrower than the badge height and a rounded rectangle
 * otherwise. With no badge text, it draws a small dot ringed in white. Sizes, colors and offsets
 * come from the TipTextView styled attributes, the paints are built once in the constructor, and
 * both setters invalidate only when the state actually changes.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.UiHelper;

public class TipTextView extends TextView {

    /**
     * 显示文字的大小
     */
    private float textSize = 20;

    /**
     * 显示的文字的颜色
     */
    private int textColor = Color.WHITE;

    /**
     * 背景颜色
     */
    private int bgColor = Color.RED;

    /**
     * 圆的半径
     */
    private float radius;
    
    /**
     * Radius of the plain dot; when the attribute leaves it at 0, initPaints replaces it with 5
     * dp.
     */
    private float dotRadius;
    
	private int dotOffsetY;
	
	private int dotOffsetX;
	
	private int badgeOffsetY;
	
	private int badgeOffsetX;
	private int badgePaddingH;

    private Paint bgPaint;

    private RectF bgRect = new RectF();
    
    private Paint textPaint;
    
    private String badgeText;
    
    private boolean dotVisible;


    public TipTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
        TypedArray a = null;
        a = context.obtainStyledAttributes(attrs, R.styleable.TipTextView);
        // attribute indices within R.styleable.TipTextView
        textSize = a.getDimension(0, textSize);
        textColor = a.getColor(2, textColor);
        dotRadius = a.getDimension(3, dotRadius);
        // The badge radius falls back to the dot radius read just above.
        radius = a.getDimension(4, dotRadius);
        bgColor = a.getColor(1, bgColor);
        dotOffsetY = a.getDimensionPixelSize(7, dotOffsetY);
        dotOffsetX = a.getDimensionPixelSize(8, dotOffsetY);
        badgeOffsetY = a.getDimensionPixelSize(5, dotOffsetY);
        badgeOffsetX = a.getDimensionPixelSize(6, dotOffsetY);
        badgePaddingH = a.getDimensionPixelSize(9, badgePaddingH);
        a.recycle();
        // Must follow the attribute reads, because the paints take textSize, textColor and bgColor
        // at this point.
        initPaints();
	}
    
    private void initPaints(){
    	bgPaint = new Paint();
    	bgPaint.setColor(bgColor);
    	bgPaint.setAntiAlias(true);
    	
    	textPaint = new Paint();
    	textPaint.setTextSize(textSize);
    	textPaint.setColor(textColor);
    	textPaint.setAntiAlias(true);
    	textPaint.setTextAlign(Paint.Align.CENTER);
    	
    	// With no dot radius set, the dot radius, badge radius and dot x offset are all
    	// overwritten with dp defaults, even if the radius or offset came from attributes.
    	if(dotRadius==0){
    		dotRadius = AppUtils.dpToPx(getContext(), 5);
    		radius = AppUtils.dpToPx(getContext(), 8);
            dotOffsetX = AppUtils.dpToPx(getContext(), 5);
    	}
    }
    
    public void setDotVisible(boolean visible){
    	if(dotVisible!=visible){
    		dotVisible = visible;
    		invalidate();
    	}
    }

    public void setBadgeText(String text){
    	// The reference check covers the same object and null-to-null cheaply, and equals covers
    	// equal strings, so a redraw happens only on a real change, including to or from null.
    	if(badgeText!=text&&(badgeText==null||!badgeText.equals(text))){
    		badgeText = text;
    		invalidate();
    	}
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Badge text takes priority: the dot is drawn only when the badge text is null or empty.
        if(!TextUtils.isEmpty(badgeText)){
        	float textWidth = UiHelper.measureTextWidth(textPaint, badgeText);
        	// The badge height is twice the radius; for example, an 8 dp radius gives a 16 dp tall
        	// badge.
        	float h = radius * 2;
        	float badgeTextY = UiHelper.centerTextVertically(h, textPaint)
        			+ getPaddingTop() + badgeOffsetY;
    		if(textWidth < h){
    			//圆形
                // x轴位置
                float cx = getWidth() - getPaddingRight() - radius - badgeOffsetX;
                float cy = getPaddingTop() + radius + badgeOffsetY;
                canvas.drawCircle(cx, cy, radius, bgPaint);
                canvas.drawText(badgeText, cx, badgeTextY, textPaint);
    		}else{
    			//背景矩形
    			RectF rect = bgRect;
    			// The rectangle's width is the text width plus badgePaddingH on each side; for
    			// example, 30 px of text with 6 px padding gives 42 px.
    			int width = (int)(textWidth + badgePaddingH * 2);
    			rect.right = getWidth() - getPaddingRight() - badgeOffsetX; 
    			rect.left = rect.right - width;
    			rect.top = getPaddingTop() + badgeOffsetY;
                rect.bottom = rect.top + h;
                canvas.drawRoundRect(rect, radius, radius, bgPaint);
                // Half the width back from the right edge is the rectangle's centre, which suits
                // the centre-aligned text paint.
                float bageTextX = rect.right - width * 0.5f; 
                canvas.drawText(badgeText, bageTextX, badgeTextY, textPaint);
    		}
    	}else if(dotVisible){
    		float cx = getWidth() - getPaddingRight() - this.dotRadius - dotOffsetX;
    		float cy = getPaddingTop() + this.dotRadius + dotOffsetY;
    		// A white disc is drawn first and a bgColor disc at 80% of the radius on top, which
    		// leaves a white ring; the paint color is then restored to bgColor for the badge
    		// branch.
    		bgPaint.setColor(Color.WHITE);
    		canvas.drawCircle(cx, cy, this.dotRadius, bgPaint);
    		bgPaint.setColor(bgColor);
    		canvas.drawCircle(cx, cy, this.dotRadius * 0.8f, bgPaint);
    	}
    }
	
}
