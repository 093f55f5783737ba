/*
 * Delivery modes that determineStatus picks for a subject.
 */
package com.sylador.client;

public enum SubjectStatus {
    NORMAL,
    CONFLATION,
    HISTORY,
    RECOVERY
}
