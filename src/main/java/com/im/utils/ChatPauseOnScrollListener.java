/*
 * Extends a gallery library's pause-on-scroll listener so that scrolling the chat list also drives
 * the chat screen around it. The refresh gesture is enabled only while the list sits at its very
 * top. Starting a touch scroll or a fling hides the emoticon panel, the extra-options panel and
 * the input method.
 */
package com.im.utils;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

import com.im.view.FaceRelativeLayout;

public class ChatPauseOnScrollListener extends PauseOnScrollListener {
	private SwipeRefreshLayout mChatRefresh;
	private ListView mChatListview;
	private FaceRelativeLayout mFaceRelativeLayout;

	/**
	 * Leaves the three views null, so onScroll skips its refresh check.
	 */
	public ChatPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
		super(pauseOnScroll, pauseOnFling);
	}

	public ChatPauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling,
			ListView mChatListview, SwipeRefreshLayout mChatRefresh,
			FaceRelativeLayout mFaceRelativeLayout) {
		super(pauseOnScroll, pauseOnFling);
		this.mChatRefresh = mChatRefresh;
		this.mChatListview = mChatListview;
		this.mFaceRelativeLayout = mFaceRelativeLayout;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mChatListview != null) {
			// A first child with a top of 0 or more is fully shown, so refresh is enabled; a top
			// of -12 means the first row is partly scrolled off, so refresh is disabled.
			// mChatRefresh must be non-null whenever a list is given.
			if (mChatListview != null && mChatListview.getChildCount() > 0
					&& mChatListview.getFirstVisiblePosition() == 0
					&& mChatListview.getChildAt(0).getTop() >= 0) {
				mChatRefresh.setEnabled(true);
			} else {
				mChatRefresh.setEnabled(false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Only touch scrolling and flinging hide the panels; returning to idle leaves them as they
		// are.
		if(scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING){
			mFaceRelativeLayout.viewGone(mFaceRelativeLayout.chooseEmoticon);
			mFaceRelativeLayout.viewGone(mFaceRelativeLayout.chooseMore);
			mFaceRelativeLayout.hideTypeWriting();
		}
	}

	@Override
	public void resume() {
	}

	@Override
	public void pause() {
	}
	
}
