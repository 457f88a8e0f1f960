package com.cydavo.app.hearsay;

import com.cydavo.app.utils.UiHelper;

/**
 * Puts the focus in the text field and brings the keyboard up, once the screen has settled.
 */
class ShowKeyboardTask implements Runnable {

    final ReviewHearsayActivity activity;

    private final boolean focus;

    ShowKeyboardTask(ReviewHearsayActivity activity, boolean focus) {
        this.activity = activity;
        this.focus = focus;
    }

    @Override
    public void run() {
        // The keyboard is asked for either way; focus only decides whether contentInput takes the
        // focus first.
        if (focus) {
            activity.contentInput.requestFocus();
        }
        UiHelper.showKeyboard(activity.contentInput);
    }
}
