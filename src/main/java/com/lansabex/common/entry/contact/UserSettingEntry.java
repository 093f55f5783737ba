package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/**
 * One setting list of the reply, with the values stored on the server.
 */
public class UserSettingEntry extends Entry {

    @EntryField(type = UserSettingValueEntry.class)
    public ArrayList<UserSettingValueEntry> values;
}
