package com.cydavo.app.info;

import android.support.v4.view.ViewPager;
import com.cydavo.app.views.listener.SimplePageChangeListener;

/**
 * Any scroll state other than idle turns pull-to-refresh off until the banner settles.
 */
class BannerPageListener extends SimplePageChangeListener {

    final RecommendFragment recommendFragment;

    BannerPageListener(RecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        recommendFragment.setRefreshEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }
}
