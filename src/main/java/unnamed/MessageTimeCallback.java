/*
 * Callback for changes to a message's receive time, updated time, read-ack count and synced server
 * timestamp.
 */
package unnamed;

public interface MessageTimeCallback {
    void onReceiveTimeUpdated(long receiveTime);
    void onUpdatedTimeChanged(long updatedTime);
    void onReadAckUpdated(long readAckCount);
    void onServerTimeSynced(long timestamp);
}
