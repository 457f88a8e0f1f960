package com.cydavo.app.user;

import android.text.Editable;
import android.text.TextWatcher;

import com.cydavo.R;
import com.cydavo.app.utils.ToastUtils;

class NicknameFilterWatcher implements TextWatcher {
    final UserFillInInfoActivity activity;

    NicknameFilterWatcher(UserFillInInfoActivity pActivity) {
        activity = pActivity;
    }

    /**
     * removedCount tracks how far the Editable has shrunk during one pass, keeping the later
     * indexes lined up.
     */
    int removedCount;

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        removedCount = 0;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        removedCount = 0;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String tempStr = s.toString();
        // split("") may give a leading empty element, so the loop starts at 1 and letter i sits at
        // text index i-1.
        String[] strchr = tempStr.split("");
        for (int i = 1; i < strchr.length; i++) {
            if (!strchr[i].matches(activity.nicknamePattern)) {
                if (s.length() >= i + removedCount) {
                    // With one letter already removed, letter 4 is deleted at range 4..5 instead
                    // of 3..4.
                    s.delete(i - 1 + removedCount, i + removedCount);
                    ToastUtils.show(activity, R.string.nickname_standard);
                    removedCount++;
                }
            }
        }
    }
}
