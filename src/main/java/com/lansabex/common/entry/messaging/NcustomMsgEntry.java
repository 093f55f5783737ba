/*
 * Holds a custom message type with either a single data node or a data list that carries its own
 * main content and direction.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class NcustomMsgEntry extends Entry {

    public String ncustomtype;

    /**
     * This single-node field has no EntryField annotation, unlike ncustomdataList below.
     */
    public NcustomDataEntry ncustomdata;

    @EntryField(type = NcustomDataListEntry.class)
    public NcustomDataListEntry ncustomdataList;

    /**
     * Nested list holder; its ncustomdata list also has no EntryField annotation naming the
     * element type.
     */
    public static class NcustomDataListEntry extends Entry {
        public String mainContent;
        public String direction;
        public ArrayList<NcustomDataEntry> ncustomdata;
    }

}
