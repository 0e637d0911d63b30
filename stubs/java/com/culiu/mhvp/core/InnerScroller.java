// Stand-in for mhvp's inner side (com.culiu.mhvp.core.InnerScroller): a page's list or scroll view that leaves
// room for the pager's header at its top and reports how far it is scrolled.
package com.culiu.mhvp.core;

public interface InnerScroller {
    void register2Outer(OuterScroller outerScroller, int index);

    int getInnerScrollY();
}
