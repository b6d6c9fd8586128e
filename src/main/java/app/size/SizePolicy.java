package app.size;

/** Base of SizeLimitPolicy: tells whether an allocation of the given size may go ahead. */
public abstract class SizePolicy {
    public abstract boolean isWithinLimit(long allocationSize, int unit);
}
