package functions;

import kotlin.jvm.functions.Function0;

/**
 * A block of work posted to the main thread (see app.helpers.MainThread.post).
 */
public interface Supplier extends Function0<Object> {
}
