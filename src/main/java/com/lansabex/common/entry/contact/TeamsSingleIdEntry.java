/*
 * Carries one single ID string on the TeamsEntry side.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsSingleIdEntry extends TeamsEntry {
    public String singleId;

}
