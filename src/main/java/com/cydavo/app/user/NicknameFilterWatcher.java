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
        // split("") gives one string a letter, letter i at text index i. Deleting one runs this
        // watcher again on the shorter text, which removes the rest, so only the first is
        // deleted here (removedCount is 0 until then).
        String[] strchr = tempStr.split("");
        for (int i = 0; i < strchr.length; i++) {
            if (!strchr[i].matches(activity.nicknamePattern)) {
                if (removedCount == 0 && i < s.length()) {
                    s.delete(i, i + 1);
                    ToastUtils.show(activity, R.string.nickname_standard);
                    removedCount++;
                }
            }
        }
    }
}
