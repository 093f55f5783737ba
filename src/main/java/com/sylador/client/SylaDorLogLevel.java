/*
 * Log verbosity levels from TRACE to ERROR; SylaDorClient defaults to INFO.
 */
package com.sylador.client;

public enum SylaDorLogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}
