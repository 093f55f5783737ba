/*
 * Holds the client's connection settings in memory and mirrors them to a SharedPreferences file
 * opened in multi-process mode. load reads every key with defaults that repeat the field
 * initializers, and save writes them back and commits synchronously. getConfig and putConfig copy
 * the same group of values into and out of a SylaDorClient. Subjects are kept in a sorted TreeSet,
 * so subscribeSubjects and unsubscribeSubjects act as set union and difference and duplicates
 * collapse. Setters and the subject methods change memory only; callers must call save to persist
 * them.
 */
package com.sylador.client.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylador.client.SylaDorClient;
import com.sylador.client.SylaDorLogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ConfigPreferences {

	/**
	 * File name used by both load and save; changing it leaves previously stored settings behind.
	 */
	public static final String SHARED_PREFERENCES_NAME = "com.sylador.sharedpreferences";
	public static final String SHARED_PREFERENCES_VERSION_NAME = "sylador_version_name";
	public static final int SHARED_PREFERENCES_VERSION = 2;
	public static final String LAST_ACTIVITY = "com.sylador.last_activity";
	public static final String SUBJECTS = "subjects";

	/**
	 * Storage keys; renaming one makes load fall back to its default for existing installs.
	 */
	private static final String SERVERS = "servers";
	private static final String SERVERS_DOWN_BEFORE_NOTIFY = "serversdownbeforenotify";
	private static final String ENCRYPTION = "encryption";
	private static final String ENTITLEMENT_TOKEN = "entitlementtoken";
	private static final String LOG_LEVEL = "loglevel";
	private static final String RECONNECT_POLICY = "reconnectPolicy";
	private static final String RECONNECT_TIME_INTERVAL = "reconnectTimeInterval";
	private static final String RECONNECT_MAX_DELAY = "reconnectMaxDelay";
	private static final String QUICK_RECONNECT_INITIAL_DELAY = "quickReconnectInitialDelay";
	private static final String QUICK_RECONNECT_MAX_RETRIES = "quickReconnectMaxRetries";
	private static final String NUMBER_OF_HISTORICAL_MESSAGES = "numberOfHistoricalMessages";
	private static final String SOCKET_TIMEOUT_SECONDS = "socketTimeoutSeconds";
	private static final String SSL_HANDSHAKE_TIMEOUT_SECONDS = "sslHandshakeTimeoutSeconds";
	private static final String PING_INTERVAL_MILLIS = "pingIntervalMillis";
	private static final String TRANSPORT = "transport";

	/**
	 * Null means no servers configured; load maps an empty stored set to null.
	 */
	private String[] servers;
	/**
	 * Raw-typed and kept in natural sort order; getConfig relies on that order when copying it to
	 * a list.
	 */
	private Set subjects = new TreeSet();
	private boolean encryption = false;
	private String entitlementToken;
	private int serversDownBeforeNotify = 1;
	private SylaDorLogLevel logLevel;
	/**
	 * The defaults here must match those passed to prefs.getX in load, or a fresh instance and a
	 * loaded one with no stored values will differ.
	 */
	private String reconnectPolicy = "TRUNCATED_EXPONENTIAL_BACKOFF";
	private int reconnectTimeInterval = 20;
	private int reconnectMaxDelay = 360;
	private int quickReconnectMaxRetries = 3;
	private int quickReconnectInitialDelay = 5;
	private int numberOfHistoricalMessages = 0;
	private int socketTimeoutSeconds = 2;
	private int sslHandshakeTimeoutSeconds = 10;
	/**
	 * 15 * 60 * 1000 = 900000 ms, i.e. 15 minutes.
	 */
	private int pingIntervalMillis = 15 * 60 * 1000;
	private String transport = "TRANSPORT_HTTP";

	/**
	 * The subjects go out as a new ArrayList in sorted order, so the client does not hold this
	 * set; the servers array is passed by reference.
	 */
	public SylaDorClient getConfig() throws Exception {
		SylaDorClient config = new SylaDorClient();
		config.setServers(this.getServers());
		config.setSubjects(new ArrayList(this.getSubjects()));
		config.setEntitlementToken(this.getEntitlementToken());
		config.setEncryption(this.isEncryption());
		config.setServersDownBeforeNotify(this.getServersDownBeforeNotify());

		config.setLogLevel(this.getLogLevel());
		config.setReconnectPolicy(this.getReconnectPolicy());
		config.setQuickReconnectInitialDelay(this.getQuickReconnectInitialDelay());
		config.setQuickReconnectMaxRetries(this.getQuickReconnectMaxRetries());
		config.setReconnectMaxDelay(this.getReconnectMaxDelay());
		config.setReconnectTimeInterval(this.getReconnectTimeInterval());
		config.setNumberOfHistoricalMessages(this.getNumberOfHistoricalMessages());
		// Local seconds fields map onto the client's differently named timeout setters.
		config.setSocketConnectionTimeout(this.getSocketTimeoutSeconds());
		config.setSslHandshakeTimeout(this.getSslHandshakeTimeoutSeconds());
		config.setPingIntervalMillis(this.getPingIntervalMillis());
		config.setTransport(this.getTransport());
		return config;
	}

	public String getEntitlementToken() {
		return entitlementToken;
	}

	public SylaDorLogLevel getLogLevel() {
		return logLevel;
	}

	public int getNumberOfHistoricalMessages() {
		return numberOfHistoricalMessages;
	}

	public int getPingIntervalMillis() {
		return pingIntervalMillis;
	}

	public int getQuickReconnectInitialDelay() {
		return quickReconnectInitialDelay;
	}

	public int getQuickReconnectMaxRetries() {
		return quickReconnectMaxRetries;
	}

	public int getReconnectMaxDelay() {
		return reconnectMaxDelay;
	}

	public String getReconnectPolicy() {
		return reconnectPolicy;
	}

	public int getReconnectTimeInterval() {
		return reconnectTimeInterval;
	}

	public String[] getServers() {
		return servers;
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

	/**
	 * Returns the live set; changes made through it are what save writes.
	 */
	public Set getSubjects() {
		return subjects;
	}

	public String getTransport() {
		return transport;
	}

	public boolean isEncryption() {
		return encryption;
	}

	/**
	 * Replaces every in-memory field with the stored value or its default, discarding unsaved
	 * changes.
	 */
	public void load(Context context) {

		// multi-process mode, so the preferences are shared with other processes
		SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);

		// servers
		Set servers = prefs.getStringSet(SERVERS, new TreeSet());
		if (servers.size() == 0) {
			this.servers = null;
		} else {
			this.servers = (String[]) servers.toArray(new String[servers.size()]);
		}

		// subjects
		this.subjects = new TreeSet<>(prefs.getStringSet(SUBJECTS, new TreeSet<String>()));

		// servers down before notify
		this.serversDownBeforeNotify = prefs.getInt(SERVERS_DOWN_BEFORE_NOTIFY, 1);

		// encryption
		this.encryption = prefs.getBoolean(ENCRYPTION, false);

		// entitlement token
		this.entitlementToken = prefs.getString(ENTITLEMENT_TOKEN, null);

		// log level
		this.logLevel = SylaDorLogLevel.valueOf(prefs.getString(LOG_LEVEL, SylaDorLogLevel.INFO.toString()));

		this.reconnectPolicy = prefs.getString(RECONNECT_POLICY, "TRUNCATED_EXPONENTIAL_BACKOFF");
		this.reconnectTimeInterval = prefs.getInt(RECONNECT_TIME_INTERVAL, 20);
		this.reconnectMaxDelay = prefs.getInt(RECONNECT_MAX_DELAY, 360);
		this.quickReconnectMaxRetries = prefs.getInt(QUICK_RECONNECT_MAX_RETRIES, 3);
		this.quickReconnectInitialDelay = prefs.getInt(QUICK_RECONNECT_INITIAL_DELAY, 5);
		this.numberOfHistoricalMessages = prefs.getInt(NUMBER_OF_HISTORICAL_MESSAGES, 0);
		this.socketTimeoutSeconds = prefs.getInt(SOCKET_TIMEOUT_SECONDS, 2);
		this.sslHandshakeTimeoutSeconds = prefs.getInt(SSL_HANDSHAKE_TIMEOUT_SECONDS, 10);
		this.pingIntervalMillis = prefs.getInt(PING_INTERVAL_MILLIS, 15 * 60 * 1000);

		this.transport = prefs.getString(TRANSPORT, "TRANSPORT_HTTP");

	}

	/**
	 * Copies every setting from the client into memory without saving; null subjects become an
	 * empty set through setSubjects.
	 */
	public void putConfig(SylaDorClient config) {
		this.setServers(config.getServers());
		this.setSubjects(config.getSubjects());
		this.setEntitlementToken(config.getEntitlementToken());
		this.setEncryption(config.isEncryption());
		this.setServersDownBeforeNotify(config.getServersDownBeforeNotify());

		this.setLogLevel(config.getLogLevel());

		this.setReconnectPolicy(config.getReconnectPolicy());
		this.setQuickReconnectInitialDelay(config.getQuickReconnectInitialDelay());
		this.setQuickReconnectMaxRetries(config.getQuickReconnectMaxRetries());
		this.setReconnectMaxDelay(config.getReconnectMaxDelay());
		this.setReconnectTimeInterval(config.getReconnectTimeInterval());
		this.setNumberOfHistoricalMessages(config.getNumberOfHistoricalMessages());
		this.setSocketTimeoutSeconds(config.getSocketConnectionTimeout());
		this.setSslHandshakeTimeoutSeconds(config.getSslHandshakeTimeout());
		this.setPingIntervalMillis(config.getPingIntervalMillis());
		this.setTransport(config.getTransport());
	}

	/**
	 * Writes every field and commits synchronously, so the values are on disk when this returns.
	 */
	public void save(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_MULTI_PROCESS).edit();

		// Servers are written only when non-empty; a null or empty array leaves any previously
		// stored servers in place.
		if (this.servers != null && this.servers.length > 0) {
			Set set = new TreeSet();
			set.addAll(Arrays.asList(servers));
			editor.putStringSet(SERVERS, set);
		}

		editor.putStringSet(SUBJECTS, new TreeSet<String>(this.subjects));
		editor.putInt(SERVERS_DOWN_BEFORE_NOTIFY, serversDownBeforeNotify);
		editor.putBoolean(ENCRYPTION, encryption);

		// A null token removes the key so that load reads it back as null rather than as a stored
		// value.
		if (entitlementToken != null)
			editor.putString(ENTITLEMENT_TOKEN, this.entitlementToken);
		else
			editor.remove(ENTITLEMENT_TOKEN);

		// Written by enum name to match the valueOf in load.
		editor.putString(LOG_LEVEL, this.logLevel.toString());

		editor.putString(RECONNECT_POLICY, this.reconnectPolicy);
		editor.putInt(RECONNECT_TIME_INTERVAL, this.reconnectTimeInterval);
		editor.putInt(RECONNECT_MAX_DELAY, this.reconnectMaxDelay);
		editor.putInt(QUICK_RECONNECT_MAX_RETRIES, this.quickReconnectMaxRetries);
		editor.putInt(QUICK_RECONNECT_INITIAL_DELAY, this.quickReconnectInitialDelay);
		editor.putInt(NUMBER_OF_HISTORICAL_MESSAGES, this.numberOfHistoricalMessages);
		editor.putInt(SOCKET_TIMEOUT_SECONDS, this.socketTimeoutSeconds);
		editor.putInt(SSL_HANDSHAKE_TIMEOUT_SECONDS, this.sslHandshakeTimeoutSeconds);
		editor.putInt(PING_INTERVAL_MILLIS, this.pingIntervalMillis);
		editor.putString(TRANSPORT, this.transport);
		editor.commit();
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

	public void setServers(String[] servers) {
		this.servers = servers;
	}

	public void setServersDownBeforeNotify(int serversDownBeforeNotify) {
		this.serversDownBeforeNotify = serversDownBeforeNotify;
	}

	public void setSocketTimeoutSeconds(int socketTimeoutSeconds) {
		this.socketTimeoutSeconds = socketTimeoutSeconds;
	}

	public void setSslHandshakeTimeoutSeconds(int sslHandshakeTimeoutSeconds) {
		this.sslHandshakeTimeoutSeconds = sslHandshakeTimeoutSeconds;
	}

	/**
	 * The list is copied into a new sorted set, so later changes to the caller's list do not reach
	 * it; null gives an empty set.
	 */
	public void setSubjects(List subjects) {
		if (subjects != null)
			this.subjects = new TreeSet(subjects);
		else
			this.subjects = new TreeSet();
	}

	public void setTransport(String transport) {
		this.transport = transport;
	}

	/**
	 * Set union; subjects already present are kept once.
	 */
	public void subscribeSubjects(List<String> subscribeSubjects) {
		this.subjects.addAll(subscribeSubjects);
	}

	/**
	 * Set difference; subjects not present are ignored.
	 */
	public void unsubscribeSubjects(List<String> unsubscribeSubjects) {
		this.subjects.removeAll(unsubscribeSubjects);
	}
}
