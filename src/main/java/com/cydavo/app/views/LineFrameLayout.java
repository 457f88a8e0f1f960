/*
 * A FrameLayout that draws up to four straight border lines, chosen by the draw flags, in a
 * configurable color and width. The constructor reads the flags and sizes from styled attributes.
 * onDraw reads the current padding and size on each pass and computes one rectangle whose edges
 * the lines follow. Each coordinate is offset by half the stroke width so the whole stroke stays
 * inside that rectangle. Padding and lineInset can pull in the left and right ends.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydavo.R;

public class LineFrameLayout extends  FrameLayout {
	
	// 上下左右四条线的画笔
	private Paint linePaint;

	private int layoutWidth;
	private int layoutHeight;
	
	
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	
	private boolean firstDraw;

	// 默认的线的颜色
	private final int defaultLineColor = 0xffdddddd;
	//线的颜色
	private int lineColor;

	// 是否绘制线
	private boolean linesEnabled = true; 
	// 是否计入左padding
	private boolean includeLeftPadding;
	// 是否计入右padding
	private boolean includeRightPadding;
	// 是否计入上padding
	private boolean includeTopPadding = true;
	// 是否计入下padding
	private boolean includeBottomPadding;
	
	// 是否绘制上边线
	private boolean drawTop;
	// 是否绘制下边线
	private boolean drawBottom;
	// 是否绘制左边线
	private boolean drawLeft;
	// 是否绘制右边线
	private boolean drawRight;

	// 线的宽度
	private float lineWidth = 1;
	/**
	 * Lines are centered on their coordinates, so offsetting by this half width keeps the stroke
	 * inside the edge.
	 */
	private float halfLineWidth;
	// 左右边线的独立间隙
	private   int  lineInset;
	private   int  lineExtra;

	public LineFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default stroke width from a dimension resource, used when the width attribute is absent.
		lineWidth = context.getResources().getDimensionPixelSize(R.dimen.line_width);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);
		
		// Styleable indices read here are 2–4 include left/right/bottom padding, 5 color, 6–9 draw
		// top/left/right/bottom, 10 width, 11 inset and 12 extra. includeTopPadding has no
		// attribute here and stays true.
		includeLeftPadding = t.getBoolean(2, true);
		includeRightPadding = t.getBoolean(3, true);
		includeBottomPadding = t.getBoolean(4, true);
		
		lineColor = t.getColor(5, defaultLineColor);
		
		drawTop = t.getBoolean(6, false);
		drawBottom = t.getBoolean(9, true);
		drawLeft = t.getBoolean(7, false);
		drawRight = t.getBoolean(8, false);
		
		lineWidth = t.getDimensionPixelSize(10, (int)lineWidth);
		lineInset = t.getDimensionPixelSize(11, lineInset);
		lineExtra = t.getDimensionPixelSize(12, lineExtra);
		
		t.recycle();
		
		halfLineWidth = lineWidth / 2;
		
		initPaint();
		
		firstDraw = true;
		
		// ViewGroups skip onDraw by default, so drawing is switched on here to make the lines
		// appear.
		setWillNotDraw(false);
		
	}
	
	private void initPaint() {
		linePaint = new Paint();
		linePaint.setAntiAlias(true);
		linePaint.setStrokeWidth(lineWidth);
		
	}
	
	
	@Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Padding and size are refreshed on every draw.
		{
			firstDraw = false;
			
			paddingLeft = getPaddingLeft();
			paddingRight = getPaddingRight();
			paddingBottom = getPaddingBottom();
			paddingTop = getPaddingTop();
			layoutHeight = getHeight();
			layoutWidth  = getWidth();
			
		}
		
		
		if (linesEnabled) {
			linePaint.setColor(lineColor);
			// 获取左边距
			float startX;
			if (includeLeftPadding) {
				// lineInset is subtracted at both the left and the right end.
				startX = halfLineWidth +  paddingLeft + lineInset;
			} else {
				startX = halfLineWidth + lineInset;
			}
			// 相应的终止坐标X
			float endX ; 
			if (includeRightPadding) {
		    	 // For example, width 300, right padding 16, inset 0 and stroke 2 give endX = 300
		    	 // − 16 − 0 − 1 = 283.
		    	 endX = layoutWidth - paddingRight - lineInset - halfLineWidth;
		    } else {
		    	  endX = layoutWidth - lineInset - halfLineWidth;
		    }
			float startY;
			float endY ;
		
		    	
	        // 底边的线 
			if (includeBottomPadding) 
		    	 endY = layoutHeight - paddingBottom - halfLineWidth;
		    else
		    	 endY = layoutHeight - halfLineWidth;
		    
		    if (includeTopPadding) {
		    	startY = halfLineWidth + paddingTop;
		    } else {
		    	startY = halfLineWidth;
		    }
		    // 底边线
		    if (drawBottom) {
		    	
		    	canvas.drawLine(startX, endY, endX, endY,  linePaint);
		    }
		    // 顶边线
		    if (drawTop) {
		    	canvas.drawLine(startX, startY, endX, startY, linePaint);
		    }
		    // 左边线
		    if (drawLeft) {
		    	 // The side lines use the same top and bottom coordinates, so they meet the
		    	 // horizontal lines at the corners.
		    	 canvas.drawLine(startX, startY, startX, endY, linePaint);
		    }
		    // 右边线
		    if (drawRight) {
		    	canvas.drawLine(endX, startY, endX, endY, linePaint);
		    }
		}
	}
}
