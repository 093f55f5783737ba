/*
 * Log-event sink that discards every event code and context.
 */
package com.sylador.client;

public class NoOpLogEvents implements SylaDorLogEvents {
    @Override
    public void log(String eventCode, Object context) {
        // nothing to do
    }
}
