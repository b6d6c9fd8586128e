/*
 * Wraps a single data value string, which toString prints in quotes.
 */
package payload;

public final class RequestPayBody {
    private String dataValue;

    @Override
    public final String toString() {
        return "RequestPayBody{" +
                "dataValue='" + this.dataValue + '\'' +
                '}';
    }
}
