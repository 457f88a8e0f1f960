/*
 * Fragment pager adapter whose makeFragmentName returns the page title unchanged and ignores
 * viewId, so pages with equal titles get equal names.
 */
package com.cydavo.app.market.adapter;

import com.cydavo.app.base.FragmentListPagerAdapter;

import java.util.ArrayList;

public class TitledPagerAdapter extends FragmentListPagerAdapter {

    public TitledPagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList fragments) {
        super(fm, fragments);
    }

    @Override
    public String makeFragmentName(int viewId, String title) {
        return title;
    }
}
