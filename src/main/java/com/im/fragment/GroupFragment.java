/*
 * Hosts two child pages, a recent list and a group list, in a ViewPager with tab labels and a
 * sliding cursor under them. Tab clicks and page swipes both go through the pager, whose page
 * listener recolors the labels and animates the cursor from currIndex. A receiver registered in
 * onCreate and removed in onDestroy jumps back to the first page whenever a recent-message update
 * is broadcast.
 */
package com.im.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.ui.activity.R;
import com.veldelin.utils.ApiUtils;
import com.im.adapter.SearchPagerAdapter;

import java.util.ArrayList;

public class GroupFragment extends Fragment implements View.OnClickListener {

	private LinearLayout layout_tab;
	private View mSearchView;
	private int currIndex;
	private TextView group_recently, group_list;
	private ImageView cursor;
	private ViewPager group_viewpager;
	private ArrayList<Fragment> fragments;
	private SearchPagerAdapter groupPagerAdapter;
	private GroupRecentlyFragment groupRecentlyFragment;
	private GroupListFragment groupListFragment;
	private int lineWidth;
	private int pageOffset;
	private Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.veldelin.updateRecentlyMsg");
		mContext.registerReceiver(receiver, intentFilter);
	}

	/**
	 * Moves to page 0 without animation; the null check covers broadcasts that arrive before
	 * onCreateView has built the pager.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.veldelin.updateRecentlyMsg".equals(action) && group_viewpager != null) {
				group_viewpager.setCurrentItem(0, false);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mSearchView = inflater.inflate(R.layout.group_fragment, container,
				false);
		initView();
		return mSearchView;
	}

	/**
	 * The two child fragments are created only when missing, so a rebuilt view reuses the same
	 * pages in a new adapter backed by the child fragment manager.
	 */
	private void initTab() {
		if (groupPagerAdapter != null)
			groupPagerAdapter = null;
		if (fragments == null)
			fragments = new ArrayList<Fragment>();
		fragments.clear();
		if (groupRecentlyFragment == null)
			groupRecentlyFragment = new GroupRecentlyFragment();
		if (groupListFragment == null)
			groupListFragment = new GroupListFragment();
		group_viewpager.setCurrentItem(0);
		// pageOffset is the cursor's horizontal step per page, dp180.
		pageOffset = getResources().getDimensionPixelSize(R.dimen.dp180);
		changeIcon(0);
		// initPosition only registers a layout listener, which runs after both fragments are added
		// below, so its width division sees two pages.
		initPosition();
		fragments.add(groupRecentlyFragment);
		fragments.add(groupListFragment);
		groupPagerAdapter = new SearchPagerAdapter(getChildFragmentManager(),
				fragments);
		group_viewpager.setAdapter(groupPagerAdapter);
		group_viewpager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int id, float value, int last) {
					}

					@Override
					public void onPageSelected(int p) {
						changeIcon(p);
						resetCursorPostion(p, pageOffset);
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/**
	 * Animates the cursor from currIndex * one to p * one and records p; fillAfter keeps the
	 * cursor where it ends. Example: going from page 0 to page 1 with one = dp180 slides it 180dp
	 * right. Indices outside 0..2, or equal to the current one, do nothing.
	 */
	private void resetCursorPostion(int p, int one) {
		if (p >= 0 && p <= 2 && currIndex != p) {
			Animation alphaAnimation = new TranslateAnimation(currIndex * one,
					p * one, 0, 0);
			currIndex = p;
			// 动画结束后停留在当前显示的位置
			alphaAnimation.setFillAfter(true);
			// 持续时间
			alphaAnimation.setDuration(200);
			// 开始动画
			cursor.startAnimation(alphaAnimation);
		}
	}

	private void initPosition() {
		// The tab width is known only after layout; the listener removes itself on its first call
		// and sets the cursor width to one share of the row, for example 720 px / 2 pages = 360
		// px.
		layout_tab.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						layout_tab.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						int width = layout_tab.getWidth();
						lineWidth = width / fragments.size();
						ViewGroup.LayoutParams layoutParams = cursor
								.getLayoutParams();
						layoutParams.width = lineWidth;
						cursor.requestLayout();
					}
				});

	}

	private void initView() {
		group_recently = (TextView) mSearchView.findViewById(R.id.tv_course);
		group_list = (TextView) mSearchView.findViewById(R.id.tv_class);
		group_viewpager = (ViewPager) mSearchView
				.findViewById(R.id.search_viewpager);
		group_recently.setOnClickListener(this);
		group_list.setOnClickListener(this);
		cursor = (ImageView) mSearchView.findViewById(R.id.cursor);
		cursor.setColorFilter(ApiUtils.getColor(mContext, R.color.veldelin_blue));
		cursor.setOnClickListener(this);
		layout_tab = (LinearLayout) mSearchView.findViewById(R.id.layout_tab);
		initTab();
	}

	/**
	 * Highlights the selected label in blue and greys the other; positions other than 0 and 1
	 * change nothing.
	 */
	private void changeIcon(int position) {
		switch (position) {
		case 0:
			group_recently.setTextColor(getResources().getColor(
					R.color.veldelin_blue));
			group_list.setBackgroundColor(0);
			group_list.setTextColor(getResources().getColor(
					R.color.font_other_color));
			break;
		case 1:
			group_recently.setBackgroundColor(0);
			group_recently.setTextColor(getResources().getColor(
					R.color.font_other_color));
			group_list.setTextColor(getResources().getColor(
					R.color.veldelin_blue));
			break;
		}
	}

	/**
	 * Label clicks only change the page; the page listener then updates the labels and the cursor.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_course) {
			group_viewpager.setCurrentItem(0);
		} else if (id == R.id.tv_class) {
			group_viewpager.setCurrentItem(1);
		}
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the receiver from the same context it was registered on in onCreate, keeping
		// the two calls paired.
		mContext.unregisterReceiver(receiver);
		if (groupRecentlyFragment != null) {
			getChildFragmentManager().beginTransaction().remove(
					groupRecentlyFragment);
			groupRecentlyFragment = null;
		}
		if (groupListFragment != null) {
			getChildFragmentManager().beginTransaction().remove(
					groupListFragment);
			groupListFragment = null;
		}
		super.onDestroy();
	}
}
