/*
 * Lets c_2.b try each parser against one file descriptor. A fresh buffered stream is opened for
 * every parser, and the int from the parser's c, which also receives the pool, is returned.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import pool.ArrayPool;
import streams.PooledBufferedInputStream;

// Reads the orientation from a rewound file descriptor, rewinding it again afterwards.
public final class b_2 implements c_2.a_2 {
    public final ParcelFileDescriptorRewinder a;
    /**
     * Pool used both for the stream buffer and as the second argument to the parser.
     */
    public final ArrayPool b;

    public final int a(ImageHeaderParser imageHeaderParser) throws IOException {
        PooledBufferedInputStream bufferedStream = null;
        int c;
        try {
            bufferedStream = new PooledBufferedInputStream(new FileInputStream(this.a.a().getFileDescriptor()), this.b);
            c = imageHeaderParser.c(bufferedStream, this.b);
        } catch (Throwable th2) {
            // Null when opening the stream failed; close errors are dropped so the original
            // throwable propagates.
            if (bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (IOException e2) {
                }
            }
            // The rewinder's a() runs before rethrowing, just as it does before the normal return
            // below.
            this.a.a();
            throw th2;
        }
        try {
            bufferedStream.close();
        } catch (IOException e) {
        }
        this.a.a();
        return c;
    }

    public b_2(ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ArrayPool arrayPool) {
        this.a = parcelFileDescriptorRewinder;
        this.b = arrayPool;
    }
}
