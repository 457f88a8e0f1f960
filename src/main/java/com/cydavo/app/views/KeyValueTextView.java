/*
 * Draws two strings on one baseline: the first at x = 0, the second after it plus a gap. The view
 * sizes its width to fit both exactly. setTexts stores the strings, and refresh measures them. A
 * new layout is requested only when a measured width changes; onMeasure then sets the width to
 * leftWidth + gap + rightWidth and keeps the height measured by super. onDraw centers the text
 * vertically in that height.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;

public class KeyValueTextView extends View {
    
    private Paint paint;
    private int leftWidth;
    private int rightWidth;
    private int viewHeight;
    
    private String leftText;
    private String rightText;
    
    private float gap = 10;
    
    private float textSize = 20;
    
    private int   textColor = Color.BLACK;
    
    private boolean fakeBold = false;
    

    
    public KeyValueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styleable indices read here are 0 text color, 1 text size, 2 gap and 3 fake bold. The
        // gap falls back to 5, not to the field's initial 10.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.KeyValueTextView);
        textSize = array.getDimension(1, textSize);
        textColor = array.getColor(0, textColor);
        gap = array.getDimension(2,5);
        fakeBold = array.getBoolean(3, fakeBold);
        array.recycle();
        
        // The paint is built after the attributes are read, so it uses their size, color and bold
        // values.
        initPaint();
    }
    
    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setFakeBoldText(fakeBold);
    }
    
    
    public void setTexts(String key,String value){
        // Stored values are replaced only if a non-null argument differs from what is stored. Both
        // fields are then overwritten, so a null argument clears its text and onDraw draws
        // nothing.
        if ((key != null && !key.equals(leftText)) || (value != null && !value.equals(rightText))) {
            leftText = key;
            rightText = value;
            refresh();
        }
    }
    
    private void refresh(){
        boolean needRequestLayout = measureTexts(leftText, rightText);
        // A new layout is needed only when a width changed, because onMeasure derives the view
        // width from leftWidth and rightWidth. invalidate always runs so the new strings are
        // repainted.
        if (needRequestLayout) {
            requestLayout();
        }
        invalidate();
    }
    
    

    private boolean measureTexts(String key, String value) {
        boolean needRequestLayout = false;
        // A null string is not measured, and its previous width stays in place.
        if (key != null) {
            int left  = UiHelper.measureTextWidth(paint,key);
            if (left != leftWidth) {
                leftWidth = left;
                needRequestLayout = true ;
            }
        }
        
        if (value != null) {
            int right  = UiHelper.measureTextWidth(paint,value);
            if (right != rightWidth) {
                rightWidth = right;
                needRequestLayout = true ;
            }
        }
        
        return needRequestLayout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (leftText == null || rightText == null) {
            return ;
        }
        
       int leftWidth = UiHelper.measureTextWidth(paint, leftText);
        
       Paint.FontMetrics fontMetrics = paint.getFontMetrics();
       float textHeight = fontMetrics.bottom - fontMetrics.top;
        
       // Baseline that centers the text's top-to-bottom box. For example, height 40, top −18 and
       // bottom 5 give textHeight 23 and baseY = 40 − 8.5 − 5 = 26.5, so the box spans 8.5 to
       // 31.5.
       float baseY = viewHeight - (viewHeight- textHeight) / 2 - fontMetrics.bottom;
       
       canvas.drawText(leftText, 0, baseY, paint);
       
       canvas.drawText(rightText, leftWidth + gap, baseY,paint);
       
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // The width ignores the incoming measure spec and the padding. The height is whatever
        // super measured, and it is stored for onDraw's centering.
        int viewWidth = (int) (leftWidth + gap + rightWidth);
        viewHeight = getMeasuredHeight();
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
