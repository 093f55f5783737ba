/*
 * Wraps a list of profile image records and a maxCount value; it does not extend Entry.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class ProfileImageHistoryListEntry {

    public int maxCount;

    @EntryField(type = ProfileImageHistoryEntry.class)
    public ArrayList<ProfileImageHistoryEntry> profileImageList;

}
