/*
 * Accepts sizes up to 536,870,912 (512 × 1024 × 1024), without consulting the unit argument.
 */
package app.size;

public final class SizeLimitPolicy extends SizePolicy {
    public final long limit = 512 * 1024 * 1024L; // 512 MB

    @Override
    public boolean isWithinLimit(long allocationSize, int unit) {
        return allocationSize <= limit;
    }
}
