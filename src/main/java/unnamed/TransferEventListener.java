package unnamed;

import com.synono.doc.vcmsg.model.NotifyTransferStatus;

/**
 * Listener interface for file transfer related events.
 */
public interface TransferEventListener extends BaseEventListener {
    /**
     * Called when a transfer status notification is received.
     *
     * @param roomId identifier associated with the transfer
     * @param notify status notification
     */
    void onTransferStatus(int roomId, NotifyTransferStatus notify);

    /**
     * Called when a transfer request fails.
     *
     * @param eventType the request that failed
     * @param errorCode the server's error code
     */
    void onNotifyError2(int eventType, int errorCode);
}
