/*
 * Subclass of sa.a_2 whose u() reports true and b() returns null; G and g never return normally,
 * because throw null raises a NullPointerException if the helper returns.
 */
package collections;

import app.core.ByteUtils;

public class FallbackTask<T> extends sa.a_2<T> implements ga.d_2 {
    @Override
    public void G(Object obj) {
        ByteUtils.throwOnCompletion(obj);
        throw null;
    }

    @Override
    public final ga.d_2 b() {
        return null;
    }

    @Override
    public void g(Object obj) {
        ByteUtils.throwOnResume(null);
        throw null;
    }

    @Override
    public final boolean u() {
        return true;
    }
}
