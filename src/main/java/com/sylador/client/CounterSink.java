/*
 * Records named long values, checks whether due, and removes keys.
 */
package com.sylador.client;

public interface CounterSink {
    public void recordValue(String name, long value);
    public boolean isDue(long currentTime);
    public void removeKey(String key);
}
