/*
 * Paints the text of a TextView itself, line by line, using the line breaks of the view's Layout.
 * Lines that almost fill the view are stretched to reach the right edge. onDraw walks the lines
 * and asks shouldJustify whether the leftover width is small enough. It then either draws the line
 * plainly or hands it to drawJustified, which spreads the leftover width over the gaps between
 * characters. Both paths read mLineY, mViewWidth and textChineseWidth, which onDraw sets before
 * its loop, so the helpers are only meaningful during that call.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/** 
* 文字两端对齐的TextView 
*/  
public class JustifyTextView  extends TextView {  
   
    
  /**
   * Baseline y of the line being drawn. onDraw advances it for each line, and drawJustified reads
   * it.
   */
  private int mLineY;  
    private int mViewWidth;  
    /**
     * Width of a fixed two-character sample string. A line whose leftover space is wider than this
     * is not justified.
     */
    private float textChineseWidth;  
    
    public JustifyTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
    
    @Override  
    protected void onLayout(boolean changed, int left, int top, int right,  
            int bottom) {  
        super.onLayout(changed, left, top, right, bottom);  
    }  
   
    @Override  
    protected void onDraw(Canvas canvas) {  
        // super.onDraw is never called, so this method alone paints the text. The paint first
        // takes the view's current text color and drawable state.
        TextPaint paint = getPaint();  
        paint.setColor(this.getCurrentTextColor());  
        paint.drawableState = getDrawableState();  
        mViewWidth = getMeasuredWidth();  
        String text = getText().toString();  
        mLineY = 0;  
        // The first baseline sits one text size below the top of the view.
        mLineY += this.getTextSize();  
        Layout layout = getLayout();  
        if (layout != null) {  
            Paint.FontMetrics fm = paint.getFontMetrics();  
            // Line pitch is ceil(descent − ascent), scaled by the layout's spacing multiplier,
            // plus its spacing add, then truncated. For example, 20.4 → 21, and 21 × 1.2 + 0 =
            // 25.2 → 25 px.
            int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);   
            lineHeight = (int) (lineHeight * layout.getSpacingMultiplier() + layout  
                    .getSpacingAdd());  
            textChineseWidth = paint.measureText("微财");  
            for (int i = 0; i < layout.getLineCount(); i++) {  
                int lineStart = layout.getLineStart(i);  
                int lineEnd = layout.getLineEnd(i);  
                // Natural width of this line's characters. It is compared with the view width to
                // decide on justification.
                float width = StaticLayout.getDesiredWidth(text, lineStart,  
                        lineEnd, getPaint());  
                String line = text.substring(lineStart, lineEnd);  
                if (shouldJustify(line, width)) {  
                    drawJustified(canvas,lineStart, line, width);  
                } else {  
                    canvas.drawText(line, 0, mLineY, paint);                  
                }  
                mLineY += lineHeight;  
            }  
        }  
    }  
    
    
    /** 
     * 两端对齐绘制一行文字，剩余宽度平均分配到字符之间。 
     * @param canvas 
     * @param lineStart 
     * @param line 
     * @param lineWidth 
     */ 
    private void drawJustified(Canvas canvas,int lineStart,String line, float lineWidth) {  
        float x = 0;  
        String s = null;
       
          // A line that starts with two ASCII spaces and is longer than three characters keeps
          // them as a fixed indent. They are drawn unstretched, x moves past them, and they are
          // cut from line.
          if(startsWithIndent(lineStart,line)){
        	  
        	  s = "  ";
        	  canvas.drawText(s, 0,mLineY,getPaint());
        	     float bomb = StaticLayout.getDesiredWidth(s,getPaint());       	     
        	     x += bomb;
        	     line = line.substring(2);       	  
        	 
          }
  
          int end = line.length() - 1;
          int i =0;  
          // A leading pair of ideographic spaces (U+3000) is also drawn as-is, and setting i to 2
          // skips it in the loop.
          if(line.length() > 2 && line.charAt(0) == '\u3000' && line.charAt(1) == '\u3000' ){
        	 
        	  String whiteSpace = line.substring(0, 2);
        	  float w = StaticLayout.getDesiredWidth(whiteSpace,getPaint());
        	  canvas.drawText(whiteSpace, x, mLineY, getPaint());
        	  x +=w;
        	  i = 2;
          }
       
       
      // Extra space per gap is the leftover width divided by the line length minus one, counted
      // after any ASCII indent is removed. For example, view 300, natural width 290 and 11
      // characters give 10 / 10 = 1 px after each character.
      float  mtempJustifySpace = (mViewWidth - lineWidth) / end;  
       
        // Each character is drawn on its own at x. x then advances by that character's width plus
        // the extra gap.
        while (i < line.length()) {
        	
        	char charts = line.charAt(i);
            s = String.valueOf(charts);
            float bomb = StaticLayout.getDesiredWidth(s,getPaint());
            canvas.drawText(s, x, mLineY, getPaint());          
            x += bomb + mtempJustifySpace;
            i++;
        }  
    }  
    
    /**
     * 判断此行是否以两个空格开头
     * @param lineStart
     * @param line
     * @return
     */
    private boolean startsWithIndent(int lineStart, String line) {
		// More than three characters are required, so a line made only of a couple of spaces is
		// not treated as indented.
		if (line.length() > 3) {
			if ((line.charAt(0) == ' ') && (line.charAt(1) == ' ')) {
				return true;
			}
		}
		return false;
	}

  
    
    /** 
     * 是否该显示为两端对齐，即剩余宽度不超过两个汉字的宽度且不以换行结尾 
     * @param line 当前行文本 
     * @param lineWidth TextView中的Layout效果横向获取长度 
     * @return true=两端对齐；false=不两端对齐 
     */  
   private boolean shouldJustify(final String line, final float lineWidth) {  
        if (line == null || line.length() == 0) {  
            return false;  
        }  
  
        // A line is justified only if its leftover width is no more than the sample string's
        // width, so a clearly short line stays ragged.
        if ((mViewWidth - lineWidth) > textChineseWidth  ) {  
       
            return false;  
        }  
  
       // A line that ends in a newline closes a paragraph and is drawn unjustified.
       if (line.charAt(line.length() - 1) == '\n') {  
           
            return false;  
        }   
        return true;  
    }  
}
