/*
 * Shows each ClassifyDetailsBasePager's list view as one page, adding it to the container on
 * creation and removing it on destruction.
 */
package com.veldelin.ui.activity.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.veldelin.ui.domain.ClassifyDetailsBasePager;

import java.util.ArrayList;

/**
 * 分类详情的各排序页，每页是一个 ClassifyDetailsBasePager 的列表
 */
public class ClassifyDetailsPagerAdapter extends PagerAdapter {
	private ArrayList<ClassifyDetailsBasePager> pagers;

	public ClassifyDetailsPagerAdapter(Context context, ArrayList<ClassifyDetailsBasePager> pagers) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is the whole test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagers.get(position).mListView;
		// The same view instance is reused for its position, so it must have no parent here;
		// addView throws if it is still attached elsewhere.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
