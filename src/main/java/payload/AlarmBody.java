/*
 * Alarm payload with a facility id and a breakdown code, both set through setters; toString prints
 * each value in single quotes.
 */
package payload;

public final class AlarmBody {
    private String facilityId;
    private String breakdownCode;

    public final void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public final void setBreakdownCode(String breakdownCode) {
        this.breakdownCode = breakdownCode;
    }

    @Override
    public final String toString() {
        return (("AlarmBody{facilityId='" + this.facilityId) + '\'') + ", breakdownCode='" + this.breakdownCode + '\'' + '}';
    }
}
