/*
 * setAdapter wraps the caller's adapter so each row comes back inside a HorizontalScrollView
 * holding the original view at list width, followed by the menu buttons; the creator fills a new
 * menu for every row view. Clicks on the content are forwarded as ordinary item clicks, and button
 * clicks go to OnMenuItemClickListener with the row position and the button index.
 */
package com.veldelin.ui.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 每行可向左滑出菜单按钮（由 SwipeMenuCreator 建立）的列表，点按钮通知 OnMenuItemClickListener
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener menuItemClickListener;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		menuItemClickListener = listener;
	}

	@Override
	public void setAdapter(final ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new BaseAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
				// Observers go to the wrapped adapter, so notifyDataSetChanged on the original
				// adapter still refreshes this list.
				adapter.registerDataSetObserver(observer);
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
				adapter.unregisterDataSetObserver(observer);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is never passed on, so rows are not recycled: each call builds a new
				// row, menu and content view.
				return swipeRow(position, adapter.getView(position, null, parent));
			}
		});
	}

	/** 一行：内容占满列表宽度，菜单在右边，横向滑动露出 */
	private View swipeRow(final int position, final View content) {
		HorizontalScrollView row = new HorizontalScrollView(getContext());
		row.setHorizontalScrollBarEnabled(false);
		LinearLayout layout = new LinearLayout(getContext());
		row.addView(layout);
		// Content width is the list's width at the moment the row is built, which keeps the
		// buttons off-screen until the row is scrolled sideways.
		layout.addView(content, new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The scroll view takes the touch, so the content handles its own click; position
				// counts within the adapter, so header views are added back: one header and
				// position 0 give list position 1.
				int listPosition = position + getHeaderViewsCount();
				performItemClick(v, listPosition, getItemIdAtPosition(listPosition));
			}
		});
		final SwipeMenu menu = new SwipeMenu();
		if (menuCreator != null) {
			menuCreator.create(menu);
		}
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView button = new TextView(getContext());
			button.setGravity(Gravity.CENTER);
			button.setText(item.title);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
			button.setTextColor(item.titleColor);
			button.setBackgroundResource(item.background);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (menuItemClickListener != null) {
						// Reports the adapter position without the header offset, and the button
						// index in the order the creator added items.
						menuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
			layout.addView(button, new LinearLayout.LayoutParams(item.width, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return row;
	}
}
