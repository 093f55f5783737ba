package unnamed;

/**
 * Told when the binding to the EMM agent service is made or lost.
 */
public interface AgentListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
