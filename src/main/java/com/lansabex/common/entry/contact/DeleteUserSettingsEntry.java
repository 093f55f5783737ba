/*
 * One user setting to delete, keyed by type and sequence id, both set by the only constructor.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class DeleteUserSettingsEntry extends Entry {

    public String type;
    public int seqId;

    public DeleteUserSettingsEntry(String type, int seqId) {
        this.type = type;
        this.seqId = seqId;
    }
}
