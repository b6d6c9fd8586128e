package app.wrapper;

/** Base of app.generic's IdentityWrapper and MappingWrapper: a holder typed by T, with no members of its own. */
public abstract class Wrapper<T> {
}
