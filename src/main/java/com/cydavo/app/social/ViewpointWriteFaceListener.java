/*
 * Applies face panel actions to the write activity's content field. A chosen face is appended
 * after the existing text wherever the cursor is. Delete removes a styled span ending the text as
 * one unit, or else the last character.
 */
package com.cydavo.app.social;

import android.text.Editable;
import android.text.style.CharacterStyle;

import com.cydavo.app.views.FacePageView;

class ViewpointWriteFaceListener implements FacePageView.OnFaceActionListener {

    final ViewpointWriteActivity activity;

    ViewpointWriteFaceListener(ViewpointWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFaceInput(String face) {
        activity.contentEdit.getText().append(face);
    }

    @Override
    public void onFaceDelete() {
        Editable text = activity.contentEdit.getText();
        // Empty text is left alone, so end - 1 never drops below zero.
        if (text.length() != 0) {
            int end = text.length();
            // For example, with length 8 and a span over 5..8, three characters go at once. When
            // several spans touch the end, the first one returned is removed.
            CharacterStyle[] spans = text.getSpans(end, end, CharacterStyle.class);
            if (spans != null && spans.length > 0) {
                CharacterStyle last = spans[0];
                text.delete(text.getSpanStart(last), text.getSpanEnd(last));
            } else {
                text.delete(end - 1, end);
            }
        }
    }
}
