/*
 * Holds page size and page number, sort column and sort order, equipment id and status for a
 * device query. toString prints the three ints bare and the three strings in quotes.
 */
package payload;

public final class GetDeviceInfoBody {
    private int pageSize;
    private int pageNum;
    private String orderByColumn;
    private String isAsc;
    private String equipmentId;
    private int status;

    @Override
    public final String toString() {
        return "GetDeviceInfoBody{" +
                "pageSize=" + pageSize +
                ", pageNum=" + pageNum +
                ", orderByColumn='" + orderByColumn + '\'' +
                ", isAsc='" + isAsc + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", status=" + status +
                '}';
    }
}
