/*
 * Kotlin function object telling whether a DelayedOrder has the given order id, compared with
 * Objects.equals so two nulls match; MaterialManager wraps it for removeIf.
 */
package app.core;

import app.config.DelayedOrder;

import java.util.Objects;

public final class OrderIdMatcher extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final String $orderId;

    public OrderIdMatcher(String str) {
        super(1);
        this.$orderId = str;
    }

    @Override
    public final Object invoke(Object obj) {
        return Objects.equals(((DelayedOrder) obj).getOrderId(), this.$orderId);
    }
}
