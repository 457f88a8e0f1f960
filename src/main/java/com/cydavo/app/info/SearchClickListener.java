/*
 * Opens SearchArticleActivity from the information tab's search button and logs a news_search
 * analytics event labelled with the information section title.
 */
package com.cydavo.app.info;

import android.view.View;

import com.cydavo.app.stats.Analytics;

class SearchClickListener implements View.OnClickListener {
    final InformationFragment infoFragment;

    SearchClickListener(InformationFragment infoFragment) {
        this.infoFragment = infoFragment;
    }
    @Override
    public void onClick(View v) {
        infoFragment.openActivity(SearchArticleActivity.class);
        Analytics.onEventWithLabel(infoFragment.getActivity(), "news_search",
                "资讯");
    }
}
