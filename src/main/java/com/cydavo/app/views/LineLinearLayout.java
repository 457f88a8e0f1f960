/*
 * A LinearLayout that strokes any of its four edges along one rectangle derived from the current
 * size and padding. The constructor reads from styled attributes which edges to draw, whether each
 * side's padding counts, the color, the width and separate left and right insets. onDraw refreshes
 * the padding and size on every pass. Coordinates are pulled in by half the stroke width so the
 * stroke stays inside. setLinesEnabled can switch all lines off at run time.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cydavo.R;

public class LineLinearLayout extends LinearLayout {
	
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
	private boolean includeTopPadding;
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
	private float halfLineWidth;
	// 左右边线的独立间隙
	private   int  leftInset;
	private   int  rightInset;
	
	/**
	 * When true, onDraw reads the height again just before drawing the lines.
	 */
	private  boolean dynamicHeight;

	public LineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineWidth = context.getResources().getDimensionPixelSize(R.dimen.line_width);
		TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.LineLayout);
		// Styleable indices read here are 0 dynamic height, 1–4 include top/left/right/bottom
		// padding, 5 color, 6–9 draw top/left/right/bottom, 10 width, and 11 and 12 the left and
		// right insets.
		dynamicHeight = t.getBoolean(0, false);
		
		includeLeftPadding = t.getBoolean(2, true);
		includeRightPadding = t.getBoolean(3, true);
		includeBottomPadding = t.getBoolean(4, true);
		includeTopPadding  = t.getBoolean(1, true);
		
		lineColor = t.getColor(5, defaultLineColor);
		
		drawTop = t.getBoolean(6, false);
		drawBottom = t.getBoolean(9, true);
		drawLeft = t.getBoolean(7, false);
		drawRight = t.getBoolean(8, false);
		
		lineWidth = t.getDimensionPixelSize(10, (int)lineWidth);
		leftInset = t.getDimensionPixelSize(11, leftInset);
		rightInset = t.getDimensionPixelSize(12, rightInset);
		
		t.recycle();
		
		// Lines are centered on their coordinates, so this offset keeps the full stroke inside
		// each edge.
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
			if(dynamicHeight) {
				layoutHeight = getHeight();
			}
			linePaint.setColor(lineColor);
			// 获取左边距
			float startX;
			if (includeLeftPadding) {
				// The left inset moves only the start x and the right inset only the end x. For
				// example, width 200, padding 0, insets 10 and 20 and stroke 2 give startX 11 and
				// endX 179.
				startX = halfLineWidth +  paddingLeft + leftInset;
			} else {
				startX = halfLineWidth + leftInset;
			}
			// 相应的终止坐标X
			float endX ; 
			if (includeRightPadding) {
		    	 endX = layoutWidth - paddingRight - rightInset - halfLineWidth;
		    } else {
		    	  endX = layoutWidth - rightInset - halfLineWidth;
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
		    	 // The side lines share the top and bottom coordinates, so they meet the
		    	 // horizontal lines at the corners.
		    	 canvas.drawLine(startX, startY, startX, endY, linePaint);
		    }
		    // 右边线
		    if (drawRight) {
		    	canvas.drawLine(endX, startY, endX, endY, linePaint);
		    }
		}
	}
	
	public void setLinesEnabled(boolean enabled){
	    // The view is repainted only when the value actually changes.
	    if (linesEnabled != enabled) {
	        this.linesEnabled = enabled;
	        invalidate();
	    }
	}
}
