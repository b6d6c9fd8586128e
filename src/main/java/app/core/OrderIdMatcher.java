package app.core;

import app.config.DelayedOrder;

import java.util.Objects;

/**
 * Matches a DelayedOrder whose order id equals the given one; two null ids also match.
 */
public final class OrderIdMatcher extends la.e_2 implements ka.l_2 {
    public final String $orderId;

    public OrderIdMatcher(String str) {
        super();
        this.$orderId = str;
    }

    @Override
    public final Object f(Object obj) {
        return Objects.equals(((DelayedOrder) obj).getOrderId(), this.$orderId);
    }
}
