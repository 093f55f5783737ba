/*
 * A batch of presence records in pList, with a syncTime value that reads as 0 when unset.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class TeamsPresenceListEntry extends TeamsEntry {
    public long syncTime;
    
    @EntryField(type = TeamsPresenceEntry.class)
    public ArrayList<TeamsPresenceEntry> pList;
}
