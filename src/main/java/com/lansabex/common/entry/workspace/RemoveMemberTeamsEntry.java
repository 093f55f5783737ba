/*
 * Extends TeamsEntry with one public result string and adds no behaviour of its own.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class RemoveMemberTeamsEntry extends TeamsEntry {
    public String result;
}
