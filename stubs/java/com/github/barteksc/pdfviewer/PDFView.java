// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which no registry here serves in a build that fits; only the members the app calls.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a PDF document. Nothing is drawn here: load() reads the document and counts its pages
 * (the page objects, "/Type /Page", not the "/Type /Pages" tree nodes).
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z0-9])");
    private int pageCount;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return pageCount;
    }

    static int countPages(byte[] document) throws IOException {
        String text = new String(document, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) throw new IOException("Not a PDF document");
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) pages++;
        return pages;
    }

    public class Configurator {
        private final InputStream stream;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(InputStream stream) {
            this.stream = stream;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public void load() {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = stream.read(buf)) != -1; ) out.write(buf, 0, n);
                pageCount = countPages(out.toByteArray());
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            invalidate();
            if (onLoadCompleteListener != null) onLoadCompleteListener.loadComplete(pageCount);
        }
    }
}
