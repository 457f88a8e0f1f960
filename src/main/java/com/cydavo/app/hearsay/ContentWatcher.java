package com.cydavo.app.hearsay;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the remaining-length counter and the submit button in step with the typed text, by the
 * same rule as when the field gains focus.
 */
class ContentWatcher implements TextWatcher {

    final ReviewHearsayActivity activity;

    ContentWatcher(ReviewHearsayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Calls the focus handler with hasFocus true, so the counter and button update on every
        // edit as if focus had just been gained.
        activity.onFocusChange(activity.contentInput, true);
    }
}
