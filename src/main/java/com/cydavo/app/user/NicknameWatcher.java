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
        // On these platforms split("") yields a leading empty string, so characters start at index
        // 1.
        String chars[] = editable.toString().split("");
        for (int i = 1; i < chars.length; i++) {
            if (!chars[i].matches(activity.nicknamePattern) && editable.length() >= removedCount + i) {
                // Each deletion shifts later characters left by one; removedCount adjusts the
                // offsets, e.g. after one removal the 3rd char sits at range 1..2.
                editable.delete((i - 1) + removedCount, removedCount + i);
                ToastUtils.showToast(activity, R.string.nickname_standard);
                removedCount = 1 + removedCount;
            }
        }
    }
}
