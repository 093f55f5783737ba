/*
 * Carries reply data either as a single ReplyInnerMsgEntry or as a list of them wrapped in
 * ReplyInnerMsgListEntry.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/**
 * 회신 Entry
 */
public class ReplyMsgEntry extends Entry {
    public ReplyInnerMsgEntry ncustomdata;
    /**
     * Annotated with its wrapper type, unlike ncustomdata above.
     */
    @EntryField(type = ReplyInnerMsgListEntry.class)
    public ReplyInnerMsgListEntry ncustomdataList;

    /**
     * 회신 메시지 Entry
     */
    public static class ReplyInnerMsgListEntry extends Entry {
        public ArrayList<ReplyInnerMsgEntry> ncustomdata;
    }
}
