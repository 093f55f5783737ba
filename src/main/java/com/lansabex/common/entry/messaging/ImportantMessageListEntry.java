/*
 * Holds a list of important message items together with paging data: hasmore as a string and two
 * int counts.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class ImportantMessageListEntry extends Entry {

    public String hasmore;
    public int totalCnt;
    public int msgInfoAliveCnt;
    /**
     * The annotation names ImportantMessageItemEntry as the element type, which the generic
     * ArrayList does not carry at runtime; the list starts empty rather than null.
     */
    @EntryField(type = ImportantMessageItemEntry.class)
    public ArrayList<ImportantMessageItemEntry> importantMessages = new ArrayList<>();
}
