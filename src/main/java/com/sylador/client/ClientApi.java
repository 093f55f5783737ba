/*
 * Declares client operations: subscribing a subject with a ClusterConnection, unsubscribing it,
 * setting a timeout, cancelling and stopping.
 */
package com.sylador.client;

public interface ClientApi {

    public void subscribeWithName(String subject, ClusterConnection event, String client);

    public void setTimeout(int i);

    public void subscribe(String subject, ClusterConnection event, ConnectionEvent connectionEvent);

    public void cancel();

    public void unsubscribe(ClusterConnection event);

    public void stop();
}
