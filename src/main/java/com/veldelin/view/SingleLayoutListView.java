/*
 * A ListView that adds an unselectable empty header and a clickable "load more" text footer, and
 * acts as its own scroll listener. A load starts from a footer click or, when auto-load is on,
 * from scrolling the last row into view. loadMore runs only when loading is allowed, the footer is
 * attached, no load is in flight and a listener is set. The caller must end each request with
 * onLoadMoreComplete or onRefreshComplete, which clear the in-flight flag.
 */
package com.veldelin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

/**
 * 带头部（刷新位）和“加载更多”尾部的列表：数据行从 position 1 开始；滑到底部时自动加载下一页，
 * 或点击尾部加载。
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private TextView mFooter;
	private OnLoadMoreListener mLoadListener;
	private boolean mCanLoadMore = true;
	private boolean mAutoLoadMore = true;
	private boolean mIsLoading;
	private boolean mHasFooter;

	public SingleLayoutListView(Context context) {
		this(context, null);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Added in the constructor, before any adapter can be set, so the header is in place for
		// every adapter.
		addHeaderView(new View(context), null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.dp15);
		mFooter.setPadding(padding, padding, padding, padding);
		mFooter.setTextColor(getResources().getColor(R.color.font_other_color));
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooter();
		super.setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadListener = listener;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		mCanLoadMore = canLoadMore;
	}

	public boolean isCanLoadMore() {
		return mCanLoadMore;
	}

	/** 自动加载时重新挂上尾部（上一页不满而被移除之后） */
	public void setAutoLoadMore(boolean autoLoadMore) {
		mAutoLoadMore = autoLoadMore;
		if (autoLoadMore) {
			addFooter();
		}
	}

	public void onLoadMoreComplete() {
		mIsLoading = false;
		mFooter.setText("加载更多");
	}

	public void onRefreshComplete() {
		onLoadMoreComplete();
		setSelection(0);
	}

	public void removeFooter() {
		if (mHasFooter) {
			removeFooterView(mFooter);
			mHasFooter = false;
		}
	}

	private void addFooter() {
		if (!mHasFooter) {
			mFooter.setText("加载更多");
			addFooterView(mFooter, null, false);
			mHasFooter = true;
		}
	}

	private void loadMore() {
		// mIsLoading blocks repeated calls while onScroll keeps firing at the bottom.
		if (mCanLoadMore && mHasFooter && !mIsLoading && mLoadListener != null) {
			mIsLoading = true;
			mFooter.setText("正在加载…");
			mLoadListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The header and footer are subtracted so an empty adapter, which still shows both, does
		// not start a load; e.g. 1 header, 1 footer and 0 rows give a total of 2, which is not
		// above 2.
		if (mAutoLoadMore && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}
}
