/*
 * Animates a TypeWriterTextView by showing one more character of pendingText on each run,
 * reposting itself every delayMillis until stopped is set.
 */
package com.cydavo.app.views.text;

class TypeWriterRunnable implements Runnable {
    final TypeWriterTextView typeWriterView;

    TypeWriterRunnable(TypeWriterTextView tw) {
        typeWriterView = tw;
    }

    @Override
    public void run() {
        typeWriterView.setText(typeWriterView.pendingText.subSequence(0,
                typeWriterView.charIndex++));
        // For "abc", once charIndex reaches 4 the full text is showing, so the index resets to 0
        // and the animation restarts from empty.
        if (typeWriterView.charIndex - 1 == typeWriterView.pendingText.length()) {
            typeWriterView.charIndex = 0;
        }
        if (!typeWriterView.stopped) {
            typeWriterView.postDelayed(this, typeWriterView.delayMillis);
        }
    }
}
