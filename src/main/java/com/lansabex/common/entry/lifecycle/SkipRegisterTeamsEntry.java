/*
 * Holds the same uid and chatonid pair but extends TeamsEntry instead of Entry.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class SkipRegisterTeamsEntry extends TeamsEntry {
    public String uid;

    public String chatonid;
}
