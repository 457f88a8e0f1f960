/*
 * On click, empties the search screen's keyword history and then has the screen show its empty
 * view.
 */
package com.cydavo.app.info;

import android.view.View;

class ClearHistoryListener implements View.OnClickListener {
    final SearchArticleActivity searchActivity;

    ClearHistoryListener(SearchArticleActivity searchActivity) {
        this.searchActivity = searchActivity;
    }
    @Override
    public void onClick(View v) {
        searchActivity.history.clear();
        searchActivity.showEmptyView2();
    }
}
