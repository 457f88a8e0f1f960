package com.cydavo.android.swipeback.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

import com.cydavo.R;

/**
 * An activity that the user closes by swiping its content from the left edge to the right.
 */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeBackLayout swipeBackLayout;
    /**
     * Kept so that a call to setSwipeBackEnable made before onCreate still applies once the layout
     * exists.
     */
    private boolean swipeBackEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; attachToActivity later moves it into the window's decor view.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
                R.layout.swipeback_layout, null);
        swipeBackLayout.setEnableGesture(swipeBackEnabled);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The content view is set by now, so the layout can take it over.
        swipeBackLayout.attachToActivity(this);
    }

    /** Turns the swipe that closes this activity on or off. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
        // The layout is null until onCreate has run.
        if (swipeBackLayout != null) {
            swipeBackLayout.setEnableGesture(enable);
        }
    }
}
