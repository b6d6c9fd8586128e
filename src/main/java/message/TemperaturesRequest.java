/*
 * Value object pairing an equipment id with a list of TemperatureValueBean items, printed as
 * TemperaturesReq and compared and hashed on both.
 */
package message;

import app.bean.TemperatureValueBean;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class TemperaturesRequest {
    private String equipmentId;
    private ArrayList<TemperatureValueBean> temperatures;

    @Override
    public String toString() {
        return "TemperaturesReq(equipmentId=" + this.equipmentId + ", temperatures=" + this.temperatures + ')';
    }

    /**
     * The caller's list is stored by reference, not copied, so later changes to it show up in
     * equals, hashCode and toString.
     */
    public TemperaturesRequest(String equipmentId, ArrayList<TemperatureValueBean> temperatures) {
        this.equipmentId = equipmentId;
        this.temperatures = temperatures;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else {
            if (object instanceof TemperaturesRequest) {
                TemperaturesRequest other = (TemperaturesRequest) object;
                if (!Intrinsics.areEqual(this.equipmentId, other.equipmentId)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.temperatures, other.temperatures)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Both fields are dereferenced without a null guard, so hashing needs a non-null id and
        // list even though the constructor accepts null.
        int result = this.equipmentId.hashCode();
        result = result * 31 + this.temperatures.hashCode();
        return result;
    }
}
