/*
 * Forwards log events to an optional SylaDorLogEvents delegate and drops them when none was given.
 * As a ResourceLease, its acquire and release do nothing.
 */
package com.sylador.client;

public class LogEventsWrapper implements SylaDorLogEvents, ResourceLease {

    private SylaDorLogEvents logEvents;

    public LogEventsWrapper() {
        this(null);
    }

    public LogEventsWrapper(SylaDorLogEvents logEvents) {
        this.logEvents = logEvents;
    }

    @Override
    public void acquire() {
    }

    @Override
    public void log(String eventName, Object eventValue) {
        if (logEvents != null) {
            logEvents.log(eventName, eventValue);
        }
    }

    @Override
    public void release() {
    }
}
