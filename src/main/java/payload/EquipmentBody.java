/*
 * Holds one equipment id; the no-arg constructor leaves it null.
 */
package payload;

public final class EquipmentBody {
    private String equipmentId;

    public EquipmentBody() {
    }

    public EquipmentBody(String equipmentId) {
        this.equipmentId = equipmentId;
    }
}
