package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

/**
 * One stored value (a keyword, or a user id for the VIP alarm list) and the sequence id under
 * which it is updated or deleted (see AddUserSettingsEntry, DeleteUserSettingsEntry).
 */
public class UserSettingValueEntry extends Entry {

    public String value;
    public int seqId;
}
