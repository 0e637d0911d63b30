// Stand-in for indexablerecyclerview's header section (me.yokeyword.indexablerv.SimpleHeaderAdapter): entries
// shown above the indexed ones under their own index and title, with the views of the list's adapter.
package me.yokeyword.indexablerv;

import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> {
    final IndexableAdapter<T> mAdapter;
    final String mIndex;
    final String mIndexTitle;
    final List<T> mDatas;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        mAdapter = adapter;
        mIndex = index;
        mIndexTitle = indexTitle;
        mDatas = datas;
    }
}
