/*
 * Declares two empty nested interfaces, Kind and Detail, which TypedHolder uses as field types.
 */
package rennozo;

public interface Markers {

    interface Kind {
    }

    interface Detail {
    }
}
