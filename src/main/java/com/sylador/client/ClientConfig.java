/*
 * Holds a client's connection settings: reconnect timing, timeouts, ping interval, transport,
 * encryption flag, entitlement token and log handler. Each setting gets a default in the
 * constructor and is changed through setters that do no validation. The key, iv and
 * certificate-validation flag are fixed at construction, as is a random id for each instance.
 */
package com.sylador.client;

import java.util.UUID;

public class ClientConfig {
    /**
     * Computed once when the class loads and shared by every instance. Math.random() lies in
     * [0,1), so the floored product is 0..9999 and the delay is 30000..39999. For example, a draw
     * of 0.12345 gives 30000 + 1234 = 31234.
     */
    public static final long baseReconnectDelay = 30000L + Math.round(Math.floor(Math.random() * 10000));

    private String reconnectPolicy;
    private int reconnectTimeInterval;
    private int reconnectMaxDelay;
    private int quickReconnectMaxRetries;
    private int quickReconnectInitialDelay;
    private boolean isEncryption;
    private int socketTimeoutSeconds;
    private int sslHandshakeTimeoutSeconds;
    private int numberOfHistoricalMessages;
    private int serversDownBeforeNotify;
    private String entitlementToken;
    private SylaDorLogEvents logEvents;
    private String serverName;
    private boolean secure;
    private boolean useProxy;

    private int pingIntervalMillis;

    private TransportType transport;
    /**
     * A fresh random UUID string for each instance, so two configs built with the same arguments
     * still have different ids.
     */
    private final String id;
    /**
     * key and iv keep the caller's arrays, and getKey and getIv return those same arrays without
     * copying. Any later change to them by the caller shows through here.
     */
    private final byte[] key;
    private final byte[] iv;
    private final boolean validateCertificate;

    /**
     * logEvents is not set here and stays null until setLogEventsHandler is called, so
     * getLogEventsHandler can return null.
     */
    public ClientConfig(final byte[] key, final byte[] iv, final boolean validateCertificate) {
        reconnectPolicy = "TRUNCATED_EXPONENTIAL_BACKOFF";
        reconnectTimeInterval = 20000;
        reconnectMaxDelay = 360000;
        quickReconnectMaxRetries = 3;
        quickReconnectInitialDelay = 5000;
        isEncryption = false;
        socketTimeoutSeconds = 2;
        sslHandshakeTimeoutSeconds = 10;
        numberOfHistoricalMessages = 0;
        serversDownBeforeNotify = 1;
        entitlementToken = null;
        secure = false;
        useProxy = false;
        pingIntervalMillis = 900000;
        transport = TransportType.HTTP;
        id = String.valueOf(UUID.randomUUID());

        this.key = key;
        this.iv = iv;
        this.validateCertificate = validateCertificate;
    }

    /**
     * The int field widens to long here. The same holds for getReconnectTimeInterval and
     * getReconnectMaxDelay, whose setters still take int.
     */
    public long getQuickReconnectInitialDelay() {
        return quickReconnectInitialDelay;
    }

    public void setTransport(final TransportType transport) {
        this.transport = transport;
    }

    public long getReconnectTimeInterval() {
        return reconnectTimeInterval;
    }

    public long getReconnectMaxDelay() {
        return reconnectMaxDelay;
    }

    public boolean isSecure() {
        return secure;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }

    public boolean isValidateCertificate() {
        return validateCertificate;
    }

    public String getEntitlementToken() {
        return entitlementToken;
    }

    public String getId() {
        return id;
    }

    public SylaDorLogEvents getLogEventsHandler() {
        return logEvents;
    }

    public int getNumberOfHistoricalMessages() {
        return numberOfHistoricalMessages;
    }

    public int getPingIntervalMillis() {
        return pingIntervalMillis;
    }

    public int getQuickReconnectMaxRetries() {
        return quickReconnectMaxRetries;
    }

    public String getReconnectPolicy() {
        return reconnectPolicy;
    }

    public int getServersDownBeforeNotify() {
        return serversDownBeforeNotify;
    }

    public int getSocketTimeoutSeconds() {
        return socketTimeoutSeconds;
    }

    public int getSslHandshakeTimeoutSeconds() {
        return sslHandshakeTimeoutSeconds;
    }

    public String getServerName() {
        return serverName;
    }

    public TransportType getTransport() {
        return transport;
    }

    public boolean isEncryption() {
        return isEncryption;
    }

    public void setEncryption(final boolean isEncryption) {
        this.isEncryption = isEncryption;
    }

    public void setEntitlementToken(final String entitlementToken) {
        this.entitlementToken = entitlementToken;
    }

    public void setLogEventsHandler(final SylaDorLogEvents logEvents) {
        this.logEvents = logEvents;
    }

    public void setNumberOfHistoricalMessages(final int numberOfHistoricalMessages) {
        this.numberOfHistoricalMessages = numberOfHistoricalMessages;
    }

    /**
     * No range check: zero or negative values are stored as given.
     */
    public void setPingIntervalMillis(final int pingIntervalMillis) {
        this.pingIntervalMillis = pingIntervalMillis;
    }

    public void setQuickReconnectInitialDelay(final int quickReconnectInitialDelay) {
        this.quickReconnectInitialDelay = quickReconnectInitialDelay;
    }

    public void setQuickReconnectMaxRetries(final int quickReconnectMaxRetries) {
        this.quickReconnectMaxRetries = quickReconnectMaxRetries;
    }

    public void setReconnectMaxDelay(final int reconnectMaxDelay) {
        this.reconnectMaxDelay = reconnectMaxDelay;
    }

    public void setReconnectPolicy(final String reconnectPolicy) {
        this.reconnectPolicy = reconnectPolicy;
    }

    public void setReconnectTimeInterval(final int reconnectTimeInterval) {
        this.reconnectTimeInterval = reconnectTimeInterval;
    }

    public void setSocketTimeoutSeconds(final int socketTimeoutSeconds) {
        this.socketTimeoutSeconds = socketTimeoutSeconds;
    }

    public void setSslHandshakeTimeoutSeconds(final int sslHandshakeTimeoutSeconds) {
        this.sslHandshakeTimeoutSeconds = sslHandshakeTimeoutSeconds;
    }

}
