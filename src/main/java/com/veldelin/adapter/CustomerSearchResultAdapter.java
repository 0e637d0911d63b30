/*
 * Adds nothing to CustomizedCoursesAdapter except a constructor that always passes 1 as its third
 * argument.
 */
package com.veldelin.adapter;

import android.content.Context;

import com.veldelin.entity.Myclass;

import java.util.List;

/**
 * 定制课程搜索结果列表：与“全部”标签页的课程行相同（已学课时和进度）
 */
public class CustomerSearchResultAdapter extends CustomizedCoursesAdapter {

	public CustomerSearchResultAdapter(Context context, List<Myclass> listData) {
		super(context, listData, 1);
	}
}
