/*
 * TeamsEntry copy of the registration result, with the same two nullable Long fields.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class RegisterResponseTeamsEntry extends TeamsEntry {
    public Long deviceServerID;
    public Long userID;
}
