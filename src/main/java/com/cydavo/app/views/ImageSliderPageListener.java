/*
 * Handles ViewPager page events for an ImageSlider: it wraps the pager around at its ends and
 * passes every event on to the slider's optional external listeners. autoScrolling is changed only
 * by scroll-state callbacks and is read when scrolling goes idle. It is not reset on idle, so
 * after a settle it stays true until the next drag.
 */
package com.cydavo.app.views;

import android.support.v4.view.ViewPager;

class ImageSliderPageListener implements ViewPager.OnPageChangeListener {

    final ImageSlider slider;

    // 拖动时为false，松手后惯性滑动时为true
    boolean autoScrolling;

    ImageSliderPageListener(ImageSlider imageSlider) {
        slider = imageSlider;
        autoScrolling = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                // Wrap only when idle is reached with no settle since the last drag, or before any
                // drag at all. On the last page this jumps to page 0, and on page 0 it jumps to
                // the last page. With a single page, count - 1 is 0, so the first branch reselects
                // page 0.
                if ((slider.viewPager.getCurrentItem() == (slider.pagerAdapter.getCount() - 1)) && (!autoScrolling)) {
                    slider.selectPage(0);
                }
                else if ((slider.viewPager.getCurrentItem() == 0) && (!autoScrolling)) {
                    slider.selectPage(slider.pagerAdapter.getCount() - 1);
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                autoScrolling = false;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                autoScrolling = true;
                break;
            default:
                break;
        }

        // The external listener hears the state after the wrap decision above has already run.
        if (slider.pageChangeListener != null) {
            slider.pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (slider.pageChangeListener != null) {
            slider.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The slider's own selection is updated before either external listener is told about the
        // new position.
        slider.selectPage(position);
        if (slider.selectedListener != null) {
            slider.selectedListener.onItemSelected(slider, position);
        }
        if (slider.pageChangeListener != null) {
            slider.pageChangeListener.onPageSelected(position);
        }
    }
}
