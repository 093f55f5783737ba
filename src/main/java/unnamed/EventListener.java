/*
 * Receives one event with a PollPurpose, an id and an integer status.
 */
package unnamed;

public interface EventListener {
    void onEvent(PollPurpose purpose, long id, int status);
}
