/*
 * Watches SearchStockActivity's search box. Non-blank text replaces any pending message 191 with
 * one delayed by 400 ms, so rapid typing leads to a single search. Empty text behaves by page
 * type. With pageType 2 and a built adapter, the current results are cleared in place. On other
 * pages, the pending search is cancelled and the history is shown.
 */
package com.cydavo.app.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.cydavo.common.utils.TextFormatUtils;

class StockSearchTextWatcher implements TextWatcher {

    final SearchStockActivity activity;

    StockSearchTextWatcher(SearchStockActivity activity) {
        this.activity = activity;
    }

    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    public void afterTextChanged(Editable s) {
        activity.keyword = s.toString().trim();
        if (!TextFormatUtils.isEmptyOrNull(activity.keyword)) {
            activity.removeBackgroundMessages(191);
            activity.sendEmptyBackgroundMessageDelayed(191, 400);
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            if (activity.pageType == 2
                    && activity.resultAdapter != null) {
                // The list is cleared in place and then the adapter is notified, so the adapter,
                // which shares this list, shows no rows.
                activity.results.clear();
                activity.resultAdapter.notifyDataSetChanged();
                if (activity.headerView != null) {
                    activity.headerView.setVisibility(View.INVISIBLE);
                }
            } else {
                activity.mBackgroundHandler
                        .removeMessages(191);
                activity.showHistory();
                activity.clearButton.setVisibility(View.INVISIBLE);
            }
        }
    }
}
