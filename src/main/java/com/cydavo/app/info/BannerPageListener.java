package com.cydavo.app.info;

import com.cydavo.app.views.listener.SimplePageChangeListener;

/**
 * Any scroll state other than 0 (idle) turns pull-to-refresh off until the banner settles.
 */
class BannerPageListener extends SimplePageChangeListener {

    final RecommendFragment recommendFragment;

    BannerPageListener(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        recommendFragment.setRefreshEnabled(state == 0);
    }
}
