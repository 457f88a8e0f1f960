/*
 * Watches an EditText as the user edits it. It keeps a remaining-character counter and a submit
 * control in step with the text length, opens a stock or user picker when '$' or '@' is typed, and
 * restyles text that is inserted in bulk. TextWatcher calls beforeTextChanged, onTextChanged and
 * afterTextChanged in that order for each edit. The first two record the edit's start and sizes in
 * fields, and afterTextChanged reads those fields to rescan only the inserted range, adding link
 * spans for stock, mention and topic patterns and image spans for known expression tags. A picker
 * result Intent handed to insertSelectedData replaces the typed trigger character with the chosen
 * text, and selectorOpened links these two steps until resetSelectorState clears it.
 */
package com.cydavo.app.views.text;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavo.R;
import com.cydavo.app.search.StockSelectorActivity;
import com.cydavo.app.search.UserSelectorActivity;
import com.cydavo.app.utils.UiHelper;
import com.cydavo.app.utils.regex.MarkupPatterns;

import java.util.regex.Matcher;

public class ExpressionInputWatcher implements TextWatcher {
    private Activity activity;
    private TextView counterView;
    private View submitView;
    private int minLength;
    private int maxLength;
    private EditText editText;
    /**
     * lastCount and lastBefore come from onTextChanged, while editStart and lastAfter come from
     * beforeTextChanged; afterTextChanged relies on all four describing the same edit.
     */
    private int lastCount;
    private int lastBefore;
    private int lastAfter;
    private int editStart;
    /**
     * Side length in pixels of the square bitmaps used for expression image spans, read once from
     * a dimension resource.
     */
    private int expressionSize;
    private Resources resources;
    /**
     * Set when a '$' or '@' keystroke launches a picker; while it is true, insertSelectedData
     * deletes the character before the cursor before inserting.
     */
    private boolean selectorOpened;
    
    public ExpressionInputWatcher(Activity activity,TextView tvCounter,View submitView, int minLength, int maxLength,EditText editText) {
        this.activity = activity;
        this.counterView = tvCounter;
        this.submitView = submitView;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.editText = editText;
        this.expressionSize = UiHelper.getDimensionPixelSize(R.dimen.edit_expression_size);
        resources = this.activity.getResources();
    }
    
    public void resetSelectorState() {
        this.selectorOpened = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        editStart = start;
        lastAfter = after;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastCount = count;
        lastBefore = before;
        // Only a single character added without replacing anything counts as a typed trigger, so
        // pasting text that contains '$' or '@' opens no picker.
        if (before == 0 && count == 1) {
            char ch = s.charAt(start);
            if (ch == '$') {
                Intent intent = new Intent(activity, StockSelectorActivity.class);
                // Both pickers are launched with the same request code 1556, so the request code
                // alone does not tell a stock result from a user result.
                activity.startActivityForResult(intent, 1556);
                selectorOpened = true;
            } else if (ch == '@') {
                Intent intent = new Intent(activity, UserSelectorActivity.class);
                activity.startActivityForResult(intent, 1556);
                selectorOpened=true;
            }
        }
        if (counterView != null) {
            // The remaining count can go negative: with maxLength 140 and 150 characters the
            // counter shows -10.
            int length = maxLength - s.length();
            counterView.setText(String.valueOf(length));
        }
        if (submitView != null) {
            // Submit is enabled exactly when the length reaches minLength; with minLength 1, an
            // empty field disables it.
            if (s.length() < minLength) {
                submitView.setEnabled(false);
            } else {
                submitView.setEnabled(true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Several characters inserted at once: re-apply link and expression spans to the inserted range
        if (lastCount - lastBefore > 1 && lastCount > 1) {
            // lastAfter equals the inserted count, so the region [editStart, editStart+lastAfter)
            // covers just the new text. With the matcher's default bounds, a tag that lies only
            // partly inside that region is not matched.
            if (lastAfter > 0) {
                Matcher matcher = MarkupPatterns.stockPattern.matcher(s);
                matcher.region(editStart, editStart+lastAfter);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps characters typed later at either edge out of
                    // the span.
                    s.setSpan(DefaultLinkColorSpan.createDefault(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                matcher = MarkupPatterns.mentionPattern.matcher(s);
                matcher.region(editStart, editStart+lastAfter);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    String group = matcher.group();
                    // A match ending in ':' is coloured without the colon, so a match over 10..15
                    // gets a span over 10..14.
                    if (group.endsWith(":") || group.matches("\\s")) {
                        s.setSpan(DefaultLinkColorSpan.createDefault(), start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        s.setSpan(DefaultLinkColorSpan.createDefault(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                matcher = MarkupPatterns.topicPattern.matcher(s);
                matcher.region(editStart, editStart+lastAfter);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    s.setSpan(DefaultLinkColorSpan.createDefault(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Matcher emoMatcher = MarkupPatterns.emoticonPattern.matcher(s);
                emoMatcher.region(editStart, editStart+lastAfter);
                int size = this.expressionSize;
                while(emoMatcher.find()){
                    int start = emoMatcher.start();
                    int end = emoMatcher.end();
                    String key = emoMatcher.group();
                    // Text that fits emoticonPattern but is absent from expressionNames stays
                    // plain text.
                    if (ExpressionSpanBuilder.expressionNames.containsKey(key)) {
                        Bitmap bitmap = BitmapFactory.decodeResource(resources, ExpressionSpanBuilder.getExpressionResId(key));
                        // The resource bitmap is scaled to expressionSize on each side before it
                        // is wrapped in the ImageSpan.
                        s.setSpan(new ImageSpan(activity, Bitmap.createScaledBitmap(bitmap, size, size, true)),
                                start, end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }
    
    /**
     * Does nothing when editText is null. Otherwise it reads the "selected_data" extra and inserts
     * it at the cursor. If the field is non-empty and a picker was opened by a typed trigger, the
     * character before the cursor is deleted first: "hi $" with the cursor at 4 becomes "hi " and
     * the selection is inserted at 3. selectorOpened is not cleared here.
     */
    public void insertSelectedData(Intent data){
        if (editText!=null) {
            String selectedData = data.getStringExtra("selected_data");
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            if (editable.length() > 0 && selectorOpened) {
                editable.delete(start - 1, start);
                start -= 1;
            }
            editable.insert(start, selectedData);
        }
    }
}
