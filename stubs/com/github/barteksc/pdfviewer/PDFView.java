// Stand-in for AndroidPdfViewer's PDFView: no rendering; load() checks the file is a PDF, counts its pages and draws the page number as text, or reports the error.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final int OVERLAP = 32;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    /**
     * Both are set by enableSwipe and swipeHorizontal but never read, so neither setting changes
     * anything in this stub.
     */
    private boolean swipeEnabled = true;
    private boolean swipeHorizontal;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void recycle() {
        handler.removeCallbacksAndMessages(null);
        pageCount = 0;
        currentPage = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount > 0) {
            canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, textPaint);
        }
    }

    /**
     * No page is rendered: AndroidPdfViewer decodes pages with Pdfium on a background task, while
     * this counts pages synchronously on the calling thread and only draws "current / total".
     */
    private void load(File file, int defaultPage, final OnErrorListener errorListener) {
        recycle();
        try {
            int pages = countPages(file);
            pageCount = pages;
            currentPage = Math.max(0, Math.min(defaultPage, pages - 1));
            invalidate();
        } catch (final IOException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (errorListener != null) {
                        errorListener.onError(e);
                    } else {
                        Log.e("PDFView", "load pdf error", e);
                    }
                }
            });
        }
    }

    /** The number of "/Type /Page" objects, at least 1; fails unless the file starts with "%PDF". */
    private static int countPages(File file) throws IOException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("PDF file not found: " + file);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[64 * 1024];
            int n = in.read(buffer);
            if (n < 4 || buffer[0] != '%' || buffer[1] != 'P' || buffer[2] != 'D' || buffer[3] != 'F') {
                throw new IOException("Not a PDF file: " + file);
            }
            // Matches starting in the last OVERLAP chars wait for the next chunk, so none is cut.
            int count = 0;
            String tail = "";
            while (n != -1) {
                String text = tail + new String(buffer, 0, n, "ISO-8859-1");
                int limit = Math.max(0, text.length() - OVERLAP);
                int countedEnd = 0;
                Matcher m = PAGE_OBJECT.matcher(text);
                while (m.find() && m.start() < limit) {
                    count++;
                    countedEnd = m.end();
                }
                tail = text.substring(Math.max(countedEnd, limit));
                n = in.read(buffer);
            }
            Matcher m = PAGE_OBJECT.matcher(tail);
            while (m.find()) {
                count++;
            }
            return Math.max(1, count);
        } finally {
            in.close();
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnErrorListener onErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            swipeEnabled = enableSwipe;
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            swipeHorizontal = horizontal;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(file, defaultPage, onErrorListener);
        }
    }
}
