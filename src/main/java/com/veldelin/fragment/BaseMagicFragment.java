/*
 * Gives each course-detail page a link to its host activity, that activity's handler, and the
 * outer scroller and page index used to scroll the shared header with the page.
 */
package com.veldelin.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.veldelin.activity.CourseDetailActivity;
import com.culiu.mhvp.core.InnerScroller;
import com.culiu.mhvp.core.OuterScroller;

/**
 * 课程详情界面各页的基类：所属的课程详情界面和它的 handler，头部随本页内容滑动的外层 pager 及本页序号
 */
public abstract class BaseMagicFragment extends Fragment {
	protected CourseDetailActivity context;
	protected Handler handler;
	protected OuterScroller mOuterScroller;
	protected int mIndex;

	public void setContext(CourseDetailActivity context) {
		this.context = context;
		// The handler is copied at this moment, so setContext must run before handler is used; a
		// null context throws here.
		handler = context.handler;
	}

	public void setOuterScroller(OuterScroller outerScroller, int index) {
		mOuterScroller = outerScroller;
		// mIndex is the page's position within the outer scroller.
		mIndex = index;
	}

	public abstract InnerScroller getInnerScroller();
}
