package graphics;

import app.task.h_2;

import n.e_2;

public final class ShapeCache {
    public static final ShapeCache instance = new ShapeCache();

    public final e_2<String, h_2> entries = new e_2<>(20);

    /**
     * Null keys are dropped before they reach entries.
     */
    public final void put(String shapeKey, h_2 shape) {
        if (shapeKey == null) {
            return;
        }
        e_2<String, h_2> cache = this.entries;
        cache.b(shapeKey, shape);
    }
}
