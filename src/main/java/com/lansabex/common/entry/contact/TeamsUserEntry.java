/*
 * Carries one numeric userID, which reads as 0 when unset.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsUserEntry extends TeamsEntry {
    public long userID;
}
