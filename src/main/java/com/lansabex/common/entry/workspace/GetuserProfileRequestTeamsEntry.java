/*
 * Request body carrying one user ID as a primitive long, so it defaults to 0.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class GetuserProfileRequestTeamsEntry extends TeamsEntry {

    public long userID;
}
