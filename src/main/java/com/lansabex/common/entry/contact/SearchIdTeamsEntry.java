/*
 * Carries one single ID string; the TeamsEntry counterpart of SearchIdEntry.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;

public class SearchIdTeamsEntry extends TeamsEntry{
    public String singleId;

}
