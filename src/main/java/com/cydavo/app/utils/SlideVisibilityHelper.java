/*
 * Slides a view in and out as a ListView or WVScrollView scrolls. Either attach method installs a
 * direction listener that calls show or hide. The hidden flag keeps repeated calls in the same
 * direction from restarting the animation on every scroll event. The show animation's listener
 * makes the view visible when the slide-in starts, and the hide animation has a separate listener
 * instance.
 */
package com.cydavo.app.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import com.cydavo.R;
import com.cydavo.app.views.WVScrollView;

/**
 * 用来处理一个View在上下滑动ListView或ScrollView时滑入滑出的动画和可见性状态.
 * 
 */
public class SlideVisibilityHelper {

    /** 是否隐藏. */
    private boolean hidden;

    /**
     * Package-visible so AnimationVisibilityListener can change its visibility.
     */
    View targetView;

    private Animation showAnimation;

    private Animation hideAnimation;

    public SlideVisibilityHelper(View targetView) {
        this.targetView = targetView;
        showAnimation =
                AnimationUtils.loadAnimation(targetView.getContext(), R.anim.slide_in_from_bottom);
        hideAnimation =
                AnimationUtils.loadAnimation(targetView.getContext(), R.anim.slide_out_to_bottom);
        showAnimation.setAnimationListener(new AnimationVisibilityListener(this));
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    public void attachToListView(ListView list) {
        // Replaces any scroll listener already set on the list.
        list.setOnScrollListener(new ListScrollDirectionListener(this));
    }

    public void attachToScrollView(WVScrollView scrollView) {
        scrollView.setOnScrollChangedListener(new ScrollViewDirectionListener(this, scrollView));
    }

    public void show() {
        // hidden starts false, so show does nothing until hide has run once.
        if (hidden) {
            hidden = false;
            targetView.startAnimation(showAnimation);
        }
    }

    public void hide() {
        if (!hidden) {
            hidden = true;
            targetView.startAnimation(hideAnimation);
        }
    }

}
