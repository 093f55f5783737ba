/*
 * One user setting to add, holding a type, a value and a sequence id, all set through the only
 * constructor.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class AddUserSettingsEntry extends Entry {

    public String type;
    public String value;
    public int seqId;

    public AddUserSettingsEntry(String type, String value, int seqId) {
        this.type = type;
        this.value = value;
        this.seqId = seqId;
    }
}
