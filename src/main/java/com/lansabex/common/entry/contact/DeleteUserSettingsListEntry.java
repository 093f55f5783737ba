/*
 * Wraps a list of DeleteUserSettingsEntry items; the annotation names that element class.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

public class DeleteUserSettingsListEntry extends Entry {

    @EntryField(type = DeleteUserSettingsEntry.class)
    public List<DeleteUserSettingsEntry> settings;
}
