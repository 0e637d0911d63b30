/*
 * Pager adapter over a fixed fragment list. On each instantiateItem it hands the page the
 * ViewPager's parent as an OuterScroller, along with the page index. Every fragment must be a
 * BaseMagicFragment and the pager's parent must implement OuterScroller, or the casts throw
 * ClassCastException.
 */
package com.veldelin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.veldelin.fragment.BaseMagicFragment;
import com.culiu.mhvp.core.OuterScroller;

import java.util.List;

/**
 * 课程详情界面的页面适配器：每页在创建视图前得知外层的 MagicHeaderViewPager（ViewPager 的父布局）和自己的序号
 */
public class CourseDetailFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public CourseDetailFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseMagicFragment fragment = (BaseMagicFragment) super.instantiateItem(container, position);
		// This runs whenever a page is instantiated, including when the FragmentPagerAdapter
		// reattaches a fragment it already created.
		fragment.setOuterScroller((OuterScroller) container.getParent(), position);
		return fragment;
	}
}
