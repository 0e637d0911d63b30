/*
 * Gives a ViewPager a fixed list of fragments by position. FragmentPagerAdapter keeps fragments it
 * has created in the manager, so getItem is called only when a page's fragment is not there yet.
 */
package com.im.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 一组固定页面的 Fragment 翻页适配器
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {
	private final ArrayList<Fragment> fragments;

	public SearchPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// position must be below fragments.size(); the pager asks only for positions under
		// getCount.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
