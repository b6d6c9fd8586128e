/*
 * Registration payload with public, mutable fields. The one-argument constructor holds only the
 * equipment code, so equipmentId stays null until it is assigned.
 */
package payload;

public final class RegisterBody {

    public String equipmentCode;
    public String equipmentId;

    public RegisterBody(String equipmentCode) {
        this.equipmentCode = equipmentCode;
    }

    public RegisterBody(String equipmentCode, String equipmentId) {
        this.equipmentCode = equipmentCode;
        this.equipmentId = equipmentId;
    }

    @Override
    public final String toString() {
        return "RegisterBody{" +
                "equipmentCode='" + this.equipmentCode + '\'' +
                ", equipmentId='" + this.equipmentId + '\'' +
                '}';
    }
}
