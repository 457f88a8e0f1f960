/*
 * Handler callback for the keyboard's handler. It consumes only messages with what == 1; any other
 * message returns false, so the Handler falls back to its own handleMessage.
 */
package com.cydavo.app.views;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.widget.EditText;

/**
 * Message 1 from the repeating delete key removes the character before the cursor, or the
 * selected text.
 */
class KeyboardMessageCallback implements Handler.Callback {

	final StockKeyboardView keyboard;

	KeyboardMessageCallback(StockKeyboardView keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what != 1) {
			return false;
		}
		EditText editText = keyboard.editText;
		if (editText != null) {
			Editable text = editText.getText();
			// Selection bounds may be reversed or -1. For example, a selection 7..3 deletes 3..7,
			// and a caret at 5 deletes 4..5. With both bounds -1, start becomes 0 and end is -1,
			// so nothing is deleted.
			int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
			int end = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
			if (end > start) {
				text.delete(start, end);
			} else if (start > 0) {
				text.delete(start - 1, start);
			}
		}
		return true;
	}
}
