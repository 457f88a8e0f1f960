package com.cydavo.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cydavo.R;
import com.cydavo.app.base.SwipeViewPager;
import com.cydavo.testutil.ApiServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: ShApplication, then SplashActivity with its guide pages on a first launch, then the main
 * tab screen. Prints where it got to ("started: …"), so it is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public ApiServerRule api = new ApiServerRule("apidata/main");

    @Test
    public void splashLeadsThroughTheGuideToTheMainTabs() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started: " + splash.getClass().getSimpleName());
        final View guide = splash.findViewById(R.id.guide_v);
        ApiServerRule.waitFor(() -> guide.getVisibility() == View.VISIBLE);
        System.out.println("showing: the guide pages");

        splash.findViewById(R.id.experience_immediately_tv).performClick();
        ApiServerRule.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class, next).setup();
        System.out.println("started: " + home.get().getClass().getSimpleName());
        SwipeViewPager pager = (SwipeViewPager) home.get().findViewById(R.id.main_viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        home.get().findViewById(R.id.main_tab_information).performClick();
        assertEquals(1, pager.getCurrentItem());
        System.out.println("showing: the main tabs, at tab " + pager.getCurrentItem());
    }
}
