package app.core;

import java.util.function.Predicate;

/**
 * test returns the result of f cast to Boolean; a null or non-Boolean result throws.
 */
public final class FunctionPredicate implements Predicate {
    public final ka.l_2 predicate;

    public FunctionPredicate(ka.l_2 predicateFunction) {
        this.predicate = predicateFunction;
    }

    @Override
    public final boolean test(Object obj) {
        ka.l_2 predicateFunction = this.predicate;
        return (Boolean) predicateFunction.f(obj);
    }
}
