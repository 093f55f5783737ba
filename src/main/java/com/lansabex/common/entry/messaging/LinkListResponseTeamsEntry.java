/*
 * Describes one message that carries links: its key, ids, timestamps and a list of URL strings.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class LinkListResponseTeamsEntry extends TeamsEntry {

    public String msgkey;
    public Long msgid;
    public Long msgtmsp;
    public Long credttm;
    public Long upddttm;
    public Long parentmsgid;
    public ArrayList<String> linkUrls;

    /**
     * The URL list starts empty so callers can add to it without a null check.
     */
    public LinkListResponseTeamsEntry() {
        this.linkUrls = new ArrayList<>();
    }
}
