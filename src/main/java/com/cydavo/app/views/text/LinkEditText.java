/*
 * Makes link text, marked by DefaultLinkColorSpan, act as one unit in an editable field. Selection
 * changes move a cursor inside a link to its nearer edge and widen a range inside a link to the
 * whole link. Key events from the input method pass through a wrapper, where a delete at a link's
 * end first selects the link and a second delete removes it. The wrapper and onSelectionChanged
 * share the pending-selection fields, which carry the link range from the first delete press into
 * the next selection change.
 */
package com.cydavo.app.views.text;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.cydavo.common.utils.Logger;

public class LinkEditText extends EditText {

    /**
     * Set by the first delete at a link's end and cleared when onSelectionChanged uses it or the
     * second delete removes the link; pendingSelStart and pendingSelEnd hold that link's range.
     */
    private boolean selectionPending;
    private int pendingSelStart;
    private int pendingSelEnd;

    public LinkEditText(Context context) {
        this(context, null);
    }

    public LinkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        Logger.debug("LinkEditText", "onSelectionChanged selStart:" + selStart + " , selEnd : " + selEnd);
        Editable text = getText();
        // Only links touching selStart are fetched, and both the collapsed and the ranged branch
        // below work from this list.
        DefaultLinkColorSpan spans[] = text.getSpans(selStart, selStart, DefaultLinkColorSpan.class);

        if(selStart == selEnd) {
            // A collapsed selection that arrives while a link range is pending is replaced by that
            // saved range once, so the link chosen by the first delete stays selected.
            if(selectionPending){
                selectionPending = false;
                Selection.setSelection(text, pendingSelStart, pendingSelEnd);
            } else {
                if(spans != null && spans.length != 0){
                    // Only the first matching span is used. With a link from 10 to 20 the midpoint
                    // is 15: a cursor at 12 goes to 10, while 15 or 17 goes to 20, because the
                    // test is strictly less than.
                    int spanStart = text.getSpanStart(spans[0]);
                    int spanEnd = text.getSpanEnd(spans[0]);
                    Logger.debug("LinkEditText", "onSelectionChanged spanStart:" + spanStart + " , spanEnd : " + spanEnd);
                    // move the cursor to the nearer edge of the link
                    if(selStart < (spanStart + spanEnd) * 0.5){
                        Selection.setSelection(text, spanStart);
                    } else {
                        Selection.setSelection(text, spanEnd);
                    }
                }
            }
        } else {
            // A ranged selection lying wholly inside a link grows to cover the whole link; a range
            // that starts in a link but runs past its end is left as it is.
            if(spans != null && spans.length != 0){
                for(DefaultLinkColorSpan span : spans){
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    if(spanStart <= selStart && selEnd <= spanEnd){
                        Selection.setSelection(text, spanStart, spanEnd);
                    }
                }
            }
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wrapping the editor's own connection routes the input method's key events through the
        // link handling below.
        return new SpanAwareInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    /**
     * An inner class, so getSelectionStart, getSelectionEnd and getText here read the enclosing
     * LinkEditText, and it writes that view's pending-selection fields.
     */
    private class SpanAwareInputConnection extends InputConnectionWrapper {
        public SpanAwareInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only delete presses are handled; key-up events, other keys and delete presses that
            // match no link fall through to the wrapped connection.
            if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL){
                int selStart = getSelectionStart();
                int selEnd = getSelectionEnd();
                Logger.debug("LinkEditText", "sendKeyEvent... selStart : " + selStart + " , selEnd : " + selEnd);
                Editable text = getText();
                // first delete press selects the whole link, the second one removes it
                if(selStart == selEnd){
                    // A collapsed cursor sitting exactly at a link's end arms the pending
                    // selection and selects the link; returning false keeps this delete from
                    // reaching the wrapped connection, so no character is removed.
                    DefaultLinkColorSpan spans[] = text.getSpans(selStart, selStart, DefaultLinkColorSpan.class);
                    if(spans != null && spans.length != 0){
                        for(DefaultLinkColorSpan span : spans){
                            int spanStart = text.getSpanStart(span);
                            int spanEnd = text.getSpanEnd(span);
                            if(spanEnd == selEnd){
                                Logger.debug("LinkEditText", "select span... spanStart : " + spanStart + " , spanEnd : " + spanEnd);
                                selectionPending = true;
                                pendingSelStart = spanStart;
                                pendingSelEnd = spanEnd;
                                Selection.setSelection(text, spanStart, spanEnd);
                                return false;
                            }
                        }
                    }
                }
                // Spans are looked up at selStart, so on the second press, with the link selected,
                // this finds that link by its start.
                DefaultLinkColorSpan spans[] = text.getSpans(selStart, selStart, DefaultLinkColorSpan.class);
                if(spans != null && spans.length != 0){
                    for(DefaultLinkColorSpan span : spans) {
                        int spanStart = text.getSpanStart(span);
                        int spanEnd = text.getSpanEnd(span);
                        // Deletes only when the selection covers exactly one link's range;
                        // clearing the flag first keeps the next selection change from restoring a
                        // range that no longer exists.
                        if (selStart == spanStart && selEnd == spanEnd) {
                            selectionPending = false;
                            text.delete(spanStart, spanEnd);
                            return false;
                        }
                    }
                }
            }
            return super.sendKeyEvent(event);
        }
    }
}
