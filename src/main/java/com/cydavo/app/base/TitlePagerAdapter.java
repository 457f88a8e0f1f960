/*
 * Pager adapter over a fixed fragment list whose page titles come from a parallel array indexed by
 * page position.
 */
package com.cydavo.app.base;

import java.util.ArrayList;

public class TitlePagerAdapter extends FragmentListPagerAdapter {

	private String[] titles;

	public TitlePagerAdapter(android.support.v4.app.FragmentManager fm, ArrayList fragments, String[] titles) {
		super(fm, fragments);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// titles needs an entry for every page; a shorter array throws for the later pages.
		return titles[position];
	}

	public static String describePosition(int position, String name){
		return "position : "+position+" name : "+ name;
	}

}
