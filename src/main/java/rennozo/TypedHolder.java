/*
 * Abstract base carrying one Kind and one Detail, both public and null until assigned.
 */
package rennozo;

public abstract class TypedHolder implements Markers {
    public Kind mode;
    public Detail detail;
}
