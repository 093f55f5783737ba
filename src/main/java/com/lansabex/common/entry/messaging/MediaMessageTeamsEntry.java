/*
 * Pairs one MediaTeamsEntry with the same ConstraintEntry type used by the non-Teams media
 * message.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

public class MediaMessageTeamsEntry extends TeamsEntry {
    @EntryField(type = MediaTeamsEntry.class)
    public MediaTeamsEntry media;

    @EntryField(type = ConstraintEntry.class)
    public ConstraintEntry constraints;

}
