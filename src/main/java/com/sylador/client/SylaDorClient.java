/*
 * Serializable connection settings plus static helpers that drive the SylaDor service. connect
 * hands this whole object to SylaDorService through startService, while disconnect, publish,
 * subscribe and unsubscribe send broadcasts on com.sylador.api_service_broadcast limited to the
 * app's own package, naming the operation in action_param_operation. The static readers pull the
 * subject set and last activity time from the shared preference file SylaDorApplication opens.
 * setServers and setSubjects validate through MessageUtils and throw before changing any state.
 */
package com.sylador.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sylador.client.android.service.SylaDorService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SylaDorClient implements Serializable {
    private String entitlementToken;
    private boolean encryption;
    private SylaDorLogLevel logLevel;
    private int numberOfHistoricalMessages;
    /**
     * Milliseconds, unlike the other timing fields; the default 900000 equals 15 minutes.
     */
    private int pingIntervalMillis;
    private int quickReconnectInitialDelay;
    private int quickReconnectMaxRetries;
    private int reconnectMaxDelay;
    private String reconnectPolicy;
    private int reconnectTimeInterval;
    /**
     * Null until setServers succeeds; toString then prints it as null.
     */
    private String[] servers;
    private int serversDownBeforeNotify;
    /**
     * Exposed through getSocketConnectionTimeout and setSocketConnectionTimeout.
     */
    private int socketTimeoutSeconds;
    private int sslHandshakeTimeoutSeconds;
    /**
     * A TreeSet, so subjects stay sorted and duplicates collapse; setSubjects only adds to it.
     */
    private Set subjects;
    private String transport;

    public SylaDorClient() {
        this.subjects = new TreeSet();
        this.encryption = false;
        this.serversDownBeforeNotify = 1;
        this.logLevel = SylaDorLogLevel.INFO;
        // Defaults to truncated exponential backoff, HTTP transport, INFO logging, no encryption
        // and no historical messages.
        this.reconnectPolicy = SylaDorListener.TRUNCATED_EXPONENTIAL_BACKOFF;
        this.reconnectTimeInterval = 20;
        this.reconnectMaxDelay = 360;
        this.quickReconnectMaxRetries = 3;
        this.quickReconnectInitialDelay = 5;
        this.numberOfHistoricalMessages = 0;
        this.socketTimeoutSeconds = 2;
        this.sslHandshakeTimeoutSeconds = 10;
        this.pingIntervalMillis = 900000;
        this.transport = SylaDorListener.TRANSPORT_HTTP;
    }

    /**
     * setPackage restricts delivery of the action_stop broadcast to receivers in this app's
     * package.
     */
    public static void disconnect(Context context) {
        Intent intent = new Intent("com.sylador.api_service_broadcast");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action_param_operation", "action_stop");
        context.sendBroadcast(intent);
    }

    /**
     * Mode 4 is Context.MODE_MULTI_PROCESS, matching SylaDorApplication; a missing subjects key
     * gives an empty list, and the set is copied into a LinkedList so callers can change the
     * result.
     */
    public static List getConfiguredSubjects(Context context) {
        return new LinkedList(context.getSharedPreferences("com.sylador.sharedpreferences", 4).getStringSet("subjects", new TreeSet()));
    }

    public static long getLastActivityTime(Context context) {
        // Returns 0 until SylaDorApplication.onCreate has stored a time.
        return context.getSharedPreferences("com.sylador.sharedpreferences", 4).getLong("com.sylador.last_activity", 0L);
    }

    /**
     * Checks run in order: null message, then null or empty subject, then null content, each
     * throwing a plain Exception; empty content is accepted.
     */
    public static void publish(Context context, SylaDorMessage message) throws Exception {
        if (message == null) {
            throw new Exception("message is null");
        }
        if (message.getSubject() != null && message.getSubject().length() != 0) {
            if (message.getContent() != null) {
                Intent intent = new Intent("com.sylador.api_service_broadcast");
                intent.setPackage(context.getPackageName());
                intent.putExtra("action_param_operation", "action_publish");
                intent.putExtra("action_param_subject", message.getSubject());
                intent.putExtra("action_param_content", message.getContent());
                List fields = message.getFields();
                // Fields go as two parallel arrays where index i in both belongs to the i-th
                // field, e.g. fields a=1 and b=2 become names [a, b] and values [1, 2]; with no
                // fields neither extra is set.
                if (fields.size() > 0) {
                    int size = fields.size();
                    String[] fieldNames = new String[size];
                    String[] fieldValues = new String[size];
                    Iterator it = fields.iterator();
                    int i = 0;
                    while (it.hasNext()) {
                        SylaDorField field = (SylaDorField) it.next();
                        fieldNames[i] = field.getName();
                        fieldValues[i] = field.getValue();
                        i++;
                    }
                    intent.putExtra("action_param_field_name", fieldNames);
                    intent.putExtra("action_param_field_value", fieldValues);
                }
                // Closure and reply-to subject are attached only when non-empty, so an empty
                // string reaches the receiver as an absent extra.
                if (message.getClosure() != null && message.getClosure().length() > 0) {
                    intent.putExtra("action_param_closure", message.getClosure());
                }
                if (message.getReplyToSubject() != null && message.getReplyToSubject().length() > 0) {
                    intent.putExtra("action_param_reply_to_subject", message.getReplyToSubject());
                }
                context.sendBroadcast(intent);
                return;
            }
            throw new Exception("content is null");
        }
        throw new Exception("invalid subject");
    }

    /**
     * Validation runs first, so an InvalidSubjectException stops the broadcast and nothing is
     * sent.
     */
    public static void subscribe(Context context, List list) throws InvalidSubjectException {
        MessageUtils.validateSubjects(list);
        // toArray into a String array requires every element to be a String; any other element
        // type throws ArrayStoreException.
        String[] strArr = (String[]) list.toArray(new String[list.size()]);
        Intent intent = new Intent("com.sylador.api_service_broadcast");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action_param_operation", "action_subscribe");
        intent.putExtra("action_param_subjects", strArr);
        context.sendBroadcast(intent);
    }

    /**
     * Same intent shape as subscribe, differing only in the action_unsubscribe operation.
     */
    public static void unsubscribe(Context context, List list) throws InvalidSubjectException {
        MessageUtils.validateSubjects(list);
        String[] strArr = (String[]) list.toArray(new String[list.size()]);
        Intent intent = new Intent("com.sylador.api_service_broadcast");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action_param_operation", "action_unsubscribe");
        intent.putExtra("action_param_subjects", strArr);
        context.sendBroadcast(intent);
    }

    /**
     * Unlike the static operations, this starts SylaDorService with an explicit intent carrying
     * this object as a Serializable extra under connect_info, so setters called after connect have
     * to be followed by another connect to reach the service.
     */
    public void connect(Context context) {
        Intent intent = new Intent(context, SylaDorService.class);
        intent.putExtra("from", "method_connect");
        intent.putExtra("connect_info", this);
        context.startService(intent);
    }

    public String getEntitlementToken() {
        return this.entitlementToken;
    }

    public SylaDorLogLevel getLogLevel() {
        return this.logLevel;
    }

    public int getNumberOfHistoricalMessages() {
        return this.numberOfHistoricalMessages;
    }

    public int getPingIntervalMillis() {
        return this.pingIntervalMillis;
    }

    public int getQuickReconnectInitialDelay() {
        return this.quickReconnectInitialDelay;
    }

    public int getQuickReconnectMaxRetries() {
        return this.quickReconnectMaxRetries;
    }

    public int getReconnectMaxDelay() {
        return this.reconnectMaxDelay;
    }

    public String getReconnectPolicy() {
        return this.reconnectPolicy;
    }

    public int getReconnectTimeInterval() {
        return this.reconnectTimeInterval;
    }

    public String[] getServers() {
        return this.servers;
    }

    public int getServersDownBeforeNotify() {
        return this.serversDownBeforeNotify;
    }

    public int getSocketConnectionTimeout() {
        return this.socketTimeoutSeconds;
    }

    public int getSslHandshakeTimeout() {
        return this.sslHandshakeTimeoutSeconds;
    }

    /**
     * A new ArrayList in the TreeSet's sorted order; changing it leaves this client's subjects
     * unchanged.
     */
    public List getSubjects() {
        return new ArrayList(this.subjects);
    }

    public String getTransport() {
        return this.transport;
    }

    public boolean isEncryption() {
        return this.encryption;
    }

    /**
     * Always throws; publishing goes through the static publish that takes a Context.
     */
    public void publish(SylaDorMessage message) {
        throw new UnsupportedOperationException("method not implemented - use public static void publish(Context context, SylaDorMessage message) ");
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    public void setEntitlementToken(String entitlementToken) {
        this.entitlementToken = entitlementToken;
    }

    public void setLogLevel(SylaDorLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setNumberOfHistoricalMessages(int numberOfHistoricalMessages) {
        this.numberOfHistoricalMessages = numberOfHistoricalMessages;
    }

    public void setPingIntervalMillis(int pingIntervalMillis) {
        this.pingIntervalMillis = pingIntervalMillis;
    }

    public void setQuickReconnectInitialDelay(int quickReconnectInitialDelay) {
        this.quickReconnectInitialDelay = quickReconnectInitialDelay;
    }

    public void setQuickReconnectMaxRetries(int quickReconnectMaxRetries) {
        this.quickReconnectMaxRetries = quickReconnectMaxRetries;
    }

    public void setReconnectMaxDelay(int reconnectMaxDelay) {
        this.reconnectMaxDelay = reconnectMaxDelay;
    }

    public void setReconnectPolicy(String reconnectPolicy) {
        this.reconnectPolicy = reconnectPolicy;
    }

    public void setReconnectTimeInterval(int reconnectTimeInterval) {
        this.reconnectTimeInterval = reconnectTimeInterval;
    }

    /**
     * Null or empty arrays are rejected, and the first entry failing isValidSubjectRange aborts
     * with its value in the message, leaving the field unchanged. The array is stored as passed,
     * so later changes by the caller show through getServers.
     */
    public void setServers(String[] servers) throws Exception {
        if (servers != null && servers.length != 0) {
            for (int i = 0; i < servers.length; i++) {
                if (!MessageUtils.isValidSubjectRange(servers[i])) {
                    throw new Exception("Syntax for server = " + servers[i] + " is invalid");
                }
            }
            this.servers = servers;
            return;
        }
        throw new Exception("Servers list is null or empty");
    }

    public void setServersDownBeforeNotify(int serversDownBeforeNotify) {
        this.serversDownBeforeNotify = serversDownBeforeNotify;
    }

    public void setSocketConnectionTimeout(int socketTimeoutSeconds) {
        this.socketTimeoutSeconds = socketTimeoutSeconds;
    }

    public void setSslHandshakeTimeout(int sslHandshakeTimeoutSeconds) {
        this.sslHandshakeTimeoutSeconds = sslHandshakeTimeoutSeconds;
    }

    /**
     * Because validation precedes addAll, an invalid list adds nothing; valid subjects merge with
     * those already held instead of replacing them.
     */
    public void setSubjects(List list) throws InvalidSubjectException {
        MessageUtils.validateSubjects(list);
        this.subjects.addAll(list);
    }

    public void setTransport(String transport) {
        this.transport = transport;
    }

    @Override // java.lang.Object
    public String toString() {
        // Calls logLevel.toString() directly, so it throws NullPointerException after
        // setLogLevel(null).
        return "subjects=" + Arrays.toString(this.subjects.toArray()) + ", servers=" + Arrays.toString(this.servers) + ", encryption=" + this.encryption + ", serversDownBeforeNotify=" + this.serversDownBeforeNotify + ", logLevel=" + this.logLevel.toString() + ", entitlementToken=" + this.entitlementToken + ", reconnectPolicy=" + this.reconnectPolicy + ", reconnectTimeInterval=" + this.reconnectTimeInterval + ", reconnectMaxDelay=" + this.reconnectMaxDelay + ", quickReconnectMaxRetries=" + this.quickReconnectMaxRetries + ", quickReconnectInitialDelay=" + this.quickReconnectInitialDelay + ", numberOfHistoricalMessages=" + this.numberOfHistoricalMessages + ", socketTimeoutSeconds=" + this.socketTimeoutSeconds + ", sslHandshakeTimeoutSeconds=" + this.sslHandshakeTimeoutSeconds + ", pingIntervalMillis=" + this.pingIntervalMillis + "," + ("transport=" + this.transport);
    }
}
