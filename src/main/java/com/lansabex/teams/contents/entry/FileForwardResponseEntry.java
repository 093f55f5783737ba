/*
 * TeamsEntry subclass whose result field carries a FileForwardResponse holding the espFileId.
 */
package com.lansabex.teams.contents.entry;

import com.lansabex.common.entry.TeamsEntry;

public class FileForwardResponseEntry extends TeamsEntry {

    public FileForwardResponse result;
}
