package com.cydavo.app.base;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter that reuses fragments by tag, batching attach, detach and add operations in one
 * transaction that is committed when the update finishes.
 */
public abstract class BaseFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    private FragmentTransaction currentTransaction = null;
    private Fragment currentFragment = null;

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItem is called here only to read the class name, so the tag depends on both position
        // and fragment class.
        final String fragmentClass = getItem(position).getClass().getName();
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        // Do we already have this fragment?
        String tag = makeFragmentName(position, fragmentClass);

        // A fragment already held by the manager under this tag is reattached rather than added
        // again, which avoids duplicate instances after a rebuild.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, makeFragmentName(position, fragmentClass));
        }
        // Every page except the current one starts hidden, so only the page chosen later through
        // setPrimaryItem is shown as visible.
        if (fragment != currentFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    // Detaches the page's fragment in the pending transaction.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.detach((Fragment) object);

    }

    /**
     * The default id is the position, so it only stays stable while pages keep their order.
     */
    public long getItemId(int position) {
        return position;
    }

    // Marks the given fragment as the visible page.
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != currentFragment) {
            if (currentFragment != null) {
                currentFragment.setMenuVisibility(false);
                currentFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentFragment = fragment;
        }
    }

    // Commits the pending transaction, if any.
    @Override
    public void finishUpdate(ViewGroup container) {
        // The transaction is cleared after commit, so the next update opens a fresh one, and
        // executePendingTransactions runs the committed work at once.
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so fragments are found again only through their tags in the manager.
        return null;
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader loader) {
    }

    /**
     * The tag combines position and class name; changing this format orphans fragments already
     * registered under the old tags.
     */
    public String makeFragmentName(int position, String name) {
        return "position : " + position + " name : " + name;
    }
}
