/*
 * Background renderer for PDF pages built on Pdfium. Callers queue requests with addRenderingTask
 * from any thread, and doInBackground takes them one at a time, renders each into a bitmap, writes
 * the file and calls that request's listener. The queue is the only shared state. removeAllTasks
 * drops requests not yet taken but does not affect one in progress. An error is reported for its
 * own request and does not stop the loop.
 */
package com.norletia.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs until cancelled, rendering the queued pages one after another. Each page is rendered at
 * the asked size and saved as a JPEG at its cache file under external storage; the listener gets
 * the file's absolute path, on this task's thread.
 */
public class PDFRenderingTask extends AsyncTask<Void, Void, Void> {

    private final PdfiumCore pdfiumCore;
    private final PdfDocument pdfDocument;
    /**
     * The queue is unbounded and thread-safe, so adding never blocks and take waits for work.
     */
    private final LinkedBlockingQueue<RenderingTask> renderingTasks = new LinkedBlockingQueue<>();

    public PDFRenderingTask(PdfiumCore pdfiumCore, PdfDocument pdfDocument) {
        this.pdfiumCore = pdfiumCore;
        this.pdfDocument = pdfDocument;
    }

    /**
     * bounds is the part of the page to show, as fractions of its width and height. thumbnail,
     * cacheOrder and annotationRendering do not change the saved file; bestQuality renders in
     * ARGB_8888 instead of RGB_565.
     */
    public void addRenderingTask(int userPage, int page, float width, float height, RectF bounds,
                                 boolean thumbnail, int cacheOrder, boolean bestQuality,
                                 boolean annotationRendering, String cacheFile,
                                 OnBitmapLoadedListener listener) {
        renderingTasks.add(new RenderingTask(page, width, height, bounds, bestQuality, cacheFile, listener));
    }

    public void removeAllTasks() {
        renderingTasks.clear();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Cancellation is checked only between pages. While take is waiting, the loop ends only
        // when the thread is interrupted, as cancel(true) does.
        while (!isCancelled()) {
            RenderingTask task;
            try {
                task = renderingTasks.take();
            } catch (InterruptedException e) {
                break;
            }
            // cacheFile is a path relative to the root of external storage.
            File file = new File(Environment.getExternalStorageDirectory(), task.cacheFile);
            try {
                render(task, file);
            } catch (Exception e) {
                // An exception from one page goes to that request's listener, and the loop moves
                // on to the next request.
                task.listener.onBitmapLoadedError(e);
                continue;
            }
            task.listener.onBitmapLoadedComplete(file.getAbsolutePath());
        }
        return null;
    }

    private void render(RenderingTask task, File file) throws IOException {
        // Sizes are rounded to whole pixels, so 799.6 x 600.4 gives an 800 x 600 bitmap. RGB_565
        // uses half the memory but has no alpha.
        int width = Math.round(task.width);
        int height = Math.round(task.height);
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                task.bestQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        // The whole page is scaled so that the bounds fill the bitmap.
        int pageWidth = Math.round(width / task.bounds.width());
        int pageHeight = Math.round(height / task.bounds.height());
        // Example: an 800 x 600 bitmap with bounds left 0.5, top 0, right 1, bottom 0.5 gives a
        // 1600 x 1200 page drawn at (-800, 0), so the page's top-right quarter fills the bitmap.
        int pageX = Math.round(-task.bounds.left * pageWidth);
        int pageY = Math.round(-task.bounds.top * pageHeight);
        // Pdfium needs the page opened before it can be drawn.
        pdfiumCore.openPage(pdfDocument, task.page);
        pdfiumCore.renderPageBitmap(pdfDocument, bitmap, task.page, pageX, pageY, pageWidth, pageHeight);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // If compress returns false, it is turned into an IOException, so the listener hears
            // of the failure through onBitmapLoadedError.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write " + file);
            }
        } finally {
            // The stream and the bitmap are released whether or not compressing succeeded.
            out.close();
            bitmap.recycle();
        }
    }

    private static class RenderingTask {
        final int page;
        final float width;
        final float height;
        final RectF bounds;
        final boolean bestQuality;
        final String cacheFile;
        final OnBitmapLoadedListener listener;

        RenderingTask(int page, float width, float height, RectF bounds, boolean bestQuality,
                      String cacheFile, OnBitmapLoadedListener listener) {
            this.page = page;
            this.width = width;
            this.height = height;
            this.bounds = bounds;
            this.bestQuality = bestQuality;
            this.cacheFile = cacheFile;
            this.listener = listener;
        }
    }

    /**
     * Both callbacks run on the worker thread, so a listener that changes views must post that
     * work to the main thread.
     */
    public interface OnBitmapLoadedListener {
        void onBitmapLoadedComplete(String filePath);

        void onBitmapLoadedError(Exception e);
    }
}
