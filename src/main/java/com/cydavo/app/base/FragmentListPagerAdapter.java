/*
 * Serves a fixed list of fragments as pager pages, and getItem indexes that list, so positions run
 * from 0 to size minus 1. The empty destroyItem leaves pages attached when they leave the pager.
 * Because every position is reported as changed, each notifyDataSetChanged makes the pager
 * re-instantiate pages, and the base class finds fragments it already added by their
 * position-and-class tag.
 */
package com.cydavo.app.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends BaseFragmentPagerAdapter {

    private FragmentTransaction transaction = null;

    private final FragmentManager fragmentManager2;

    private ArrayList fragments;

    public FragmentListPagerAdapter(FragmentManager fm, final ArrayList fragments) {
        super(fm);
        this.fragmentManager2 = fm;
        // The caller's list object itself is stored, so later changes to it are seen by getCount
        // and getItem.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The cast throws if the list holds anything other than a Fragment.
        return (Fragment) fragments.get(position);
    }

    // Number of pages.
    @Override
    public int getCount() {
        return fragments.size();
    }

    // -2: position none, so pages are always re-instantiated.
    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    // Fragments are not detached.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public String makeFragmentName(int position, String name) {
        return "position : " + position + " name : " + name;
    }
}
