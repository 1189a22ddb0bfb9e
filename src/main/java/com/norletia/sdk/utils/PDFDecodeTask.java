/*
 * Opens a PDF with Pdfium off the UI thread and reports the outcome to a listener. doInBackground
 * resolves the path to a read-only file descriptor and opens the document with the password. Any
 * Throwable is caught and returned, and onPostExecute then delivers either that error or the
 * document. If the task is cancelled, onCancelled closes any document already opened and the
 * listener hears nothing.
 */
package com.norletia.sdk.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class PDFDecodeTask extends AsyncTask<Void, Void, Throwable> {

    private boolean cancelled = false;
    private String password;
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private String path;
    private OnPDFloadCompeleteListener listener;
    private Context context;

    public PDFDecodeTask(String path, String password, PdfiumCore pdfiumCore, Context ctx, OnPDFloadCompeleteListener listener) {

        this.password = password;
        this.pdfiumCore = pdfiumCore;
        this.path = path;
        this.context = ctx;
        this.listener = listener;
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        Throwable error = null;
        try {
            // A failure while resolving the descriptor or opening the document is returned instead
            // of thrown, so it reaches onPostExecute on the main thread.
            pdfDocument = pdfiumCore.newDocument(getSeekableFileDescriptor(path), password);
        } catch (Throwable e) {
            error = e;
        }
        return error;
    }

    protected ParcelFileDescriptor getSeekableFileDescriptor(String path) throws IOException {
        // local file
        File pdfCopy = new File(path);
        ParcelFileDescriptor pfd;
        if (pdfCopy.exists()) {
            pfd = ParcelFileDescriptor.open(pdfCopy, ParcelFileDescriptor.MODE_READ_ONLY);
        } else { // may be a content:// or file:// uri
            if (!path.contains("://")) {
                path = String.format("file://%s", path);
            }
            Uri uri = Uri.parse(path);
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            // The content resolver can return null; turning that into an IOException routes it to
            // loadError.
            if (pfd == null) {
                throw new IOException("Cannot get FileDescriptor for " + path);
            }
        }


        return pfd;
    }


    @Override
    protected void onPostExecute(Throwable throwable) {
        // An error goes to loadError and ends here; with a null listener either outcome is
        // dropped.
        if (throwable != null) {
            if (listener != null)
                listener.loadError(throwable);
            return;
        }
        if (!cancelled) {

            if (listener != null)
                listener.loadComplete(pdfDocument);
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so a document
        // it opened reaches no listener and is closed here.
        cancelled = true;
        if (pdfDocument != null) {
            pdfiumCore.closeDocument(pdfDocument);
        }
    }

    /**
     * Both callbacks run on the main thread from onPostExecute, and at most one of them fires per
     * run.
     */
    public interface OnPDFloadCompeleteListener {
        void loadComplete(PdfDocument doc);

        void loadError(Throwable th);
    }
}
