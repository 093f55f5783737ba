/*
 * Holds a response containing a list of link entries in linklist.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class LinkListBaseResponseTeamsEntry extends TeamsEntry {

    public ArrayList<LinkListResponseTeamsEntry> linklist;

}
