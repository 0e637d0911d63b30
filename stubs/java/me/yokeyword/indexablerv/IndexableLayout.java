// Stand-in for indexablerecyclerview's layout (me.yokeyword.indexablerv.IndexableLayout): a list of entries
// grouped under the first letter (pinyin for Chinese) of their index text, with its header sections first and
// an index bar that jumps to a section.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.AlphabeticIndex;
import android.icu.text.Collator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

@SuppressWarnings({"rawtypes", "unchecked"})
public class IndexableLayout extends FrameLayout {
    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;
    private static final int TITLE = 0;
    private static final int CONTENT = 1;

    // Section titles here are plain rows that scroll away with their entries, while the library
    // pins the current section's title to the top of the list.
    private final RecyclerView mRecycler;
    private final LinearLayoutManager mLayoutManager;
    private final LinearLayout mBar;
    private final TextView mOverlay;
    private final List<SimpleHeaderAdapter> mHeaders = new ArrayList<SimpleHeaderAdapter>();
    private final List<Object[]> mRows = new ArrayList<Object[]>();
    private final List<Integer> mSectionStarts = new ArrayList<Integer>();
    private IndexableAdapter mAdapter;
    private int mCompareMode = MODE_FAST;
    private boolean mShowOverlay;

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecycler = new RecyclerView(context);
        mLayoutManager = new LinearLayoutManager(context);
        mRecycler.setLayoutManager(mLayoutManager);
        mRecycler.setAdapter(new RowAdapter());
        addView(mRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mBar = new LinearLayout(context);
        mBar.setOrientation(LinearLayout.VERTICAL);
        mBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int count = mBar.getChildCount();
                if (count == 0 || mBar.getHeight() == 0) {
                    return false;
                }
                int section = Math.max(0, Math.min(count - 1, (int) (event.getY() * count / mBar.getHeight())));
                mLayoutManager.scrollToPositionWithOffset(mSectionStarts.get(section), 0);
                boolean down = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
                mOverlay.setText(((TextView) mBar.getChildAt(section)).getText());
                mOverlay.setVisibility(down && mShowOverlay ? VISIBLE : GONE);
                return true;
            }
        });
        addView(mBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        mOverlay = new TextView(context);
        mOverlay.setTextSize(36);
        mOverlay.setTextColor(Color.WHITE);
        mOverlay.setBackgroundColor(0x99000000);
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setVisibility(GONE);
        int size = Math.round(72 * context.getResources().getDisplayMetrics().density);
        addView(mOverlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        mAdapter = adapter;
        adapter.mLayout = this;
        rebuild();
    }

    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> header) {
        mHeaders.add(header);
        rebuild();
    }

    public void setCompareMode(int mode) {
        mCompareMode = mode;
        rebuild();
    }

    public void setOverlayStyle_Center() {
        mShowOverlay = true;
    }

    void rebuild() {
        mRows.clear();
        mSectionStarts.clear();
        mBar.removeAllViews();
        if (mAdapter == null) {
            return;
        }
        for (SimpleHeaderAdapter header : mHeaders) {
            addSection(header.mIndex, header.mIndexTitle, header.mDatas, null);
        }
        AlphabeticIndex.ImmutableIndex index = new AlphabeticIndex(Locale.CHINESE).addLabels(Locale.ENGLISH)
                .buildImmutableIndex();
        TreeMap<Integer, List<Object[]>> buckets = new TreeMap<Integer, List<Object[]>>();
        List<IndexableEntity> datas = mAdapter.mDatas;
        for (int i = 0; i < datas.size(); i++) {
            String text = datas.get(i).getFieldIndexBy();
            int bucket = index.getBucketIndex(text == null ? "" : text);
            if (index.getBucket(bucket).getLabelType() != AlphabeticIndex.Bucket.LabelType.NORMAL) {
                bucket = Integer.MAX_VALUE;
            }
            if (!buckets.containsKey(bucket)) {
                buckets.put(bucket, new ArrayList<Object[]>());
            }
            buckets.get(bucket).add(new Object[]{CONTENT, text, datas.get(i), i});
        }
        final Collator collator = Collator.getInstance(Locale.CHINESE);
        for (Integer bucket : buckets.keySet()) {
            List<Object[]> entries = buckets.get(bucket);
            if (mCompareMode == MODE_ALL_LETTERS) {
                Collections.sort(entries, new Comparator<Object[]>() {
                    @Override
                    public int compare(Object[] a, Object[] b) {
                        return collator.compare(String.valueOf(a[1]), String.valueOf(b[1]));
                    }
                });
            }
            String label = bucket == Integer.MAX_VALUE ? "#" : index.getBucket(bucket).getLabel();
            addSection(label, label, null, entries);
        }
        mRecycler.getAdapter().notifyDataSetChanged();
    }

    private void addSection(String index, String title, List<?> datas, List<Object[]> entries) {
        mSectionStarts.add(mRows.size());
        mRows.add(new Object[]{TITLE, title});
        if (datas != null) {
            for (Object entity : datas) {
                mRows.add(new Object[]{CONTENT, null, entity, -1});
            }
        } else {
            mRows.addAll(entries);
        }
        TextView letter = new TextView(getContext());
        letter.setText(index);
        letter.setTextSize(12);
        letter.setGravity(Gravity.CENTER);
        letter.setPadding(12, 2, 12, 2);
        mBar.addView(letter);
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return (Integer) mRows.get(position)[0];
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TITLE ? mAdapter.onCreateTitleViewHolder(parent)
                    : mAdapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final Object[] row = mRows.get(position);
            if (getItemViewType(position) == TITLE) {
                mAdapter.onBindTitleViewHolder(holder, (String) row[1]);
            } else {
                mAdapter.onBindContentViewHolder(holder, (IndexableEntity) row[2]);
            }
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (row[0].equals(TITLE) && mAdapter.mTitleListener != null) {
                        mAdapter.mTitleListener.onItemClick(v, current, (String) row[1]);
                    } else if (row[0].equals(CONTENT) && mAdapter.mContentListener != null) {
                        mAdapter.mContentListener.onItemClick(v, (Integer) row[3], current, row[2]);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }
    }
}
