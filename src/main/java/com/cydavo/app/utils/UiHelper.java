/*
 * Static helpers for views: text measuring, fitting, centring and ellipsizing, turning @-mentions,
 * stocks and topics into clickable custom-scheme links, keyboard control, screen size, resource
 * lookup through getAppContext, click throttling and scroll-to-top on double tap. The text-fit
 * path runs autoFitText, which posts a TextSizeRunnable while the view has no width and otherwise
 * calls shrinkTextToFit directly; the text always comes from the view's tag. Double-tap-to-top
 * wires GestureTouchListener to a GestureDetector with ListDoubleTapListener, which calls
 * scrollListToTop, which posts ListScrollRunnable. The static state shared between calls is the
 * reusable Rect for centred drawing and the last accepted click time, neither guarded by any lock.
 */
package com.cydavo.app.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.main.ShApplication;
import com.cydavo.app.utils.regex.MarkupPatterns;
import com.cydavo.app.views.text.UrlClickableSpan;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * @ClassName: UiHelper
 * @Description: 界面辅助类（界面特效，资源获取等）
 */
public class UiHelper {

    /**
     * Reused by drawTextCentered so each call avoids allocating a Rect; created lazily and shared
     * by all callers.
     */
    private static Rect textBounds;

    /**
     * Line height is 80% of the ceiling of descent minus ascent on a default Paint at the given
     * size; for example, if descent - ascent is 23.4, the ceiling is 24 and the result is (int)
     * 19.2 = 19.
     */
    public static int getTextLineHeight(float txtSize) {
        Paint p = new Paint();
        p.setTextSize(txtSize);
        Paint.FontMetrics fm = p.getFontMetrics();
        return (int) (Math.ceil(fm.descent - fm.ascent) * 0.8f);
    }

    /**
     * Full extent from the lowest to the highest glyph (bottom minus top), which is at least as
     * large as the ascent-to-descent height.
     */
    public static float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * Returns a baseline y that centres the font's top-to-bottom box in a band of the given
     * height; for height 40, font height 30 and bottom 6, the box starts 5 below the top and the
     * baseline is 40 - 5 - 6 = 29. When the font is taller than the band, height itself is
     * returned.
     */
    public static float centerTextVertically(float height, Paint paint) {
        float fontHeight = getFontHeight(paint);
        if (fontHeight <= height) {
            return height - (height - fontHeight) / 2 - paint.getFontMetrics().bottom;
        }
        return height;
    }

    /**
     * Overload resolution picks this for TextPaint arguments; it computes the same
     * bottom-minus-top height as the Paint version.
     */
    public static float getFontHeight(TextPaint textPaint) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.bottom - fm.top;
    }

    /**
     * 利用Paint测量文本的宽度，每个字符的宽度向上取整后累加.
     */
    public static int measureTextWidth(Paint paint, String text) {
        // Rounding each character up before summing keeps the total at least the float sum; widths
        // 3.2 and 4.1 give 4 + 5 = 9 instead of 7.3. Null or empty text gives 0.
        int textWidth = 0;
        
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                textWidth += (int) Math.ceil(widths[j]);
            }
        }
        return textWidth;
    }

    /**
     * Only vertical centring is computed; xCenter goes straight to drawText, so horizontal
     * centring depends on the paint's text alignment.
     */
    public static void drawTextCentered(Canvas canvas, Paint paint, String text, float xCenter,
            float yCenter) {
        if (textBounds == null) {
            textBounds = new Rect();
        }

        // Bounds are relative to the baseline, so exactCenterY is negative for text above it;
        // subtracting it moves the baseline down until the middle of the ink sits on yCenter.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text, xCenter, yCenter - textBounds.exactCenterY(), paint);
    }

    /**
     * Fits the text stored in the view's tag, not its current text, into the view's width; a null
     * view is ignored.
     */
    public static void autoFitText(TextView textView, float maxTextSize) {
        if (textView != null) {
            if (textView.getWidth() == 0) { //view not laid out yet
                                            // 先显示文字，布局完成后再调整文字至合适大小
                textView.setText(String.valueOf(textView.getTag()));
                // Posting runs the fit later from the view's message queue, by which time layout
                // has normally given the view a width; calling it now would read width 0 and fit
                // nothing.
                textView.post(new TextSizeRunnable(textView, maxTextSize));
            } else {
                shrinkTextToFit(textView, maxTextSize);
            }

        }
    }

    /**
     * Binary-searches a pixel size between maxTextSize and 10 so the tag text measures narrower
     * than the width inside the padding, then applies the lower bound of the range. The tag goes
     * through String.valueOf, so a null tag is fitted as the text "null".
     */
    public static void shrinkTextToFit(final TextView textView, float maxTextSize) {
        final String text = String.valueOf(textView.getTag());
        float minTextSize = 10.0f;
        int viewWidth = textView.getWidth();
        final int paddingLeft = textView.getPaddingLeft();
        final int paddingRight = textView.getPaddingRight();

        final TextPaint paint = textView.getPaint();

        // With no width yet or empty text nothing changes, and the view keeps its current size and
        // text.
        if (viewWidth > 0 && text != null && text.length() != 0) {

            //To know the usable width of the view, must subtract the padding on both sides.
            int availableWidth = viewWidth - paddingLeft - paddingRight;

            // binary search using maxTextSize and minTextSize
            for (;;) {
                // Ends once the range is within half a pixel and applies minTextSize, the largest
                // tried size that measured narrower than the space, or 10 if none did. Example:
                // max 20, min 10 tries 15; if it fits, min becomes 15 and 17.5 is tried next, and
                // so on until the gap is at most 0.5.
                if (maxTextSize - minTextSize <= 0.5f) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
                    textView.setText(text);
                    break;
                } else {
                    float currTextSize = (maxTextSize + minTextSize) / 2;
                    // The view's own paint is resized here only for measuring; setTextSize on exit
                    // applies the final size.
                    paint.setTextSize(currTextSize);
                    // A width equal to the available width counts as too wide, so the chosen size
                    // leaves the text strictly narrower.
                    if (paint.measureText(text) >= availableWidth) {
                        maxTextSize = currTextSize;
                    } else {
                        minTextSize = currTextSize;
                    }
                }
            }
        }
    }

    /**
     * Cuts str so its rounded-up running width stays within maxWidth less the widest character
     * seen so far, and puts "..." in place of the last kept character. Null, empty or fitting
     * strings come back unchanged.
     */
    public static String ellipsize(Paint contentPaint, String str, float maxWidth) {
        String result = str;
        float maxCharWidth = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            contentPaint.getTextWidths(str, widths);
            int i = 0, width = 0;
            for (; i < len; i++) {
                if (widths[i] > maxCharWidth) {
                    maxCharWidth = widths[i];
                }
                width += (int) Math.ceil(widths[i]);
                if (width > maxWidth - maxCharWidth) {
                    break;
                }
            }
            // i is the first character that crossed the limit; characters 0 to i-2 are kept and
            // position i-1 becomes "...", so "abcdef" breaking at i = 4 gives "abc...". If i is 0,
            // the result is empty.
            if (i < len) {
                char[] chars = str.toCharArray();
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < i; j++) {
                    if (j == i - 1) {
                        sb.append("...");
                    } else {
                        sb.append(chars[j]);
                    }
                }
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * Reads a view's click listener through reflection on private platform fields, picking the
     * field layout by API level; returns null when the listener is unset or a field cannot be
     * reached.
     */
    public static View.OnClickListener getOnClickListener(View view) {
        return android.os.Build.VERSION.SDK_INT >= 14 ? getOnClickListenerApi14(view)
                : getOnClickListenerLegacy(view);
    }

    /**
     * Before API 14 the listener is a private field directly on View.
     */
    private static View.OnClickListener getOnClickListenerLegacy(View view) {
        View.OnClickListener ret = null;
        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Field field = viewClass.getDeclaredField("mOnClickListener");
            field.setAccessible(true);
            ret = (View.OnClickListener) field.get(view);
        } catch (NoSuchFieldException ex) {
            Log.e("Reflection", "No Such Field.");
        } catch (IllegalAccessException ex) {
            Log.e("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException ex) {
            Log.e("Reflection", "Class Not Found.");
        }
        return ret;
    }

    /**
     * From API 14 the listener sits inside the object held in mListenerInfo; that holder can be
     * null, in which case null is returned.
     */
    private static View.OnClickListener getOnClickListenerApi14(View view) {

        try {
            Class<?> viewClass = Class.forName("android.view.View");
            Field listenerInfo = viewClass.getDeclaredField("mListenerInfo");
            Object mListenerInfo = null;
            if (listenerInfo != null) {
                listenerInfo.setAccessible(true);
                mListenerInfo = listenerInfo.get(view);
            }
            Class<?> listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field mOnClickListener = listenerInfoClz.getDeclaredField("mOnClickListener");
            if (mOnClickListener != null && mListenerInfo != null) {
                return (View.OnClickListener) mOnClickListener.get(mListenerInfo);
            }
        } catch (NoSuchFieldException ex) {
            Log.e("Reflection", "No Such Field.");
        } catch (IllegalAccessException ex) {
            Log.e("Reflection", "Illegal Access.");
        } catch (ClassNotFoundException ex) {
            Log.e("Reflection", "Class Not Found.");
        }
        return null;
    }
    
    /**
     * setRawInputType changes the input class to plain text without replacing the key listener or
     * transformation, and the keyboard's action key becomes Go. Any exception is swallowed.
     */
    public static void setPlainInputMode(EditText editText) {
        try {
            editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
            
            //set action mode
            editText.setImeOptions(EditorInfo.IME_ACTION_GO);

        } catch (Exception e) {
            //Should not be here!
        }
    }

    /**
     * @Title: setTextOrHint
     * @Description: 如果text为空且hintId有效，则调用setHint方法，否则调用setText方法
     * @param textView
     * @param text
     * @param hintId
     */
    public static void setTextOrHint(TextView textView, String text, int hintId) {
        // Only a null text with a positive resource id shows the hint; an empty string is set as
        // text, and a null text without a valid id is passed to setText as null.
        if (text == null && hintId > 0) {
            textView.setHint(hintId);
        } else {
            textView.setText(text);
        }
    }

    /**
     * Puts the caret after the last character; nothing happens when the text is not a Spannable.
     */
    public static void moveCursorToEnd(EditText editText) {
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    /**
     * Counts the lines content would take when wrapped to width pixels with the view's paint,
     * normal alignment, spacing multiplier 1, no extra spacing and font padding included. The
     * view's own text and width are not used.
     */
    public static int getLineCountFor(TextView textView, int width, String content) {
        StaticLayout layout = new StaticLayout(content, 
                textView.getPaint(), 
                width, 
                Layout.Alignment.ALIGN_NORMAL, 
                1, 
                0, 
                true);

        return layout.getLineCount();
    }
    
    /**
     * Turns matches of mentionPattern into UrlClickableSpan links whose URL is the custom scheme
     * followed by the matched text. A Spannable input is changed in place and returned; other text
     * is copied into a SpannableStringBuilder; null or empty input is returned as is.
     */
    public static CharSequence linkifyAtMentions(CharSequence text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        Spannable spannable;
        if (text instanceof Spannable) {
            spannable = (Spannable)text;
        } else {
            spannable = new SpannableStringBuilder(text);
        }

        Linkify.addLinks(spannable, MarkupPatterns.mentionPattern,
                "weicaiapp://at?name=");

        // Every URLSpan on the text is replaced, including any present before this call.
        final URLSpan[] spans = spannable.getSpans(0, spannable.length(),
                URLSpan.class);
        final int len = spans.length;
        for (int i = 0; i < len; i++) {
            final URLSpan span = spans[i];
            UrlClickableSpan urlClickableSpan = new UrlClickableSpan(
                    span.getURL());
            final int spanStart = spannable.getSpanStart(span);
            final int spanEnd = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            
            
            // spanEnd is exclusive, so spanEnd - 1 is the last character inside the link.
            String spanStr = String.valueOf(spannable
                    .charAt(spanEnd - 1));
            
            //如果链接末尾是":",空白或全角冒号，则不把它包含在链接中
            if(spanStr.endsWith(":") || spanStr.matches("\\s") || spanStr.matches("：")) {
                // The link shrinks by one character; a match "@abc:" over 0..5 becomes clickable
                // over 0..4. The URL was read before trimming, so it still ends with that
                // character.
                spannable.setSpan(urlClickableSpan, spanStart,
                        spanEnd - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);   
                
            } else {
                spannable.setSpan(urlClickableSpan, spanStart,
                        spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        
        return spannable;
    }
    
    /**
     * 设置文字中@、个股和话题的超链接。
     */
    public static CharSequence linkifyAll(CharSequence text) {
        // 创建@超连接
        CharSequence atLinkText = linkifyAtMentions(text);
        // 创建个股和话题超连接
        CharSequence stockTopicText = linkifyWithPatterns(atLinkText, new Pattern[] { MarkupPatterns.stockPattern,
                        MarkupPatterns.topicPattern }, new String[] { "weicaiapp://stock?symbol=",
                        "weicaiapp://topic?name=", });
        // The second pass receives the Spannable returned by the first, so mention, stock and
        // topic links all end up on one object.
        return stockTopicText;
    }

    /**
     * Applies each pattern with the scheme at the same index, then swaps every URLSpan for a
     * UrlClickableSpan over the same range, without the trailing-character trimming used for
     * mentions. Null or empty text or a null array returns text unchanged.
     */
    private static CharSequence linkifyWithPatterns(CharSequence text,
            Pattern[] patterns, String[] schemes) {
        if (text == null || text.length() == 0
                || patterns == null || schemes == null) {
            return text;
        }
        Spannable spannable;
        if (text instanceof Spannable) {
            spannable = (Spannable)text;
        } else {
            spannable = new SpannableStringBuilder(text);
        }

        // Checked only after the null and empty tests, so mismatched arrays with empty text return
        // quietly instead of throwing IllegalArgumentException.
        if (patterns.length != schemes.length) {
            throw new IllegalArgumentException(
                    "patterns's length should be as the same as schemes's");
        }

        for (int i = 0; i < patterns.length; i++) {
            Linkify.addLinks(spannable, patterns[i],
                    schemes[i]);
        }

        final URLSpan[] spans = spannable.getSpans(0, spannable.length(),
                URLSpan.class);
        final int len = spans.length;
        for (int i = 0; i < len; i++) {
            final URLSpan span = spans[i];
            UrlClickableSpan urlClickableSpan = new UrlClickableSpan(
                    span.getURL());
            final int spanStart = spannable.getSpanStart(span);
            final int spanEnd = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(urlClickableSpan, spanStart,
                    spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }
    
    /**
     * The field's context must be an Activity, or the cast throws ClassCastException.
     */
    public static void hideKeyboard(EditText edtContent) {
        InputMethodManager manager = (InputMethodManager)
                ((Activity)edtContent.getContext())
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(edtContent.getWindowToken(), 0);
    }
    
    /**
     * SHOW_FORCED keeps the keyboard open until it is closed explicitly; the field's context must
     * be an Activity, as in hideKeyboard.
     */
    public static void showKeyboard(EditText edtContent) {
        InputMethodManager manager = (InputMethodManager)
                ((Activity)edtContent.getContext())
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(edtContent, InputMethodManager.SHOW_FORCED);
    }
    
    /**
     * Display.getSize is used from API 13 and getWidth before it; both give the default display's
     * width in pixels.
     */
    @SuppressLint("NewApi")
    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        int width = 0;
        if (Build.VERSION.SDK_INT >= 13) {
            Point outSize = new Point();
            display.getSize(outSize);
            width = outSize.x;
        } else {
            width = display.getWidth();
        }
        
        return width;
    }
    
    /**
     * Sets the height to the screen width divided by 3.05; a 1080 px wide screen gives (int) 354.1
     * = 354.
     */
    public static void setAspectHeight(Activity activity, View targetView) {
        float ratio = 3.05f;
        setHeightByRatio(activity, targetView, ratio);
    }

    /**
     * The view must already have layout params, since they are read and changed in place. A ratio
     * of 0 divides to infinity, which the int cast turns into Integer.MAX_VALUE.
     */
    public static void setHeightByRatio(Activity activity, View targetView,
            float ratio) {
        ViewGroup.LayoutParams params = targetView.getLayoutParams();
        int width = getScreenWidth(activity);
        params.height = (int) (width / ratio);
        targetView.setLayoutParams(params);
    }
    
    /**
     * Colours only the first match of keywordStr in textStr, ignoring case by lower-casing both
     * with the English locale.
     */
    public static void highlightKeyword(TextView textView, String textStr,
            String keywordStr, int foregroundColor) {
        int index =  textStr.toLowerCase(Locale.ENGLISH)
                .indexOf(keywordStr.toLowerCase(Locale.ENGLISH));
        if (index < 0) {
            // 关键字不存在，直接设置文本
            textView.setText(textStr);
        } else if (keywordStr.length() + index > textStr.length()) {
            // 关键字超出源字符串，直接返回
        } else {
            // The index comes from the lower-cased strings but is applied to the original; when
            // lower-casing changes the length and the range would overrun, the text view is left
            // untouched.
            SpannableString spannableStr = new SpannableString(textStr);
            ForegroundColorSpan foregroundColorSpan = 
                    new ForegroundColorSpan(foregroundColor);
            spannableStr.setSpan(foregroundColorSpan, index, 
                    keywordStr.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStr);
        }
    }

    /**
     * 获取App上下文
     */
    public static Context getAppContext() {
        return ShApplication.getCurrentProcessName();
    }

    /**
     * With no parent, the root's layout_width and layout_height attributes do not become layout
     * params; inflation uses the context from getAppContext.
     */
    public static View inflateLayout(int resource) {
        LayoutInflater inflater = LayoutInflater.from(getAppContext());
        return inflater.inflate(resource, null);
    }

    /**
     * With a parent, the root's layout attributes are applied; attachToRoot true also adds the
     * view and returns parent instead of the inflated view.
     */
    public static View inflateLayoutWithParent(int resource, ViewGroup parent,
            boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(getAppContext());
        return inflater.inflate(resource, parent, attachToRoot);
    }
    
    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(getAppContext());
    }

    /**
     * Every resource getter below goes through this, so all of them resolve against the context
     * from getAppContext.
     */
    public static Resources getResources2() {
        Context context = getAppContext();
        return context.getResources();
    }

    public static String getString3(int id) {
        return getResources2().getString(id);
    }
    
    public static String[] getStringArray2(int id) {
        return getResources2().getStringArray(id);
    }

    public static int getDimensionPixelSize2(int id) {
        return getResources2().getDimensionPixelSize(id);
    }

    /**
     * Resources.getDrawable(int) without a theme is deprecated, hence the suppressed warning.
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable2(int id) {
        return getResources2().getDrawable(id);
    }
    
    public static int getColor3(int id) {
        return getResources2().getColor(id);
    }
    
    public static void setupListView(ListView listView) {
        // 分割线高度设置为0
        listView.setDividerHeight(0);
        // 隐藏ScrollBar
        listView.setVerticalScrollBarEnabled(false);
        // 取消垂直滚动时的渐变蒙板
        listView.setVerticalFadingEdgeEnabled(false);
        // 滚动到边缘时不显示蒙板
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // 取消点击时出现的选择背景
        listView.setSelector(getDrawable2(R.color.transparent));
    }
    
    /**
     * setColorScheme takes colour resource ids, not colour values; the four slots alternate
     * between the two colours.
     */
    public static void setupRefreshColors(SwipeRefreshLayout refreshView) {
        refreshView.setColorScheme(R.color.bg_focus_color, R.color.stock_high_red,
                R.color.bg_focus_color, R.color.stock_high_red);
    }

    /**
     * 屏幕尺寸
     */
    @SuppressLint("NewApi")
    public static int[] getScreenSize(Activity activity) {
        // Returns {width, height} in pixels of the default display, with the same API 13 split as
        // getScreenWidth.
        int[] ret = new int[2];
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= 13) {
            Point outSize = new Point();
            display.getSize(outSize);
            ret[0] = outSize.x;
            ret[1] = outSize.y;
        } else {
            ret[0] = display.getWidth();
            ret[1] = display.getHeight();
        }
        return ret;
    }

    /**
     * Time in milliseconds of the last click isRepeatedClick accepted; shared by every caller, so
     * a click on one view can suppress a click on another inside the window.
     */
    private static long lastClickTime = 0;
    /**
     * 判断点击事件是否是重复的（距上次有效点击不足800毫秒）
     */
    public static boolean isRepeatedClick() {
        long now = System.currentTimeMillis();
        // Only accepted clicks reset the window: accepted at 1000 ms, a call at 1500 returns true
        // without updating, and a call at 1850 is 850 after 1000 and is accepted.
        if (now - lastClickTime < 800) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * Does nothing for a null or empty list. A 100 ms smooth scroll starts, and after 100 ms
     * ListScrollRunnable puts row 0 at the top.
     */
    public static void scrollListToTop(ListView listView) {
        if (listView != null && listView.getChildCount() > 0) {
            listView.smoothScrollToPositionFromTop(0, 0, 100);
            listView.postDelayed(
                    new ListScrollRunnable(listView),
                    100);
        }
    }

    /**
     * A double tap on targetView, which may differ from the list, scrolls the list to the top. Any
     * touch listener already on targetView is replaced; a null view means nothing is done.
     */
    public static void setupDoubleTapToTop(Context context,
            View targetView, ListView listView) {
        if (targetView == null || listView == null) {
            return;
        }
        GestureDetector gestureDetector = new GestureDetector(context,
                new ListDoubleTapListener(listView));
        targetView.setOnTouchListener(
                new GestureTouchListener(gestureDetector));
    }

    /**
     * Lowers the paint's size by 1 px at a time, re-measuring with rounded-up character widths,
     * until the text fits maxWidth or the size is no longer positive. The paint is changed in
     * place; a size of 14.5 steps to 13.5, 12.5 and so on.
     */
    public static void shrinkTextSize(Paint paint, float maxWidth, String str) {
        float textSize = paint.getTextSize();
        int strWidth = measureTextWidth(paint, str);
        while (strWidth > maxWidth && textSize > 0) {
            textSize -= 1;
            paint.setTextSize(textSize);
            strWidth = measureTextWidth(paint, str);
        }
    }

    /**
     * Plain aliases of the numbered getters above, with the same resolution through getAppContext.
     */
    public static String getString(int id) {
        return getString3(id);
    }

    public static String[] getStringArray(int id) {
        return getStringArray2(id);
    }

    public static int getDimensionPixelSize(int id) {
        return getDimensionPixelSize2(id);
    }

    /**
     * Returns the dimension as an unrounded float, unlike getDimensionPixelSize.
     */
    public static float getDimension(int id) {
        return getResources2().getDimension(id);
    }

    public static int getColor(int id) {
        return getColor3(id);
    }

    public static View inflate(int resource) {
        return inflateLayout(resource);
    }
}
