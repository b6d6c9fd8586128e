/*
 * Serializable order detail, built with the default constructor and then filled one field at a
 * time through setters. Unlike the other bodies, it defines no toString.
 */
package payload;

import java.io.Serializable;

public class OrderDetailBody implements Serializable {

    private String dataValue;
    /**
     * payWay and payAmount have no setter, so within this class they stay null.
     */
    private String payWay;
    private String payAmount;
    private String allianceBusinessId;
    private String taste;
    private String equipmentId;
    private String productId;
    private String equipmentNo;

    public final void setDataValue(String dataValue) {
        this.dataValue = dataValue;
    }

    public final void setAllianceBusinessId(String id) {
        this.allianceBusinessId = id;
    }

    public final void setTaste(String taste) {
        this.taste = taste;
    }

    public final void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    public final void setProductId(String productId) {
        this.productId = productId;
    }

    public final void setEquipmentNo(String equipmentNo) {
        this.equipmentNo = equipmentNo;
    }
}
