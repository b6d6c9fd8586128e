/*
 * Asks a list of ImageHeaderParsers in order and returns the first result that is not -1, for the
 * int methods, or UNKNOWN, for the type methods. a and c share one InputStream, marking it up
 * front and resetting it after every parser. b and d instead hand each attempt to a reader object
 * that reopens a file descriptor.
 */
package com.bumptech.glide.load;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import pool.ArrayPool;
import streams.PooledBufferedInputStream;

public final class c_2 {
    public static int a(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        // A null stream gives -1 without consulting any parser; an empty list also ends at -1.
        if (inputStream == null) {
            return -1;
        }
        if (!inputStream.markSupported()) {
            // Wrapped so that mark and reset work for streams that lack them.
            inputStream = new PooledBufferedInputStream(inputStream, arrayPool);
        }
        // 5242880 bytes is 5 × 1024 × 1024; a parser that reads past this limit may make reset
        // fail.
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                int c = imageHeaderParser.c(inputStream, arrayPool);
                if (c != -1) {
                    return c;
                }
            } finally {
                // In finally, so the stream returns to the mark even when a parser returns a hit
                // or throws.
                inputStream.reset();
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> list, InputStream inputStream, ArrayPool arrayPool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            // Same wrapping as in a, so reset works after each parser.
            inputStream = new PooledBufferedInputStream(inputStream, arrayPool);
        }
        inputStream.mark(5242880);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser imageHeaderParser = list.get(i);
            try {
                ImageHeaderParser.ImageType b = imageHeaderParser.b(inputStream);
                if (b != ImageHeaderParser.ImageType.UNKNOWN) {
                    return b;
                }
            } finally {
                inputStream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * The first non -1 value wins; an IOException from the reader stops the loop and propagates.
     */
    public static int b(List<ImageHeaderParser> list, a_2 orientationReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int readOrientation = ((com.bumptech.glide.load.b_2) orientationReader).a(list.get(i));
            if (readOrientation != -1) {
                return readOrientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType d(List<ImageHeaderParser> list, b_2 imageTypeReader) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            // Each parser goes through the reader, which opens its own stream, so no mark or reset
            // is needed here.
            ImageHeaderParser.ImageType readType = ((com.bumptech.glide.load.a_2) imageTypeReader).a(list.get(i));
            if (readType != ImageHeaderParser.ImageType.UNKNOWN) {
                return readType;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Marker interface with no methods, implemented by the class b_2 and accepted by b.
     */
    public interface a_2 {
    }

    /**
     * Marker interface with no methods, implemented by the class a_2 and accepted by d.
     */
    public interface b_2 {
    }
}
