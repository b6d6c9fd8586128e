/*
 * Holder for two values with final fields, where either value may be null. Equality and hashing
 * both depend on both parts.
 */
package util;

import androidx.core.util.ObjectsCompat;

public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        // Any Pair can match, whatever its type arguments, because generics are erased at runtime.
        // ObjectsCompat.equals treats two nulls as equal.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) o;
        return ObjectsCompat.equals(pair.first, this.first) && ObjectsCompat.equals(pair.second, this.second);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Pair{");
        builder.append(this.first);
        builder.append(" ");
        builder.append(this.second);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public final int hashCode() {
        F f = this.first;
        // A null part hashes to 0. Because XOR is symmetric, Pair(a, b) and Pair(b, a) get the
        // same hash, and Pair(x, x) hashes to 0.
        int hashCode = f == null ? 0 : f.hashCode();
        S s = this.second;
        return hashCode ^ (s != null ? s.hashCode() : 0);
    }
}
