/*
 * Public entry point that queues operations on one TaskHandler thread, which runs them one at a
 * time in submission order. Each queued operation first acquires a partial wake lock on the
 * caller's thread, wrapped in a ResourceLease and passed into the task, which releases it after
 * running. If the handler has already stopped, the lease is released without the task running.
 * Configuration setters and setServers call ClientCore directly on the caller's thread, and queued
 * tasks run only after startTaskHandler.
 */
package com.sylador.client;

import android.content.Context;
import android.os.PowerManager;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

public class ClientFacade {

    private final Context context;

    private final ClientCore client;

    private final TaskHandler taskHandler;

    private SylaDorLogEvents logEvents;

    public ClientFacade(Context context) {

        this.context = context;

        this.client = new ClientCore(context);

        this.taskHandler = new TaskHandler(this);
    }

    /**
     * Creates and acquires a new wake lock on every call, keeping the CPU on until the task
     * releases it. The holder receives the log handler that is current at this moment.
     */
    private ResourceLease acquireWakeLock() {

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock powerWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "com.sylador.dataclient");

        ResourceLease ownerLease = new WakeLockHolder(powerWakeLock, this.logEvents);
        ownerLease.acquire();

        return ownerLease;

    }

    /**
     * The reason is fixed to "foregroundReconnect".
     */
    public void foregroundReconnect() {
        ResourceLease ownerLease = acquireWakeLock();
        String reason = "foregroundReconnect";

        this.taskHandler.submit(new ForegroundReconnectTask(this, client, ownerLease, reason));
    }

    public void startTaskHandler() {
        this.taskHandler.start();
    }

    public void addListener(SylaDorListener listener) {
        client.addListener(listener);
    }

    /**
     * Also stored here, so wake-lock holders created from now on report to the same handler.
     */
    public void setLogEvents(SylaDorLogEvents logEvents) {
        client.setLogEventsHandler(logEvents);
        this.logEvents = logEvents;

    }

    public void enableLogFile(SylaDorLogLevel level, File file, int numberOfFiles) throws IOException {
        client.enableLogFile(level, file, numberOfFiles);
    }

    public void reconnect(String id, String reason) {
        ResourceLease ownerLease = acquireWakeLock();

        this.taskHandler.submit(new ReconnectTask(this, client, ownerLease, id, reason));
    }

    public void subscribe(List subjects) {
        ResourceLease ownerLease = acquireWakeLock();

        this.taskHandler.submit(new SubscribeTask(this, subjects, client, ownerLease));
    }

    public void unsubscribe(List subjects) {
        ResourceLease ownerLease = acquireWakeLock();

        this.taskHandler.submit(new UnsubscribeTask(this, subjects, client, ownerLease));
    }

    public void connect() {
        ResourceLease ownerLease = acquireWakeLock();

        this.taskHandler.submit(new ConnectTask(this, client, ownerLease));
    }

    /**
     * Once this task has run, the handler thread exits, and operations submitted after it have
     * their wake locks released without running.
     */
    public void disconnect() {
        ResourceLease ownerLease = acquireWakeLock();

        this.taskHandler.submit(new DisconnectTask(this, client, ownerLease));
    }

    /**
     * Queues a PingTask carrying the given reason.
     */
    public void foregroundReconnectFor(String reason) {
        ResourceLease ownerLease = acquireWakeLock();

        this.taskHandler.submit(new PingTask(this, client, ownerLease, reason));
    }

    public void pause() {
        ResourceLease ownerLease = acquireWakeLock();

        this.taskHandler.submit(new PauseTask(this, client, ownerLease));
    }

    public void publish(SylaDorMessage message) {
        ResourceLease ownerLease = acquireWakeLock();

        this.taskHandler.submit(new PublishTask(this, message, client, ownerLease));
    }

    public void resume() {
        ResourceLease ownerLease = acquireWakeLock();

        this.taskHandler.submit(new ResumeTask(this, client, ownerLease));
    }

    public void setEncryption(boolean encryption) {
        client.setEncryption(encryption);
    }

    public void setEntitlementToken(String entitlementToken) {
        client.setEntitlementToken(entitlementToken);
    }

    public void setNumberOfHistoricalMessages(int numberOfHistoricalMessages) {
        client.setNumberOfHistoricalMessages(numberOfHistoricalMessages);
    }

    public void setPingIntervalMillis(int pingIntervalMillis) {
        client.setPingIntervalMillis(pingIntervalMillis);
    }

    public void setQuickReconnectInitialDelay(int quickReconnectInitialDelay) {
        client.setQuickReconnectInitialDelay(quickReconnectInitialDelay);
    }

    public void setQuickReconnectMaxRetries(int quickReconnectMaxRetries) {
        client.setQuickReconnectMaxRetries(quickReconnectMaxRetries);
    }

    public void setReconnectMaxDelay(int reconnectMaxDelay) {
        client.setReconnectMaxDelay(reconnectMaxDelay);
    }

    public void setReconnectPolicy(String reconnectPolicy) {
        client.setReconnectPolicy(reconnectPolicy);
    }

    public void setReconnectTimeInterval(int reconnectTimeInterval) {
        client.setReconnectTimeInterval(reconnectTimeInterval);
    }

    public void setServers(String[] servers) throws UnknownHostException {
        // Starts the client. A call after a successful one throws, because connectServers succeeds only once.
        client.connectServers(servers, new LogEventsWrapper());
    }

    public void setSocketTimeoutSeconds(int socketTimeoutSeconds) {
        client.setSocketTimeoutSeconds(socketTimeoutSeconds);
    }

    public void setSslHandshakeTimeoutSeconds(int sslHandshakeTimeoutSeconds) {
        client.setSslHandshakeTimeoutSeconds(sslHandshakeTimeoutSeconds);
    }

    public void setTransport(String transport) {
        client.setTransport(transport);
    }
}
