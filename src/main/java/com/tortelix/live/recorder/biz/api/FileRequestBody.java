/*
 * Decorates a RequestBody so that upload progress reaches a RetrofitCallback. writeTo wraps
 * OkHttp's sink in a counting forwarder, lets the wrapped body write through it, and posts each
 * running total to the main thread.
 */
package com.tortelix.live.recorder.biz.api;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Sends the wrapped body unchanged and reports the bytes written so far to the callback's
 * onLoading.
 */
public class FileRequestBody<T> extends RequestBody {

    private final RequestBody requestBody;
    private final RetrofitCallback<T> callback;
    /**
     * Bound to the main looper, so onLoading always runs on the UI thread, whatever thread OkHttp
     * writes on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FileRequestBody(RequestBody requestBody, RetrofitCallback<T> callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once up front. It is -1 when the wrapped body's length is unknown, and onLoading
        // receives it as is.
        final long contentLength = contentLength();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                bytesWritten += byteCount;
                // Copied into a final local because the Runnable runs later, when bytesWritten may
                // have grown. For example, two 8192-byte writes post 8192 and then 16384.
                final long written = bytesWritten;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLoading(contentLength, written);
                    }
                });
            }
        });
        requestBody.writeTo(countingSink);
        // Flushing pushes the last buffered bytes through the counter. Without it, the final
        // progress report could be missing.
        countingSink.flush();
    }
}
