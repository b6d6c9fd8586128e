/*
 * Holds three mutable points, two named control points and one vertex. Setters change them in
 * place, and toString prints all six coordinates for debugging.
 */
package graphics;

import android.annotation.SuppressLint;
import android.graphics.PointF;

public final class CubicCurve {
    public final PointF cp1;
    public final PointF cp2;
    public final PointF vertex;

    @Override
    @SuppressLint({"DefaultLocale"})
    public final String toString() {
        // Uses the default locale, as the SuppressLint acknowledges, so the decimal separator can
        // vary by device. Values are rounded to two decimals.
        return String.format("v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f", new Object[]{Float.valueOf(this.vertex.x), Float.valueOf(this.vertex.y), Float.valueOf(this.cp1.x), Float.valueOf(this.cp1.y), Float.valueOf(this.cp2.x), Float.valueOf(this.cp2.y)});
    }

    public CubicCurve(PointF controlPoint1, PointF controlPoint2, PointF vertex) {
        // References are stored as given, so this curve shares state with the caller's PointF
        // objects.
        this.cp1 = controlPoint1;
        this.cp2 = controlPoint2;
        this.vertex = vertex;
    }

    public CubicCurve() {
        // All three points start at the origin, because PointF's no-arg constructor leaves x and y
        // at 0.
        this.cp1 = new PointF();
        this.cp2 = new PointF();
        this.vertex = new PointF();
    }

    public final void setCp1(float x, float y) {
        this.cp1.set(x, y);
    }

    public final void setCp2(float x, float y) {
        this.cp2.set(x, y);
    }

    public final void setVertex(float x, float y) {
        this.vertex.set(x, y);
    }
}
