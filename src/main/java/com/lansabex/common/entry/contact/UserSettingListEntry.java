package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/**
 * Reply of the user-settings request: one entry per requested setting list (KeywordList,
 * VipAlarmList).
 */
public class UserSettingListEntry extends Entry {

    @EntryField(type = UserSettingEntry.class)
    public ArrayList<UserSettingEntry> settings;
}
