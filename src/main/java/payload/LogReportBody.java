/*
 * Log report of equipment id, status and element code. toString prints element code before status,
 * which differs from the field order.
 */
package payload;

public final class LogReportBody {
    private String equipmentId;
    private String status;
    private String elementCode;

    @Override
    public final String toString() {
        return (((("LogReportBody{equipmentId='" + this.equipmentId) + '\'') + ", elementCode='" + this.elementCode + '\'') + ", status='" + this.status + '\'') + '}';
    }
}
