/*
 * Tracks one server for EventLoopThread: its current session id, whether a sync is running, and
 * when that sync started.
 */
package com.sylador.client;

public class ServerSession {
    private final String id;
    private String replySubject;
    private String sessionId;
    private boolean synced = false;
    private long timestamp = 0;

    public ServerSession(String id, String replyToSubject) {
        this.id = id;
        this.replySubject = replyToSubject;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isSynced() {
        return synced;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Setting true stamps the current time, which pollServers uses to expire a sync after 15 s;
     * setting false resets the timestamp to 0.
     */
    public void setSynced(boolean sync) {
        timestamp = sync ? System.currentTimeMillis() : 0;
        synced = sync;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
