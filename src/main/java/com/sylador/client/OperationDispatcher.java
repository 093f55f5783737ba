/*
 * Routes each ClientCommand by its type to one call, or a short fixed sequence, on the
 * ClusterConnection or on the ClientApi held as sessionRegistry. Handling runs synchronously on
 * the caller's thread. The command's context, info, subjects, reader and server message are passed
 * through unchanged.
 */
package com.sylador.client;

public class OperationDispatcher implements StatusListener {
    private final ClusterConnection client;
    private final ClientApi sessionRegistry;

    public OperationDispatcher(ClusterConnection client, ClientApi unsubscribe) {
        this.client = client;
        this.sessionRegistry = unsubscribe;
    }

    @Override
    public void handle(ClientCommand clientCommand) {
        switch (clientCommand.getType()) {
            case PUBLISH:
                client.publish(clientCommand.getMessage(), clientCommand.getContext());
                break;
            case RECONNECT:
                client.reconnect(clientCommand.getContext());
                break;
            case CONNECT:
                client.connect(clientCommand.getContext());
                break;
            case RESUME:
                client.resume(clientCommand.getContext());
                break;
            case PAUSE:
                client.pause();
                break;
            case SUBSCRIBE_EMPTY:
                client.maybeRequestSession(clientCommand.getContext());
                break;
            case SERVER_PING:
                sessionRegistry.subscribe(client.getConnectionId(), client, ConnectionEvent.RESET);
                break;
            case SEND_RESET_PING:
                // The ping is sent before the connection is removed from the registry.
                client.sendPing(clientCommand.getContext());
                sessionRegistry.unsubscribe(client);
                break;
            case READER_DISCONNECT:
                sessionRegistry.subscribeWithName(clientCommand.getInfo(),
                        client,
                        "connection_passive_close");
                break;
            // Acts only when the command's info equals the current connection id. With id "c2", a
            // timeout carrying "c1" is ignored, and so is any timeout while the id is null. On a
            // match, the connection is disconnected first and the close is then recorded under
            // that id.
            case KEEP_ALIVE_TIMEOUT: {
                final String connectionId = client.getConnectionId();
                if (connectionId != null && connectionId.equals(clientCommand.getInfo())) {
                    client.disconnect();
                    sessionRegistry.subscribeWithName(connectionId,
                            client,
                            "connection_active_close");
                }
                break;
            }
            case DISPOSE:
                client.dispose();
                break;
            // UNSUBSCRIBE commands are forwarded to client.subscribe with the command's subjects
            // and context.
            case UNSUBSCRIBE:
                client.subscribe(clientCommand.getSubjects(), clientCommand.getContext());
                break;
            case SUBSCRIBE:
                client.resendRecovery(clientCommand.getSubjects(),
                        clientCommand.getLevel(),
                        clientCommand.getMode(),
                        clientCommand.getContext());
                break;
            case SERVER_MESSAGE:
                client.getHeartbeat().dispatch(clientCommand.getServerMessage(),
                        clientCommand.getReader(),
                        clientCommand.getContext());
                break;
            default:
                // Any other type is printed to standard output and otherwise ignored.
                System.out.println("default operation : " + clientCommand.getType());
                break;
        }
    }
}
