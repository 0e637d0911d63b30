/*
 * ListView with a text footer acting as a load-more button; curLVSType records whether a page is
 * loading, is set by setAutoLoadMoreListener and is cleared by onLoadMoreComplete or
 * onRefreshComplete, so callers must call one of those after each load to re-enable the footer.
 */
package com.veldelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.activity.R;

/**
 * 带“加载更多”尾部的列表：点击尾部或由界面在滚到底部时调用 setAutoLoadMoreListener 加载下一页
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	/** 列表状态：空闲 */
	private static final int STATE_IDLE = 0;
	/** 列表状态：正在加载更多 */
	private static final int STATE_LOADING = 1;

	public interface IOnLoadMoreListener {
		void OnLoadMore();
	}

	private TextView footer;
	private IOnLoadMoreListener loadMoreListener;
	private int curLVSType = STATE_IDLE;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int padding = getResources().getDimensionPixelSize(R.dimen.dp15);
		footer.setPadding(padding, padding, padding, padding);
		footer.setText("加载更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state check stops repeated taps from starting a second load; the state is
				// set before the listener runs, so a listener that completes synchronously leaves
				// the list idle.
				if (curLVSType != STATE_LOADING && loadMoreListener != null) {
					setAutoLoadMoreListener();
					loadMoreListener.OnLoadMore();
				}
			}
		});
		// Added as not selectable, so the footer is not reported as an item click; it is added in
		// the constructor, before any adapter is set.
		addFooterView(footer, null, false);
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public View getFooterView() {
		return footer;
	}

	public int getCurLVSType() {
		return curLVSType;
	}

	/** 开始加载更多 */
	public void setAutoLoadMoreListener() {
		curLVSType = STATE_LOADING;
		footer.setText("正在加载…");
	}

	/** 加载结束；noMore 为 true 时去掉尾部 */
	public void onLoadMoreComplete(boolean noMore) {
		curLVSType = STATE_IDLE;
		footer.setText("加载更多");
		if (noMore) {
			// Nothing here adds the footer back once it is removed.
			rmFooterView();
		}
	}

	public void onRefreshComplete() {
		curLVSType = STATE_IDLE;
	}

	public void rmFooterView() {
		removeFooterView(footer);
	}

	/** 滚动由界面自己的监听处理，列表本身不需要 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
