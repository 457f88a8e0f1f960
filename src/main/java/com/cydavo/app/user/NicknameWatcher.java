package com.cydavo.app.user;

import android.text.Editable;
import android.text.TextWatcher;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;

/**
 * Deletes each character that does not match nicknamePattern and shows a toast for each one
 * removed.
 */
class NicknameWatcher implements TextWatcher {
    int removedCount;
    final UserInfoEditActivity activity;

    NicknameWatcher(UserInfoEditActivity userinfoeditactivity) {
        super();
        activity = userinfoeditactivity;
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        removedCount = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
        removedCount = 0;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // split("") gives one string a character, character i at text index i. Deleting one
        // runs this watcher again on the shorter text, which removes the rest, so only the first
        // is deleted here (removedCount is 0 until then).
        String chars[] = editable.toString().split("");
        for (int i = 0; i < chars.length; i++) {
            if (!chars[i].matches(activity.nicknamePattern) && removedCount == 0 && i < editable.length()) {
                editable.delete(i, i + 1);
                ToastUtils.showToast(activity, R.string.nickname_standard);
                removedCount = 1 + removedCount;
            }
        }
    }
}
