/*
 * Adapts a Kotlin one-argument function into a java.util.function.Predicate so it can be handed to
 * Collection.removeIf.
 */
package app.core;

import java.util.function.Predicate;

public final class FunctionPredicate implements Predicate {
    public final kotlin.jvm.functions.Function1 predicate;

    public FunctionPredicate(kotlin.jvm.functions.Function1 predicateFunction) {
        this.predicate = predicateFunction;
    }

    @Override
    public final boolean test(Object obj) {
        kotlin.jvm.functions.Function1 predicateFunction = this.predicate;
        // The result is unboxed as a Boolean, so a null or non-Boolean return throws here.
        return (Boolean) predicateFunction.invoke(obj);
    }
}
