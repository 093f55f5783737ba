package unnamed;

/**
 * A bubble that shows the kind of client the message was sent from.
 */
public interface ClientTypeSetter {
    void setClientType(int clientType);
}
