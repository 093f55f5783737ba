/*
 * Callback interface receiving a MessageStore and a long value for each event.
 */
package unnamed;

public interface EventListener3 {
    void onEvent(MessageStore messageStore, long value);
}
