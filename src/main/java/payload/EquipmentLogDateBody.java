/*
 * Pairs an equipment id with a log date. Both are set only through the constructor, and toString
 * prints both in quotes.
 */
package payload;

public final class EquipmentLogDateBody {
    private String equipmentId;
    private String logDate;

    public EquipmentLogDateBody(String equipmentId, String logDate) {
        this.equipmentId = equipmentId;
        this.logDate = logDate;
    }

    @Override
    public final String toString() {
        return "EquipmentLogDateBody{" +
                "equipmentId='" + this.equipmentId + '\'' +
                ", logDate='" + this.logDate + '\'' +
                '}';
    }
}
