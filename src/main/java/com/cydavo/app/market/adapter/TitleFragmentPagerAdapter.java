/*
 * Serves pages from a list of fragments, with a title array indexed in parallel, so page i uses
 * fragment i and title i.
 */
package com.cydavo.app.market.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cydavo.app.base.BaseFragmentPagerAdapter;

import java.util.ArrayList;

public class TitleFragmentPagerAdapter extends BaseFragmentPagerAdapter {
	private ArrayList fragments;
	private final String[] titles;

	public TitleFragmentPagerAdapter(FragmentManager fm, ArrayList fragments,
			String[] titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
		// Rejects mismatched sizes at construction so getPageTitle and getItem stay in step for
		// every valid position.
		if (this.fragments.size() != titles.length) {
			throw new IllegalArgumentException(
					"Fragment size not equal titles size!");
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		// A null list would already have failed the size check in the constructor, so this returns
		// the list size once construction succeeds.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public String makeFragmentName(int viewId, String fragment) {
		// Builds a readable tag from both arguments; for example, view 3 and "x" give "position :
		// 3 fragment : x".
		return "position : " + viewId + " fragment : " + fragment;
	}
}
