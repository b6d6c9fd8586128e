/*
 * Final Wrapper over T that adds no members or behaviour of its own.
 */
package app.generic;

import app.wrapper.Wrapper;

public final class IdentityWrapper<T> extends Wrapper<T> {
}
