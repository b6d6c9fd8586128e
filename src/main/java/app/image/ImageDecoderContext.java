/*
 * Bundles the header parsers, decoder registry, buffer pool and content resolver given at
 * construction, plus a parser factory, as final public fields read by decoding code.
 */
package app.image;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

import factory.ParserFactory;
import pool.BufferPool;

public final class ImageDecoderContext {
    public final ImageDecoderRegistry registry;
    public final List<ImageHeaderParser> parsers;
    public static final ParserFactory defaultDecoderFactoryProvider = new ParserFactory();

    public final ContentResolver contentResolver;
    public final BufferPool arrayPool;
    public final ParserFactory decoderFactoryProvider;

    public ImageDecoderContext(List<ImageHeaderParser> parsers, ImageDecoderRegistry registry, BufferPool arrayPool,
        ContentResolver contentResolver) {
        // Every instance gets this one static factory; the constructor takes no factory argument,
        // so it cannot differ between instances.
        this.decoderFactoryProvider = defaultDecoderFactoryProvider;
        this.registry = registry;
        this.arrayPool = arrayPool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }
}
