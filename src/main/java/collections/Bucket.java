/*
 * Groups a factory, a counter starting at zero, and two arrays, values and waiters, each sized
 * max.
 */
package collections;

import sa.v0_2;

public final class Bucket {
    public final ea.f_2 factory;
    public int count;
    public final Object[] values;
    public final v0_2<Object>[] waiters;

    public Bucket(ea.f_2 factory, int max) {
        this.factory = factory;
        this.values = new Object[max];
        this.waiters = new v0_2[max];
    }
}
