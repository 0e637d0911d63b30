// Stand-in for the PDF viewer's scroll handle (com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle): the
// stand-in PDFView turns pages by taps, so it has no handle to show.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
