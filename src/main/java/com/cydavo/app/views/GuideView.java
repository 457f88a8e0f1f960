/*
 * Full-screen overlay that dims everything except one target rectangle and points at it with an
 * arrow and a line of text. setTarget stores the target and invalidates. onDraw paints dark
 * rectangles around the target bounds through drawMask and tints the target area itself. It then
 * places the up arrow and text below the target when target.enabled is true, or the down arrow and
 * text above it otherwise. The overlay size comes from the screen size read at construction, not
 * from the view's measured size.
 */
package com.cydavo.app.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cydavo.R;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.views.data.ViewData;

public class GuideView extends View {
    private ViewData target;
    private Paint maskPaint;
    private TextPaint textPaint;
    /**
     * Black at partial alpha. It is reapplied before every mask draw because drawMask and the
     * arrow drawing leave other colors on maskPaint.
     */
    private int maskColor = 0x90000000;

    private int viewWidth;
    private int viewHeight;
    private Bitmap arrowUp;
    private Bitmap arrowDown;
    private Context context;
    
    public GuideView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setTarget(ViewData target) {
        this.target = target;
        invalidate();
    }

    private void initView() {
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        initMaskPaint();
        initTextPaint();
        // Requires an Activity context; any other Context fails this cast.
        int[] screenSize = UiHelper.getScreenSize((Activity) context);
        viewWidth = screenSize[0];
        viewHeight = screenSize[1];
        arrowUp = BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_arrow_up);
        arrowDown = BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_arrow_down);
    }

    private void initTextPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(UiHelper.getDimensionPixelSize2(R.dimen.font_48));
    }

    private void initMaskPaint() {
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(maskColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setTarget supplies a non-null target.
        if (target != null) {
            maskPaint.setColor(maskColor);
            drawMask(canvas);
            if (target.enabled) {
                // Opaque white makes the bitmap draw at full alpha instead of with the translucent
                // color that drawMask left on the paint.
                maskPaint.setColor(Color.WHITE);
                // The arrow is centred horizontally on the target, with its top target.x below
                // bounds.bottom.
                canvas.drawBitmap(arrowUp,
                        (target.bounds.right + target.bounds.left - arrowUp.getWidth()) / 2, target.bounds.bottom
                                + target.x, maskPaint);
                int textWidth = UiHelper.measureTextWidth(textPaint, target.text);
                int textHeight = (int) UiHelper.centerTextVertically(UiHelper.getFontHeight(textPaint), textPaint);
                // The text is stacked under the arrow, so its baseline moves with the arrow height
                // and both offsets, plus the centring offset from centerTextVertically.
                int textY = textHeight + target.bounds.bottom + target.x + target.y
                        + arrowUp.getHeight();
                int textLeft = (target.bounds.right + target.bounds.left - textWidth) / 2;
                // Only this one instruction string is left-aligned with the target instead of
                // centred over it.
                if(UiHelper.getString3(R.string.instruction_indxe_game_bonus_pool).equals(target.text)){
                	textLeft = target.bounds.left;
                }
                canvas.drawText(target.text, textLeft, textY, textPaint);
            } else {
                maskPaint.setColor(Color.WHITE);
                // The arrow's bottom sits target.x above bounds.top.
                canvas.drawBitmap(arrowDown,
                        (target.bounds.right + target.bounds.left - arrowDown.getWidth()) / 2, target.bounds.top
                                - target.x - arrowDown.getHeight(), maskPaint);
                int textWidth = UiHelper.measureTextWidth(textPaint, target.text);
                int textHeight = (int) UiHelper.centerTextVertically(UiHelper.getFontHeight(textPaint), textPaint);
                // The baseline sits target.y, plus the font height minus the centring offset,
                // above the arrow's top, so the text ends above the arrow.
                int textY = (int) (target.bounds.top
                		- (UiHelper.getFontHeight(textPaint) - textHeight + target.x + target.y + arrowDown.getHeight()));
                int textLeft = (target.bounds.right + target.bounds.left - textWidth) / 2;
                canvas.drawText(target.text, textLeft, textY, textPaint);
            }
        }
    }

    /**
     * Covers the screen outside target.bounds with four rectangles; the top and bottom ones span
     * the full width and the side ones only the target's height, so no area is painted twice. It
     * then tints the target area with another color resource and leaves maskPaint set to that
     * color.
     */
    private void drawMask(Canvas canvas) {
        // draw top rect
        canvas.drawRect(new Rect(0, 0, viewWidth, target.bounds.top), maskPaint);
        // draw left rect
        canvas.drawRect(new Rect(0, target.bounds.top, target.bounds.left, target.bounds.bottom), maskPaint);
        // draw right rect
        canvas.drawRect(new Rect(target.bounds.right, target.bounds.top, viewWidth, target.bounds.bottom), maskPaint);
        // draw bottom rect
        canvas.drawRect(new Rect(0, target.bounds.bottom, viewWidth, viewHeight), maskPaint);
        
        maskPaint.setColor(UiHelper.getColor3(R.color.target_guide_transparent));
        canvas.drawRect(target.bounds, maskPaint);
    }

	@Override
	protected void onAttachedToWindow() {
		// On the first attach both bitmaps are already non-null, because initView decoded them.
		super.onAttachedToWindow();
		if (arrowUp == null) {
			arrowUp = BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_arrow_up);
		}
		if (arrowDown == null) {
			arrowDown = BitmapFactory.decodeResource(context.getResources(), R.drawable.iv_arrow_down);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The bitmaps are decoded again in onAttachedToWindow if this same instance
		// is attached again.
		if (arrowUp != null && !arrowUp.isRecycled()) {
			arrowUp.recycle();
		}
		if (arrowDown != null && !arrowDown.isRecycled()) {
			arrowDown.recycle();
		}
		arrowUp = null;
		arrowDown = null;
	}

}
