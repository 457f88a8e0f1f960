/*
 * Applies face panel actions to the activity's content field. A chosen face string goes in at the
 * cursor. Delete removes either a whole styled span at the end of the text or a single trailing
 * character.
 */
package com.cydavo.app.social;

import android.text.Editable;
import android.text.style.CharacterStyle;

import com.cydavo.app.views.FacePageView;

class CommonWriteFaceListener implements FacePageView.OnFaceActionListener {

    final CommonWriteActivity activity;

    CommonWriteFaceListener(CommonWriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFaceInput(String face) {
        // Insertion happens at the selection start, so a selected range is kept rather than
        // replaced.
        activity.contentEdit.getText().insert(activity.contentEdit.getSelectionStart(), face);
        activity.onContentChanged();
    }

    @Override
    public void onFaceDelete() {
        final Editable text = activity.contentEdit.getText();
        // Empty text is left alone, which also keeps end - 1 from going negative.
        if (text.length() != 0) {
            int end = text.length();
            // An empty range at the end finds spans touching the end. For example, with length 10
            // and a span over 6..10, all four characters go in one delete.
            CharacterStyle[] spans = text.getSpans(end, end, CharacterStyle.class);
            if (spans != null && spans.length > 0) {
                CharacterStyle last = spans[0];
                text.delete(text.getSpanStart(last), text.getSpanEnd(last));
            } else {
                // With no span at the end, only the last character goes, so length 10 becomes 9.
                text.delete(end - 1, end);
            }
        }
    }
}
