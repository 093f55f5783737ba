/*
 * Wraps one TeamsUserSearchResult; the field has no EntryField annotation.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsGeneralSearchResult extends TeamsEntry{
    public TeamsUserSearchResult teamsUserSearchResult;
}
