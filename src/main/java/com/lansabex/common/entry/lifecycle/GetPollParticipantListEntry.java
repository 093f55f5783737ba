/*
 * One page of poll participants. elements holds GetPollParticipantEntry items, while pageNumber,
 * pageSize, totalElements and totalPages are Strings that must be parsed before any arithmetic.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetPollParticipantListEntry extends Entry {
    @EntryField(type = GetPollParticipantEntry.class) public ArrayList<GetPollParticipantEntry> elements;
    public String message;
    public String pageNumber;
    public String pageSize;
    public String result;
    public String totalElements;
    public String totalPages;

    public static class GetPollParticipantEntry extends Entry {
        public String cnvtEpid;
        public String epId;
        public String totalCount;
    }
}
