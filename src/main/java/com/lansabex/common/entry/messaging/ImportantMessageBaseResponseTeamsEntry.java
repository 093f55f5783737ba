/*
 * Holds a page of important messages with a nullable hasmore flag and an int total count.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class ImportantMessageBaseResponseTeamsEntry extends TeamsEntry {

    public ArrayList<ImportantMessageResponseTeamsEntry> favoriteMessages;
    public Boolean hasmore;
    public int totalCount;

}
