/*
 * Fades the owning fragment's title bar in while its scroll view moves, passing the header's
 * scrolled distance to MineFragment2.updateTitleAlpha.
 */
package com.cydavo.app.mine;

import com.cydavo.app.views.WVScrollView;

/**
 * 滑动监听,用于控制标题栏的透明度
 */
class HeaderScrollListener implements WVScrollView.OnScrollChangedListener {
    final MineFragment2 owner;

    HeaderScrollListener(MineFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChanged(int lastX, int lastY, int x, int y) {
        float distance;
        int currentDistance = owner.headerView.getHeight() - owner.scrollView.getScrollY();
        if (currentDistance >= owner.titleBar.getHeight()) {
            owner.headerHeight = currentDistance;
            // Distance reduces to minus scrollY: scrollY 200 with bannerHeight 400 gives alpha
            // 0.5, while the else branch forces alpha 1.
            distance = -owner.headerView.getHeight() + owner.headerHeight;
        } else {
            owner.headerHeight = 0;
            distance = -owner.bannerHeight;
        }
        owner.updateTitleAlpha(owner.bannerHeight, distance);
    }
}
