/*
 * Per-material query record keyed by equipment, product, material and aisle, whose stock count and
 * success flag start unset and change only through setEquipmentStock and markSuccess.
 */
package app.vending;

public final class MaterialQueryBean {
    private String aisle;
    private String equipmentId;
    private String equipmentProductId;
    /**
     * Starts at -1 under both constructors, so -1 marks a record whose stock was never set and
     * stays distinct from a real stock of zero.
     */
    private int equipmentStock = -1;
    private String equipmentWarning;
    /**
     * isNormal and equipmentWarning have no setter or constructor argument, so they stay false and
     * null and appear only in toString.
     */
    private boolean isNormal;
    private boolean isSuccess;
    private String materialId;

    @Override
    public String toString() {
        return "MaterialQueryBean{isSuccess=" + this.isSuccess + ", isNormal=" + this.isNormal + ", equipmentId='" + this.equipmentId + '\'' + ", equipmentProductId='" + this.equipmentProductId + '\'' + ", materialId='" + this.materialId + '\'' + ", equipmentStock=" + this.equipmentStock + ", equipmentWarning='" + this.equipmentWarning + '\'' + ", aisle='" + this.aisle + '\'' + '}';
    }

    public String getEquipmentId() {
        return this.equipmentId;
    }

    public String getEquipmentProductId() {
        return this.equipmentProductId;
    }

    public String getMaterialId() {
        return this.materialId;
    }

    public int getEquipmentStock() {
        return this.equipmentStock;
    }

    public void setEquipmentStock(int equipmentStock) {
        this.equipmentStock = equipmentStock;
    }

    public String getAisle() {
        return this.aisle;
    }


    public MaterialQueryBean(String equipmentId, String equipmentProductId, String materialId, String aisle) {
        this.equipmentId = equipmentId;
        this.equipmentProductId = equipmentProductId;
        this.materialId = materialId;
        this.aisle = aisle;
    }

    public MaterialQueryBean() {
    }

    public boolean isSuccess() {
        return this.isSuccess;
    }

    /**
     * One-way flag: nothing here sets isSuccess back to false.
     */
    public void markSuccess() {
        this.isSuccess = true;
    }
}
