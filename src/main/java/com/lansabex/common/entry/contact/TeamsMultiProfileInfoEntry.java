/*
 * Wraps a list of TeamsProfileInfoEntry records, with EntryField naming the list's element class.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class TeamsMultiProfileInfoEntry extends TeamsEntry {

    @EntryField(type = TeamsProfileInfoEntry.class)
    public ArrayList<TeamsProfileInfoEntry> profileList;

}
