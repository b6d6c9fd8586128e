package core;

import java.util.HashMap;

import app.vending.PayEntity;

/**
 * The pay entity of each order in production, keyed by order id (ProductionActivity stores it when
 * it claims a production channel).
 */
public final class OrderCache {
    public static final OrderCache INSTANCE = new OrderCache();

    public final HashMap<String, PayEntity> entries = new HashMap<>();

    public synchronized void put(String orderId, PayEntity payEntity) {
        entries.put(orderId, payEntity);
    }
}
