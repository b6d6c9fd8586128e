/*
 * Abstract Wrapper yielding R, whose constructor takes a source Wrapper of another type, T.
 */
package app.generic;

import app.wrapper.Wrapper;

public abstract class MappingWrapper<T, R> extends Wrapper<R> {
    public MappingWrapper(Wrapper<T> source) {
    }
}
