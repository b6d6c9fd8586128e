/*
 * Reads the processor count once, when the class is first initialized.
 */
package collections;

public final class CpuInfo {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
}
