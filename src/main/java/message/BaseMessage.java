/*
 * Generic envelope of four private fields, of which only the typed entity is readable.
 */
package message;

public class BaseMessage<T> {

    private String uniqueId;
    private String messageId;
    private String action;
    private T entity;

    public final T getEntity() {
        return entity;
    }

}
