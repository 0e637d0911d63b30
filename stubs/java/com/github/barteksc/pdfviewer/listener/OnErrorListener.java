// Stand-in for the PDF viewer's load-error callback (com.github.barteksc.pdfviewer.listener.OnErrorListener).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
