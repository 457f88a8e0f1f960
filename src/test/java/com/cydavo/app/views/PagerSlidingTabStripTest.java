package com.cydavo.app.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    /**
     * Each page is a TextView that is also its own key, so isViewFromObject compares identity. The
     * titles become the tab labels.
     */
    private static class TitlePagerAdapter extends PagerAdapter {
        final String[] titles = { "行情", "资讯", "自选" };

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView page = new TextView(container.getContext());
            page.setText(titles[position]);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Test
    public void tabsFollowPagesAndSwitchThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity, null);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new TitlePagerAdapter());
        // Fixed sizes give the strip and the pager a real layout once they are attached.
        root.addView(strip, new LinearLayout.LayoutParams(480, 48));
        root.addView(pager, new LinearLayout.LayoutParams(480, 400));
        activity.setContentView(root);
        final int[] selected = { -1 };
        // The listener goes to the strip, not the pager, yet it still hears selections from tab
        // clicks and from pager moves.
        strip.setViewPager(pager);
        strip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected[0] = position;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // There is one RadioButton per page, and the first page's tab starts checked.
        assertEquals(3, strip.tabsContainer.getChildCount());
        assertEquals("资讯", ((RadioButton) strip.tabsContainer.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) strip.tabsContainer.getChildAt(0)).isChecked());

        // A tab click moves the pager and reaches the strip's listener.
        strip.tabsContainer.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, selected[0]);
        assertTrue(((RadioButton) strip.tabsContainer.getChildAt(2)).isChecked());

        // A pager move checks the matching tab, so the strip follows the pager as well as driving
        // it.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((RadioButton) strip.tabsContainer.getChildAt(1)).isChecked());
        assertEquals(1, selected[0]);
    }
}
