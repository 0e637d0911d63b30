// Stand-in for mhvp's outer side (com.culiu.mhvp.core.OuterScroller): the pager whose header moves with the
// scrolling of its pages' inner lists.
package com.culiu.mhvp.core;

public interface OuterScroller {
    int getHeaderHeight();

    void registerInnerScroller(int index, InnerScroller scroller);

    void onInnerScroll(int index, int scrollY);
}
