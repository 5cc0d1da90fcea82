/*
 * Wraps a built MultipartBody, keeping its type and length, and counts the bytes it writes through
 * a forwarding sink, reporting the running total and the full length after each write.
 */
package com.gartetor.loader;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A multipart upload body that tells its listener how many bytes of the whole have been written.
 */
public class ProgressMultipartEntity extends RequestBody {
    public interface ProgressListener {
        void transferred(long written, long total);
    }

    private final MultipartBody body;
    private final ProgressListener listener;

    public ProgressMultipartEntity(MultipartBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total comes from the wrapped body and may be -1 when OkHttp cannot know a part's
        // length.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The count grows only after the delegate write returns, so it reflects bytes
                // actually passed on.
                written += byteCount;
                if (listener != null) {
                    listener.transferred(written, total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        body.writeTo(buffered);
        // Flushing pushes bytes still held in the buffer through the counting sink, so the last
        // callback reports everything written.
        buffered.flush();
    }
}
