/*
 * Counts the bytes of a wrapped request body as OkHttp writes them and reports the running total
 * to a listener. writeTo puts a counting sink between the delegate and the real sink.
 */
package app.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports the bytes written so far to listener while it is sent.
 */
public final class ProgressRequestBody extends RequestBody {
    public interface ProgressListener {
        void onProgress(long current, long total);
    }

    public final RequestBody delegate;
    public final ProgressListener listener;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once, before writing, so every progress call gets the same total.
        final long total = contentLength();
        ForwardingSink countingSink = new ForwardingSink(sink) {
            long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The bytes are counted only after the write succeeds, so a failed write is not
                // reported.
                super.write(source, byteCount);
                // The count is the sum of all writes: chunks of 8192 and 100 bytes report 8192,
                // then 8292.
                written += byteCount;
                if (listener != null) {
                    listener.onProgress(written, total);
                }
            }
        };
        // The delegate writes into this buffer, which passes its bytes to the counting sink in
        // chunks.
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Without this flush, the last buffered bytes would never reach the real sink or be
        // counted.
        bufferedSink.flush();
    }
}
