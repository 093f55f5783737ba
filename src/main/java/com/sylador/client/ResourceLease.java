/*
 * Declares acquire and release operations on a leased resource.
 */
package com.sylador.client;

public interface ResourceLease {
    void acquire();
    void release();
}
