/*
 * Wraps a list of AddUserSettingsEntry items, with the annotation naming that element class.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class AddUserSettingsListEntry extends Entry {

    @EntryField(type = AddUserSettingsEntry.class)
    public List<AddUserSettingsEntry> settings;
}
