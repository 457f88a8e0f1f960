/*
 * Draws a bottom-bar radio tab by hand: a styled icon centred horizontally, the button text under
 * it in the state colour, and in the top-right corner either a text label in a filled circle or
 * pill, or a plain dot. The constructor reads sizes and colours from two styled attribute sets and
 * hides the standard button drawable. onDraw then lays everything out again on each pass from the
 * current width, height and gravity. setIconResource, setShowBadge and setLabel change state and
 * call invalidate, so the next onDraw picks up the change. A non-empty label is drawn in place of
 * the dot.
 */
package com.cydavo.app.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.cydavo.R;
import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.UiHelper;

/**
 * 底部图标Tab，右上角可显示提醒点或文字标签
 */
public class IconTabItem extends RadioButton {

    private Drawable icon;
    /**
     * Zero means onDraw uses the drawable's intrinsic height; iconWidth below works the same way
     * for width.
     */
    private int iconHeight;
    private int iconWidth;
    /**
     * Gap in pixels between the icon bottom and the text top; it is also counted when the icon is
     * shifted up to make room for text.
     */
    private int textOffset;
    private int textColor;
    private int textSize;
    /**
     * Radius of the plain dot; labelRadius is half the height of the label circle or pill.
     */
    private int badgeRadius;
    private int labelRadius;
    private int badgeTop;
    private int badgeRight;
    private int labelTop;
    private int labelRight;
    private int badgeColor;
    private int labelSpacing;

    /**
     * Fill paint shared by the dot, the label circle and the label pill.
     */
    private Paint badgePaint;
    /**
     * Used only for the corner label text; the tab's own text is drawn with getPaint().
     */
    private TextPaint textPaint;
    private boolean showBadge;
    /**
     * When non-empty, this label is drawn instead of the dot, whatever showBadge says.
     */
    private String label;

    public IconTabItem(Context context) {
        this(context, null);
    }

    public IconTabItem(Context context, AttributeSet attr) {
        super(context, attr);

        Resources res = context.getResources();

        // Reads entries 0 to 2 of the CompoundButton styleable as icon, icon height and icon
        // width; a size of 0 falls back to the intrinsic size in onDraw.
        TypedArray ar = context.obtainStyledAttributes(attr, R.styleable.CompoundButton, 0, 0);

        this.icon = ar.getDrawable(0);
        this.iconHeight = ar.getDimensionPixelSize(1, 0);
        this.iconWidth = ar.getDimensionPixelSize(2, 0);
        
        // 释放attr
        ar.recycle();

        ar = context.obtainStyledAttributes(attr, R.styleable.IconTabItem, 0, 0);

        // 提醒徽标颜色	 
        badgeColor = ar.getColor(0, 0xFFF14949);

        // 文本颜色
        textColor = ar.getColor(1, Color.WHITE);

        // 文本大小
        textSize = ar.getDimensionPixelSize(2, res.getDimensionPixelSize(R.dimen.font_30));

        // 提醒徽标半径
        badgeRadius = ar.getDimensionPixelSize(3, AppUtils.dpToPx(context, 4));
        
        labelRadius = ar.getDimensionPixelSize(4, AppUtils.dpToPx(context, 8));

        // 文本偏移
        textOffset = ar.getDimensionPixelSize(5, AppUtils.dpToPx(context, 1));

        // 文字标签
        labelTop = ar.getDimensionPixelSize(6, AppUtils.dpToPx(context, 5));
        labelRight = ar.getDimensionPixelSize(7, AppUtils.dpToPx(context, 5));
        
        // 提醒徽标
        badgeTop = ar.getDimensionPixelSize(8, AppUtils.dpToPx(context, 8));
        badgeRight = ar.getDimensionPixelSize(9, AppUtils.dpToPx(context, 8));

        labelSpacing = ar.getDimensionPixelSize(10, AppUtils.dpToPx(getContext(), 2));

        // 释放attr
        ar.recycle();

        // 设置空的按钮Drawable
        setButtonDrawable(R.drawable.empty_drawable);

        // Badge画笔
        badgePaint = new Paint();
        badgePaint.setColor(badgeColor);
        badgePaint.setAntiAlias(true);

        // Colour and size come from the IconTabItem attributes read above and are fixed here.
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
    }

    /**
     * 修改底部Tab的icon资源
     */
    public void setIconResource(int resId) {
        // Only redraws and requests no new layout, so the new drawable is fitted to
        // iconWidth/iconHeight, or to its own intrinsic size, at draw time.
        this.icon = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * 显示提醒图标
     */
    public void setShowBadge(boolean show) {
        // Skips invalidate when the value does not change.
        if (showBadge != show) {
            showBadge = show;
            invalidate();
        }
    }

    public void setLabel(String label) {
        // The reference check skips the same instance cheaply, and equals then catches equal
        // strings. A null new value still replaces a non-null old one, because equals(null) is
        // false.
        if (this.label != label) {
            if (this.label == null || !this.label.equals(label)) {
                this.label = label;
                invalidate();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int w = getWidth();
        int h = getHeight();
        int top = 0;// 绘制图标的顶部位置

        CharSequence text = getText();
        // This local paint is the view's own text paint and shadows the field that is used for the
        // corner label.
        TextPaint textPaint = getPaint();

        float fontHeight = UiHelper.getFontHeight(textPaint);
        boolean noText = (text == null || text.length() == 0);
        int[] states = getDrawableState();

        if (this.icon != null) {

            this.icon.setState(states);

            // Only BOTTOM and CENTER_VERTICAL move the icon; any other vertical gravity leaves top
            // at 0.
            final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int iconBottom;
            final int height = this.iconHeight == 0 ? this.icon.getIntrinsicHeight() : this.iconHeight;
            switch (verticalGravity) {
                case Gravity.BOTTOM:
                    top = noText ? h - height : (int) (h - height - fontHeight - this.textOffset);
                    break;

                // Example: h=100, icon height 40, font height 20 and textOffset 2 give
                // top=(100-40-20-2)/2=19, which centres icon and text together; without text,
                // top=(100-40)/2=30.
                case Gravity.CENTER_VERTICAL:
                    // 如果没有文字,图标不需要上移
                    top = noText ? (h - height) / 2 : (int) ((h - height - fontHeight - this.textOffset) / 2);
                    break;
            }

            int width = this.iconWidth == 0 ? this.icon.getIntrinsicWidth() : this.iconWidth;
            int left = (w - width) / 2;
            int right = left + width;
            iconBottom = top + height;

            this.icon.setBounds(left, top, right, iconBottom);
            this.icon.draw(canvas);

            // The text starts below the icon, or at 0 when there is no icon.
            top = iconBottom;// 文字的顶部偏移量
        }

        // 绘制文字
        if (!noText) {
            ColorStateList textColor = getTextColors();
            textPaint.setColor(textColor.getColorForState(states, textColor.getDefaultColor()));
            String labelText = text.toString();
            float x = (w - UiHelper.measureTextWidth(textPaint, labelText)) / 2;
            // Subtracting the negative fontMetrics.top turns the text's top edge into a baseline.
            canvas.drawText(labelText, x, (int) (top + this.textOffset - textPaint.getFontMetrics().top), textPaint);
        }

        // 是否显示文字标签或提醒点
        if (!TextUtils.isEmpty(label)) {
            float textWidth = this.textPaint.measureText(label);
            int labelRight = this.labelRight;
            int labelTop = this.labelTop;
            int labelDiameter = labelRadius * 2;

            Paint.FontMetricsInt fontMetricsInt = this.textPaint.getFontMetricsInt();
            // Baseline that centres the label text in the label height. For example, labelTop 5,
            // diameter 16, font top -11 and bottom 3 give 5+(16-14)/2+11=17.
            int textY = (int) (labelTop + (labelDiameter - (fontMetricsInt.bottom - fontMetricsInt.top)) * .5 - fontMetricsInt.top);
            // Text narrower than the diameter fits in a circle; wider text gets a pill as wide as
            // textWidth plus labelSpacing on each side.
            if (textWidth < labelDiameter) {
                canvas.drawCircle(w - labelRadius - labelRight, labelRadius + labelTop, labelRadius, badgePaint);
                // x works out to w-labelRight-labelRadius-textWidth/2, which centres the text on
                // the circle.
                canvas.drawText(label, (int)(w - (labelDiameter - textWidth) * .5 - labelRight - textWidth), textY , this.textPaint);
            } else {
                int labelBigWidth = (int) (this.labelSpacing * 2 + textWidth);
                // Reuses one RectF across draws instead of allocating one in onDraw.
                RectF rect = this.badgeRect;
                rect.right = w - labelRight;
                rect.left = rect.right - labelBigWidth;
                rect.top = labelTop;
                rect.bottom = rect.top + labelDiameter;

                canvas.drawRoundRect(rect, labelRadius, labelRadius, badgePaint);
                int textLeft = (int)(w - (rect.right - rect.left - textWidth) * .5 - labelRight - textWidth);
                canvas.drawText(label, textLeft , textY, this.textPaint);
            }
        } else if (this.showBadge) {
            // The dot is inset badgeTop from the top and badgeRight from the right edge, both
            // measured to its edge rather than its centre.
            int y = this.badgeTop + this.badgeRadius;
            canvas.drawCircle(w - badgeRight - this.badgeRadius, y, this.badgeRadius, badgePaint);
        }
    }

    private RectF badgeRect = new RectF();
}
