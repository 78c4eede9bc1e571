// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry here serves in a build that fits; only the members the app calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
