/*
 * Stock report for one material of one equipment product. Every value is a String, and with no
 * setters all of them are fixed at construction.
 */
package payload;

public final class MaterialBody {
    private String equipmentId;
    private String equipmentProductId;
    private String materialId;
    private String equipmentStock;
    private String equipmentWarning;

    public MaterialBody(String equipmentId, String equipmentProductId, String materialId, String equipmentStock) {
        this.equipmentId = equipmentId;
        this.equipmentProductId = equipmentProductId;
        this.materialId = materialId;
        this.equipmentStock = equipmentStock;
        // Warning level is not a parameter, so every instance carries "5"; for example, new
        // MaterialBody(e, p, m, "12") gives equipmentWarning='5'.
        this.equipmentWarning = "5";
    }

    @Override
    public final String toString() {
        return "MaterialBody{" +
                "equipmentId='" + this.equipmentId + '\'' +
                ", equipmentProductId='" + this.equipmentProductId + '\'' +
                ", materialId='" + this.materialId + '\'' +
                ", equipmentStock='" + this.equipmentStock + '\'' +
                ", equipmentWarning='" + this.equipmentWarning + '\'' +
                '}';
    }
}
