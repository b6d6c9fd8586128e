/*
 * Collects, per order, the material aisles to query on the serial device, starts the query, and
 * bounds its lifetime with a delay queue. prepareMaterials builds the aisle list from the payment
 * entity and stores it under the order id. onQueryResult then registers a MaterialQueryCallback
 * under commandTag, sends the query for the first aisle and schedules a timeout. A
 * TimeoutQueueWorker thread takes expired entries and drops the observer and stored materials. All
 * of this is skipped unless the config enables device self check.
 */
package app.core;

import android.text.TextUtils;

import command.CommandFactory;
import app.json.JsonUtils;
import app.config.DelayedOrder;
import app.helpers.AppLog;
import app.helpers.CodeMatcher;
import app.production.SerialManager;
import app.vending.MaterialQueryBean;
import app.vending.PayEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.LinkedBlockingDeque;

public final class MaterialManager {

    /**
     * Cleared by TimeoutQueueWorker when the order that times out carries this id.
     */
    public static String pendingOrderId;

    public static final MaterialManager INSTANCE = new MaterialManager();

    /**
     * Observer key on SerialManager; MaterialQueryCallback and the timeout worker both remove the
     * observer by this one key.
     */
    public static final String commandTag = MaterialManager.class.getName() + "CMD_4D00";

    /**
     * Order id to the aisles to query for it; filled by prepareMaterials and emptied for an order
     * by removeMaterials.
     */
    public static final HashMap<String, ArrayList<MaterialQueryBean>> materialsByOrder = new HashMap<>();

    public static final LinkedBlockingDeque<String> orderQueue = new LinkedBlockingDeque<>();

    /**
     * Holds at most one DelayedOrder per order id added through scheduleTimeout, because that
     * method removes any existing entry first.
     */
    public static final DelayQueue<DelayedOrder> timeoutQueue = new DelayQueue<>();

    static {
        // Both threads start during class initialisation, so they exist only if self check was on
        // when MaterialManager was first touched.
        if (OrderConfigHolder.getConfig().isDeviceSelfCheck()) {
            new Thread(TimeoutQueueWorker.INSTANCE, "TimeoutMaterialQueue").start();
            new Thread(butterknife.internal.a_2.k, "engineThreadWorking").start();
        }
    }

    /**
     * Goes through removeMaterials, so besides replacing the pending timeout it also drops the
     * order's stored material list; callers that still need the list must hold their own
     * reference.
     */
    public final void scheduleTimeout(String orderId) {
        removeMaterials(orderId);
        timeoutQueue.offer(new DelayedOrder(orderId));
    }

    public final void removeMaterials(String orderId) {
        Collection<DelayedOrder> delayedOrderCollection = timeoutQueue;
        OrderIdMatcher filterPredicate = new OrderIdMatcher(orderId);

        // Deletes every queued DelayedOrder whose id equals orderId, compared null-safely through
        // OrderIdMatcher.
        delayedOrderCollection.removeIf(new FunctionPredicate(filterPredicate));
        materialsByOrder.remove(orderId);
    }

    public final void prepareMaterials(String orderId, PayEntity mPayEntity) {
        if (!OrderConfigHolder.getConfig().isDeviceSelfCheck()) {
            AppLog.logMessage("isDeviceSelfCheck is false，无需查询物料");
            return;
        }

        ArrayList<MaterialQueryBean> materials = new ArrayList<>();
        String equipmentId = mPayEntity.getEquipmentId();
        String equipmentProductId = mPayEntity.getEquipmentProductId();
        CodeMatcher cm = CodeMatcher.INSTANCE;

        // An entry is added only when matchesAnyCode returns false for this aisle against the list
        // built so far and lookupCode yields a non-empty code.
        if (!cm.matchesAnyCode(mPayEntity.getTasteAisle(), materials)) {

            String lookupCode = cm.lookupCode(mPayEntity.getTasteAisle());

            if (!TextUtils.isEmpty(lookupCode)) {
                materials.add(new MaterialQueryBean(equipmentId, equipmentProductId, mPayEntity.getTasteMaterialId(), lookupCode));
            }
        }

        if (!cm.matchesAnyCode(mPayEntity.getIngredientsAisle(), materials)) {
            String lookupCode2 = cm.lookupCode(mPayEntity.getIngredientsAisle());
            if (!TextUtils.isEmpty(lookupCode2)) {
                materials.add(new MaterialQueryBean(equipmentId, equipmentProductId, mPayEntity.getIngredientMaterialId(), lookupCode2));
            }
        }

        // Unlike the taste and ingredient aisles, default materials are added even when lookupCode
        // returns an empty or null code.
        if (mPayEntity.getDefaultMaterialList() != null && !mPayEntity.getDefaultMaterialList().isEmpty()) {

            for (PayEntity.MaterialBean bean : mPayEntity.getDefaultMaterialList()) {
                if (!cm.matchesAnyCode(bean.getMaterialDefault(), materials)) {
                    String lookupCode3 = cm.lookupCode(bean.getMaterialDefault());
                    materials.add(new MaterialQueryBean(equipmentId, equipmentProductId, bean.getMaterialId(), lookupCode3));
                }
            }
        }

        // An empty list stores nothing, so onQueryResult later finds no entry and sends no
        // command.
        if (!materials.isEmpty()) {

            materialsByOrder.put(orderId, materials);
        }
    }

    public final void onQueryResult(String orderId) {

        ArrayList<MaterialQueryBean> materials = materialsByOrder.get(orderId);

        // With no stored list no serial query is sent, but the timeout below is still scheduled.
        if ((materials == null || materials.isEmpty()) ? true : false) {
        } else {

            // The observer is registered before the command goes out so the reply for the first
            // aisle reaches the callback, which holds the list itself since scheduleTimeout below
            // removes it from the map.
            SerialManager.getInstance().addObserver(commandTag, new MaterialQueryCallback(orderId, materials));

            // Only the first aisle is queried here; the callback asks for the next unanswered one
            // after each reply.
            SerialManager.getInstance().sendCommand(CommandFactory.queryMaterial(materials.get(0).getAisle()));
        }
        StringBuilder sb = new StringBuilder("serial-> Result ->>> orderId ->>> ");
        sb.append(orderId).append(", 查询的物料 -> ").append(JsonUtils.toJson(materials));
        AppLog.logMessage(sb.toString());
        scheduleTimeout(orderId);
    }
}
