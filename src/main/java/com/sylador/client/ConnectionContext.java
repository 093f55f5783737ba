/*
 * Reports whether a connection is interactive and exposes its ResourceLease.
 */
package com.sylador.client;

public interface ConnectionContext {
    public boolean isInteractive();
    public ResourceLease getLease();
}
