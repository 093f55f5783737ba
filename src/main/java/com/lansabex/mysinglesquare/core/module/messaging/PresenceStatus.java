/*
 * Converts presence strings such as "active" and "idle" to their constants.
 */
package com.lansabex.mysinglesquare.core.module.messaging;

public enum PresenceStatus {

    ACTIVE("active"),
    IDLE("idle");

    public String value;


    PresenceStatus(String value) {
        this.value = value;
    }

    public static PresenceStatus fromValue(String value) {
        PresenceStatus[] statusArray = PresenceStatus.values();
        for (PresenceStatus presenceStatus : statusArray) {
            // Matching is exact and case-sensitive, and a null argument fails every check.
            if (presenceStatus.getValue().equals(value)) {
                return presenceStatus;
            }
        }
        // Unknown or null values return null, so callers must check the result.
        return null;
    }

    public String getValue() {
        return value;
    }
}
