package com.sylador.client;

/**
 * Callback interface for getting notified when a SylaDor message arrives and when the subscription status changes.
 */
public interface MessageCallback {

    /**
     * A new subject subscription status is provided.
     *
     * @param subject the subscribed subject.
     * @param status the subscription status.
     * @param cid the context object associated with the subscribed subject.
     */
    public void onStatus(String subject, String status, Object cid);

    /**
     * A new message subject arrives.
     *
     * @param message the message sent on subject.
     * @param cid the context object associated with the subscribed subject.
     */
    public void onReceive(SylaDorMessage message, Object cid);
}
