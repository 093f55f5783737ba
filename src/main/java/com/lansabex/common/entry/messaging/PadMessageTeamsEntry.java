/*
 * Wraps a single PadTeamsEntry in the pad field, with its type named by EntryField.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

public class PadMessageTeamsEntry extends TeamsEntry {
    @EntryField(type = PadTeamsEntry.class)
    public PadTeamsEntry pad;
}
