/*
 * Lets c_2.d try each parser against one file descriptor. A fresh buffered stream is opened for
 * every parser, and the parser's b result is returned.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;

import pool.ArrayPool;
import streams.PooledBufferedInputStream;

// Reads the image type from a rewound file descriptor, rewinding it again afterwards.
public final class a_2 implements c_2.b_2 {
    public final ParcelFileDescriptorRewinder a;
    /**
     * Pool that supplies the buffer for the PooledBufferedInputStream.
     */
    public final ArrayPool b;

    public final ImageHeaderParser.ImageType a(ImageHeaderParser imageHeaderParser) throws IOException {
        PooledBufferedInputStream bufferedStream = null;
        ImageHeaderParser.ImageType type;
        try {
            bufferedStream = new PooledBufferedInputStream(new FileInputStream(this.a.a().getFileDescriptor()), this.b);
            type = imageHeaderParser.b(bufferedStream);
        } catch (Throwable th2) {
            // The stream is null if opening failed, and close errors are swallowed so the original
            // throwable is the one rethrown.
            if (bufferedStream != null) {
                try {
                    bufferedStream.close();
                } catch (IOException e2) {
                }
            }
            // The rewinder's a() is called on the failure path as well as the success path below.
            this.a.a();
            throw th2;
        }
        try {
            bufferedStream.close();
        } catch (IOException e) {
        }
        this.a.a();
        return type;
    }

    public a_2(ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, ArrayPool arrayPool) {
        this.a = parcelFileDescriptorRewinder;
        this.b = arrayPool;
    }
}
