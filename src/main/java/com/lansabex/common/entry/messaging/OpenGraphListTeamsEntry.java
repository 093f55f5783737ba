/*
 * Holds one query string, null until set, as a TeamsEntry.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

public class OpenGraphListTeamsEntry extends TeamsEntry {

    public String query;

}
